/*
 * First step of creating a photo album: it shows the user's photos, passed in as a serialized
 * MyPhotoList, in a grid where tapping a cell toggles its selection. Selection is held in a
 * boolean array indexed by grid position, not in the recycled CheckBox views. The adapter reads
 * that array back whenever it binds a cell. The next button joins the ids of the selected photos
 * into a comma-separated string and opens CompletePhotoAlbumActivity with it; cancel just closes
 * the screen.
 */
package com.solvonor.bride.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.model.MyPhoto;
import com.solvonor.bride.model.MyPhotoList;

public class CreatePhotoAlbumActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@BindView(R.id.tv_cancle)
	private TextView tv_cancle;
	@BindView(R.id.tv_next)
	private TextView tv_next;
	@BindView(R.id.gv)
	private GridView gv;
	private MyPhotoList list;
	private CommonAdapter<MyPhoto> adapter;
	/**
	 * One flag per photo, in the same order as list.getData(). It is sized once in
	 * getBundleExtras, so the list must keep that size afterwards.
	 */
	private boolean isChecks[];
	/**
	 * Working buffer for the joined ids, reset to empty at the start of every next tap so repeated
	 * taps do not pile up ids.
	 */
	private String photo = "";

	@Override
	protected void getBundleExtras(Bundle extras) {
		list = (MyPhotoList) extras.getSerializable("myPhotoList");
		// An empty photo list gives a zero-length array, after which the next button always shows
		// the "select photos" toast.
		isChecks = new boolean[list.getData().size()];
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.create_photo_album;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {

	}

	@Override
	protected View getLoadingTargetView() {
		return gv;
	}

	@Override
	protected void initViewsAndEvents() {
		init();
	}

	private void init() {
		tv_cancle.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		initAdapter();
	}

	private void initAdapter() {
		adapter = new CommonAdapter<MyPhoto>(mContext,
				R.layout.show_photo_item) {

			@Override
			public void convert(CommonAdapterHelper helper, MyPhoto item) {
				CheckBox cb_check = (CheckBox) helper.getView(R.id.cb_check);
				// Recycled cells keep the background of the item they showed before, so the
				// checked state is reapplied here from isChecks using the cell's position.
				boolean b = isChecks[helper.getPosition()];
				if (b) {
					cb_check.setBackgroundResource(R.drawable.cho_on_1);
				} else {
					cb_check.setBackgroundResource(R.drawable.cho_off_1);
				}
				helper.setImageUrl(R.id.iv_photo,
						ApiHttpClient.getAbsoluteApiUrl(item.getFileUrl()));
			}
		};
		adapter.replaceAll(list.getData());
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox cb_check = (CheckBox) view.findViewById(R.id.cb_check);
				// Flips the flag and repaints only the tapped cell directly, without asking the
				// adapter to rebind.
				isChecks[position] = !isChecks[position];
				if (isChecks[position]) {
					cb_check.setBackgroundResource(R.drawable.cho_on_1);
				} else {
					cb_check.setBackgroundResource(R.drawable.cho_off_1);
				}
			}
		});
	}

	@Override
	protected void onNetworkConnected(AbNetUtils.NetType type) {

	}

	@Override
	protected void onNetworkDisConnected() {

	}

	@Override
	protected boolean isApplyStatusBarTranslucency() {
		return false;
	}

	@Override
	protected boolean isApplyKitKatTranslucency() {
		return false;
	}

	@Override
	protected boolean isBindEventBus() {
		return false;
	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return false;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_cancle) {
			finish();
		} else if (v == tv_next) {
			photo = "";
			for (int i = 0; i < isChecks.length; i++) {
				if (isChecks[i]) {
					// Example: with cells 0 and 2 checked and their ids 5 and 9, photo becomes
					// "5,9,".
					photo = photo + list.getData().get(i).getId() + ",";
				}
			}
			if (photo.isEmpty()) {
				ToastUtils.show(mContext, "请选择照片");
				return;
			}
			// Drops the trailing comma, turning "5,9," into "5,9". The empty case has already
			// returned above, so photo has at least one character here.
			String photos = photo.substring(0, photo.length() - 1);
			Bundle bundle = new Bundle();
			bundle.putString("photoIds", photos);
			readyGo(CompletePhotoAlbumActivity.class, bundle);
		}
	}
}
