package com.solvonor.bride.find.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvonor.bride.find.bean.DiaryListContent;

import java.util.List;

/**
 * 关注的人的日记列表：每行昵称和内容。列表由调用方持有，改动后 notifyDataSetChanged。
 */
public class FollowListAdapter extends BaseAdapter {

	private final List<DiaryListContent> list;
	private final Context context;

	public FollowListAdapter(List<DiaryListContent> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		DiaryListContent item = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getNickname());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getContent());
		return convertView;
	}
}
