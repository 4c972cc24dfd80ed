/*
 * Lets the user pick up to a computed number of images from the device media store and hands them
 * back to the caller. onCreate works out the remaining quota, fills mPaths from a MediaStore
 * query, and binds a grid whose taps go through toggle. toggle keeps two index-aligned selection
 * lists, then refreshes both the grid and the counter. done returns the picked PhotoModel list as
 * the result, while back finishes without one.
 */
package com.cn.qi.photoselecter.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qi.photoselecter.model.PhotoModel;
import com.milelio.www.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从媒体库选图片。传入 "key_max"（最多几张）与 "CurrentCount"（已有几张），
 * 返回 "photos"：选中的 ArrayList&lt;PhotoModel&gt;。
 */
public class PhotoSelectorActivity extends Activity {

	private final List<String> mPaths = new ArrayList<String>();
	private final ArrayList<PhotoModel> mSelected = new ArrayList<PhotoModel>();
	/**
	 * Mirrors mSelected by index: entry i here is the path of mSelected entry i, so toggle can
	 * find both entries with one indexOf and remove them together.
	 */
	private final List<String> mSelectedPaths = new ArrayList<String>();
	private int mMax;
	private TextView tv_count;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselector);
		// The remaining quota: with key_max 9 and CurrentCount 4, mMax is 5; once CurrentCount
		// reaches key_max it is zero or less and every new pick is refused.
		mMax = getIntent().getIntExtra("key_max", 9) - getIntent().getIntExtra("CurrentCount", 0);
		tv_count = (TextView) findViewById(R.id.tv_count);
		loadPhotos();
		GridView gv_photos = (GridView) findViewById(R.id.gv_photos);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mPaths.size();
			}

			@Override
			public Object getItem(int position) {
				return mPaths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(PhotoSelectorActivity.this, R.layout.item_photoselector, null);
				}
				String path = mPaths.get(position);
				ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv_photo));
				// Recycled rows keep their last state, so the check mark is set on every bind
				// rather than only when it should show.
				convertView.findViewById(R.id.tv_check).setVisibility(mSelectedPaths.contains(path) ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		gv_photos.setAdapter(mAdapter);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(mPaths.get(position));
			}
		});
		showCount();
	}

	/** 媒体库中的图片，新的在前 */
	private void loadPhotos() {
		// Only the DATA column is projected, so column 0 below is the file path; a null cursor
		// leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			mPaths.add(cursor.getString(0));
		}
		cursor.close();
	}

	private void toggle(String path) {
		int index = mSelectedPaths.indexOf(path);
		if (index >= 0) {
			mSelectedPaths.remove(index);
			mSelected.remove(index);
		} else if (mSelected.size() >= mMax) {
			Toast.makeText(this, "最多选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSelectedPaths.add(path);
			mSelected.add(new PhotoModel(path));
		}
		mAdapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		tv_count.setText("已选 " + mSelected.size() + "/" + mMax);
	}

	/** 完成 */
	public void done(View v) {
		Intent data = new Intent();
		data.putExtra("photos", mSelected);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 返回 */
	public void back(View v) {
		finish();
	}
}
