/*
 * Builds a post from a chosen theme, text, an optional tag, up to MAX_PICTURES images and at most
 * one video, then publishes it in steps. Themes come from Api and become radio buttons. Images
 * arrive from the photo picker, the camera or PhotoEditActivity (event 6609), and the video path
 * arrives through the static gHandler. send first saves the post to get a release id; upload then
 * sends each image in grid order and finally the video, one request after another. Only when that
 * chain completes is event 6601 posted and the screen closed.
 */
package com.solvonor.bride.leyuan.publish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.qi.photoselecter.model.PhotoModel;
import com.cn.qi.photoselecter.ui.PhotoSelectorActivity;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbStringUtils;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.milelio.www.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.solvonor.bride.entity.SaveReleaseEntityResult;
import com.solvonor.bride.entity.ThemeTypeEntityResult;
import com.solvonor.bride.find.activity.CameraCtrlActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.utils.InfoUtil;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 发布动态：选主题、写内容，配图片（相册 / 拍照，可逐张编辑）或一段录像
 */
public class PublishedActivity extends BaseFragmentActivity {

	/** CameraCtrlActivity 录完视频后发 what=200、obj=视频路径 */
	public static Handler gHandler;

	/**
	 * The same cap is checked before opening the picker or the camera, and again for each photo
	 * the picker returns.
	 */
	public static final int MAX_PICTURES = 9;
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;

	@BindView(R.id.rg_theme)
	private RadioGroup rg_theme;
	@BindView(R.id.et_content)
	private EditText et_content;
	@BindView(R.id.et_tag)
	private EditText et_tag;
	@BindView(R.id.gv_image)
	private GridView gv_image;
	@BindView(R.id.tv_video)
	private TextView tv_video;

	private List<ThemeTypeEntityResult.ThemeTypeEntity> mThemes = new ArrayList<ThemeTypeEntityResult.ThemeTypeEntity>();
	private CommonAdapter<String> mAdapter;
	private String mVideoPath;
	/**
	 * Set just before the camera is launched and read back in onActivityResult when the shot is
	 * added.
	 */
	private String mCameraPath;
	/** 正在编辑的图片位置 */
	private int mEditPosition = -1;
	/**
	 * The id returned by the save request; every file upload is attached to it.
	 */
	private String mReleaseId;
	/**
	 * Kept after send so the final 6601 event can carry the theme id.
	 */
	private String mThemeId;

