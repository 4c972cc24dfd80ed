// Stand-in for the emoji keyboard library com.tb.emoji, which cannot be had.
package com.tb.emoji;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The emoji keyboard: a grid of the emojis and a delete key at the end. Taps go to the hosting
 * activity, which implements OnEmojiClickListener.
 */
public class FaceFragment extends Fragment {

	public interface OnEmojiClickListener {
		void onEmojiDelete();

		void onEmojiClick(Emoji emoji);
	}

	private OnEmojiClickListener listener;

	public static FaceFragment Instance() {
		return new FaceFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnEmojiClickListener) {
			listener = (OnEmojiClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<Emoji> emojis = EmojiUtil.getEmojiList(getActivity());
		final int cell = (int) (40 * getResources().getDisplayMetrics().density);
		GridView grid = new GridView(getActivity());
		grid.setId(R.id.emoji_grid);
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setBackgroundColor(0xFFF5F5F5);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return emojis.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < emojis.size() ? emojis.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				return position < emojis.size() ? 0 : 1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (position < emojis.size()) {
					ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
					image.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
					image.setPadding(cell / 8, cell / 8, cell / 8, cell / 8);
					image.setImageResource(emojis.get(position).getImageRes());
					return image;
				}
				TextView delete = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
				delete.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
				delete.setGravity(Gravity.CENTER);
				delete.setText("删除");
				return delete;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					return;
				}
				if (position < emojis.size()) {
					listener.onEmojiClick(emojis.get(position));
				} else {
					listener.onEmojiDelete();
				}
			}
		});
		return grid;
	}
}
