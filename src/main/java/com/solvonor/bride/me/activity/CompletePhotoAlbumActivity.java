/*
 * Final step of creating a photo album: it receives a comma-separated string of photo ids from the
 * selection screen and asks for an album name and description. It sends those with the user's knum
 * to the server. When the JSON reply has a "reason" of "success", it finishes the media list, the
 * selection screen and itself together, then posts an EventCenter on the default EventBus. A
 * failed request, a reply that cannot be parsed or any other reason leaves the screen open with a
 * failure toast.
 */
package com.solvonor.bride.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbAppManager;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletePhotoAlbumActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@BindView(R.id.iv_back)
	private ImageView iv_back;
	@BindView(R.id.bt_ok)
	private Button bt_ok;

	@BindView(R.id.et_photo_name)
	private EditText et_photo_name;
	@BindView(R.id.et_photo_content)
	private EditText et_photo_content;

	/**
	 * Comma-separated photo ids, such as "5,9", built by CreatePhotoAlbumActivity and passed to
	 * Api.createPhotoAlbum unchanged.
	 */
	private String photoIds;

	@Override
	protected void getBundleExtras(Bundle extras) {
		// A missing "photoIds" key leaves the field null.
		photoIds = extras.getString("photoIds");
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.complete_photo_album;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {

	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		iv_back.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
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
		// This screen posts to EventBus directly but does not receive events; onEventComing is
		// empty.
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
		if (v == iv_back) {
			finish();
		} else if (v == bt_ok) {
			// Emptiness is tested on trimmed text, but createPhotoAlbum sends the untrimmed text,
			// so leading and trailing spaces reach the server.
			if (TextUtils.isEmpty(et_photo_name.getText().toString().trim())) {
				ToastUtils.show(mContext, "相册名称不能为空");
				return;
			} else if (TextUtils.isEmpty(et_photo_content.getText().toString()
					.trim())) {
				ToastUtils.show(mContext, "相册内容不能为空");
				return;
			} else {
				createPhotoAlbum();
			}
		}
	}

	private void createPhotoAlbum() {
		Api.createPhotoAlbum(InfoUtil.getKnum(), et_photo_name.getText()
				.toString(), et_photo_content.getText().toString(), photoIds,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {
							JSONObject json = new JSONObject(arg2);
							if (json.getString("reason").equals("success")) {
								ToastUtils.show(
										CompletePhotoAlbumActivity.this, "相册创建成功");
								// Closes the media list, the photo selection screen and this
								// screen in a single call.
								AbAppManager
										.getAbAppManager()
										.finishActivity(
												MyMediaActivity.class,
												CreatePhotoAlbumActivity.class,
												CompletePhotoAlbumActivity.class);
								// Subscribers tell this event apart by
								// Constant.EVENT_BUS_CREATE_PHOTO_ALBUM and learn from it that an
								// album was created.
								EventBus.getDefault().post(
										new EventCenter<String>(Constant.EVENT_BUS_CREATE_PHOTO_ALBUM));
							} else {
								ToastUtils.show(mContext, "相册创建失败");
							}
						} catch (JSONException e) {
							ToastUtils.show(mContext, "相册创建失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						ToastUtils.show(mContext, "相册创建失败");
					}
				});
	}

}