	@Override
	protected void initViewsAndEvents() {
		mAdapter = new CommonAdapter<String>(this, R.layout.item_publish_grid) {
			@Override
			public void convert(final CommonAdapterHelper helper, String item) {
				ImageLoader.getInstance().displayImage("file://" + item, (ImageView) helper.getView(R.id.item_grida_image));
				helper.getView(R.id.im_delect).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAdapter.remove(helper.getPosition());
					}
				});
			}
		};
		gv_image.setAdapter(mAdapter);
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembered so the 6609 result from the editor replaces this same slot.
				mEditPosition = position;
				Bundle bundle = new Bundle();
				bundle.putString("url", mAdapter.getItem(position));
				bundle.putInt("position", position);
				readyGo(PhotoEditActivity.class, bundle);
			}
		});
		// Recreated on every initViewsAndEvents and cleared in onDestroy; any message other than
		// what 200 carrying a path is ignored.
		gHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 200 && msg.obj != null) {
					mVideoPath = (String) msg.obj;
					tv_video.setText("视频：" + new File(mVideoPath).getName());
					tv_video.setVisibility(View.VISIBLE);
				}
			}
		};
		loadThemes();
	}

	private void loadThemes() {
		Api.appReleaseGetReType("1", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ThemeTypeEntityResult result = AbGsonUtil.json2Bean(responseString, ThemeTypeEntityResult.class);
				if (result != null && result.isSuccess() && result.data != null) {
					mThemes = result.data;
					// Clearing first keeps a repeat load from adding a second set of buttons.
					rg_theme.removeAllViews();
					for (int i = 0; i < mThemes.size(); i++) {
						RadioButton button = new RadioButton(mContext);
						// Ids are index + 1, so every button id is positive and send's check for
						// checked <= 0 only catches the unchecked -1. For example, the third theme
						// has id 3 and maps back to index 2.
						button.setId(i + 1);
						button.setText(mThemes.get(i).typename);
						rg_theme.addView(button);
					}
				} else {
					AbToastUtils.show("获取主题失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
				AbToastUtils.show("网络异常，请稍后重试");
			}
		});
	}

	/** 相册 */
	public void album(View v) {
		if (mAdapter.getCount() >= MAX_PICTURES) {
			AbToastUtils.show("最多" + MAX_PICTURES + "张图片");
			return;
		}
		Bundle bundle = new Bundle();
		// Passes the cap and the number of images already in the grid to the picker.
		bundle.putInt("key_max", MAX_PICTURES);
		bundle.putInt("CurrentCount", mAdapter.getCount());
		readyGoForResult(PhotoSelectorActivity.class, REQUEST_ALBUM, bundle);
	}

	/** 拍照 */
	public void camera(View v) {
		if (mAdapter.getCount() >= MAX_PICTURES) {
			AbToastUtils.show("最多" + MAX_PICTURES + "张图片");
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "ksky/Camera");
		dir.mkdirs();
		mCameraPath = new File(dir, "ksky" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the photo to mCameraPath, which is why the
		// REQUEST_CAMERA branch below adds that path without reading data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** 录像 */
	public void video(View v) {
		readyGo(CameraCtrlActivity.class);
	}

	public void cancel(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera changes nothing, and the reserved mCameraPath is simply not
		// added.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_ALBUM && data != null) {
			List<PhotoModel> photos = (List<PhotoModel>) data.getSerializableExtra("photos");
			for (PhotoModel photo : photos) {
				// Keeps the cap across a batch: with 7 images already shown and 4 picked, only the
				// first 2 are added.
				if (mAdapter.getCount() < MAX_PICTURES) {
					mAdapter.add(photo.getOriginalPath());
				}
			}
		} else if (requestCode == REQUEST_CAMERA) {
			mAdapter.add(mCameraPath);
		}
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
		// 6609：编辑好的图片替换原来那张（保存在编辑器读过的同一文件上：丢掉图片加载器缓存的旧图）
		if (eventCenter.getEventCode() == 6609 && mEditPosition >= 0 && mEditPosition < mAdapter.getCount()) {
			String edited = (String) eventCenter.getData();
			MemoryCacheUtils.removeFromCache("file://" + edited, ImageLoader.getInstance().getMemoryCache());
			DiskCacheUtils.removeFromCache("file://" + edited, ImageLoader.getInstance().getDiskCache());
			mAdapter.getList().set(mEditPosition, edited);
			mAdapter.notifyDataSetChanged();
			// Reset so that a later 6609 arriving with no new edit started cannot overwrite a
			// slot.
			mEditPosition = -1;
		}
	}

	/** 发布 */
	public void send(View v) {
		int checked = rg_theme.getCheckedRadioButtonId();
		String content = et_content.getText().toString().trim();
		// Catches -1, the id RadioGroup reports when no theme is checked.
		if (checked <= 0) {
			AbToastUtils.show("请选择主题");
			return;
		}
		if (AbStringUtils.isEmpty(content)) {
			AbToastUtils.show("请输入内容");
			return;
		}
		mThemeId = mThemes.get(checked - 1).typeid;
		showProgressDialog();
		// The post itself is saved first, with the user's profile and location from InfoUtil;
		// files are uploaded only after this returns result 200 and an id.
		Api.appReleaseSaveRelease(InfoUtil.getNickName(), InfoUtil.getKnum(), InfoUtil.getMobile(), mThemeId, content,
				et_tag.getText().toString().trim(), InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(), InfoUtil.getAddress(),
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						SaveReleaseEntityResult result = AbGsonUtil.json2Bean(responseString, SaveReleaseEntityResult.class);
						if (result != null && result.result == 200) {
							mReleaseId = result.id;
							// The progress dialog stays up through the whole upload chain, and
							// upload hides it when the chain ends or fails.
							upload(0);
						} else {
							hideProgressDialog();
							AbToastUtils.show("发布失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						AbLog.e(throwable);
						hideProgressDialog();
						AbToastUtils.show("网络异常，请稍后重试");
					}
				});
	}

	/** 依次上传图片（flag 1），最后是视频（flag 2） */
	private void upload(final int index) {
		int count = mAdapter.getCount();
		// Example with 2 images: indexes 0 and 1 send the images. With a video, index 2 sends it
		// and index 3 ends the chain; without one, index 2 ends it. A post with no files finishes
		// at once on upload(0).
		if (index > count || (index == count && mVideoPath == null)) {
			hideProgressDialog();
			AbToastUtils.show("发布成功");
			EventBus.getDefault().post(new EventCenter<String>(6601, mThemeId));
			finish();
			return;
		}
		// The video always follows the images, at an index equal to the image count.
		boolean video = index == count;
		File file = new File(video ? mVideoPath : mAdapter.getItem(index));
		Api.appReleaseSaveFile(mReleaseId, video ? "2" : "1", "1", file, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The next file starts only after this one succeeds, so uploads run strictly one
				// at a time, in grid order.
				upload(index + 1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
				// A failed file stops the chain: later files are not sent, no 6601 is posted and
				// the screen stays open, though the post saved by send remains.
				hideProgressDialog();
				AbToastUtils.show("网络异常，请稍后重试");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference to this activity's handler once the screen is gone.
		gHandler = null;
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_published;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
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
		// The only screen here that returns true; onEventComing depends on it to receive the 6609
		// edit events.
		return true;
	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return false;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return null;
	}
}
