/*
 * Shows another user's profile details from a User passed in the extras under "user", with a
 * blurred copy of that user's head image as the page background. initView fills the text fields
 * and loads the sharp avatar into iv. It also starts a worker thread that loads the same image
 * synchronously, blurs it and posts the resulting Drawable to handler. handler then sets that
 * Drawable on rl on the thread that created it. getBundleExtras must have stored user before
 * initViewsAndEvents runs, because initView dereferences it right away.
 */
package com.solvonor.bride.find.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.model.User;
import com.solvonor.bride.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户的更多个人信息
 * 
 * 
 */
public class MoreForFriendInfoActivity extends BaseFragmentActivity {
	@BindView(R.id.iv_back)
	private ImageView iv_back;
	@BindView(R.id.iv)
	private ImageView iv;
	@BindView(R.id.tv_name)
	private TextView tv_name;
	@BindView(R.id.tv_part)
	private TextView tv_part;

	@BindView(R.id.tv_year)
	private TextView tv_year;

	@BindView(R.id.tv_name_)
	private TextView tv_name_;

	@BindView(R.id.tv_constellation)
	private TextView tv_constellation;
	@BindView(R.id.tv_city)
	private TextView tv_city;
	@BindView(R.id.tv_interest)
	private TextView tv_interest;
	@BindView(R.id.tv_school)
	private TextView tv_school;
	@BindView(R.id.tv_sign)
	private TextView tv_sign;
	@BindView(R.id.rl)
	private RelativeLayout rl;
	/**
	 * Set only by getBundleExtras; getBundleExtras and initView both call methods on it, so the
	 * "user" extra must be present.
	 */
	private User user;
	/**
	 * Value of Message.what for a finished blur; handleMessage ignores every other code.
	 */
	protected static final int SUCCESS = 0;

	private void init() {
		initView();
	}

	private void initView() {
		// loadImageSync blocks until the image is fetched, so it runs off the main thread; the
		// views are only changed later, in handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(ApiHttpClient.getAbsoluteApiUrl(user.getHeadImg()));
				// When the image cannot be loaded, no message is sent and rl keeps its layout
				// background.
				if (bitmap != null) {
					Drawable draw = BitmapUtils.BlurImages(bitmap, MoreForFriendInfoActivity.this);
					Message msg = new Message();
					msg.obj = draw;
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				}
			};
		}).start();
		tv_name.setText(user.getNickname());
		tv_name_.setText(user.getNickname());
		tv_part.setText(user.getRolename());
		tv_year.setText(user.getSex());
		tv_constellation.setText(user.getXz());
		tv_city.setText(user.getAddress());
		tv_interest.setText(user.getXq());
		tv_school.setText(user.getSchool());
		// An asynchronous load of the same URL puts the unblurred avatar into iv, independent of
		// the worker thread above.
		ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(user.getHeadImg()), iv);
		tv_sign.setText(user.getSignatureContext());
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreForFriendInfoActivity.this.finish();
			}
		});
	}

	/**
	 * 加载高斯模糊背景
	 */
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				Drawable draw = (Drawable) msg.obj;
				rl.setBackgroundDrawable(draw);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.more_activity;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// The cast expects the model User stored as a Serializable; the log line reads it at once,
		// so a missing extra fails here.
		user = (User) extras.getSerializable("user");
		Log.e("result", "username=" + user.getRolename());
	}

	@Override
	protected void initViewsAndEvents() {
		init();
	}

	@Override
	protected void onNetworkConnected(AbNetUtils.NetType type) {
		
	}

	@Override
	protected void onNetworkDisConnected() {
		
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
		
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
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
	protected BaseFragmentActivity.TransitionMode getOverridePendingTransitionMode() {
		return null;
	}
}
