/*
 * Runs the first registration step: the user enters a phone number, a verification code and a
 * password twice, with optional pickers for region and account type. Requesting a code calls
 * Api.appUserCheckMobile and, on success, starts a countdown that a Timer drives through the
 * Handler into timeTask. Tapping Next checks the inputs, then chains Api.appUserCheckIsCode,
 * Api.appUserSaveFirst and bindUid. It ends by opening RegisterTwoActivity with the phone number
 * and the returned knum. The phone text, count, mTimer, mUid and thirdPlatform are shared between
 * these steps.
 */
package com.solvonor.bride.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.entity.RegisterSaveFirstEntityResult;
import com.solvonor.bride.find.publish.ArrayWheelAdapter;
import com.solvonor.bride.find.publish.WheelView;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 注册1   账号&密码
 */
@SuppressLint("HandlerLeak")
public class RegisterOneActivity extends BaseFragmentActivity implements OnClickListener {
	@BindView(R.id.register_one_phone_et)
	private EditText register_one_phone_et;
	@BindView(R.id.register_one_yanzhengma_et)
	private EditText register_one_yanzhengma_et;
	@BindView(R.id.register_one_password1_et)
	private EditText register_one_password1_et;
	@BindView(R.id.register_one_password2_et)
	private EditText register_one_password2_et;
	@BindView(R.id.register_one_yanzhengma_btn)
	private Button register_one_yanzhengma_btn;
	@BindView(R.id.register_one_next)
	private Button register_one_next;
	@BindView(R.id.register_one_back)
	private ImageView register_one_back;
	/**
	 * Read again from the phone field in both sendCheckCode and gotoNextPage, so goRegisterTwo
	 * passes the number as it stood at the last Next tap.
	 */
	private String phoneStr;
	
	/**
	 * Seconds left in the code countdown. The timer thread lowers it by one each tick, and
	 * timeTask sets it back to 60 once it reaches 0 or below.
	 */
	private int count=60;
	/**
	 * Taken from the "uid" extra and only passed on to the bind calls in bindUid. It is null if
	 * the extra is absent.
	 */
	private String mUid;
	/**
	 * The message code that links each timer tick to handleMessage.
	 */
	public static final int TIME_TASK = 13;
	/**
	 * checkButtonShow makes a new one for each successful code request; timeTask and onDestroy
	 * cancel it.
	 */
	private Timer mTimer;
	//大陆和海外版切换
	@BindView(R.id.tv_address)
	private TextView tv_address;
	private PopupWindow popupWindow;
	@BindView(R.id.ll_address)
	private LinearLayout ll_address;
	/**
	 * Holds the account-type picker while it is open; onClick in the account-type branch puts
	 * mAccountTypeView into it.
	 */
	@BindView(R.id.ll)
	private LinearLayout ll;
	/**
	 * 1:qq
	 * 2:wx
	 * 3:weibo
	 */
	private int thirdPlatform = -1;
	@BindView(R.id.tv_account_type)
	private TextView tv_account_type;
	private View mAccountTypeView;
	private WheelView mAccountTypeWheelView;
	/**
	 * The wheel's items. The OK button uses the wheel's current index to pick from this array, so
	 * the order must match what the wheel shows.
	 */
	private String[] mAccountTypeData = {"中国大陆", "海外用户"};
	/**
	 * Set only when the picker is confirmed with OK; until then it stays null.
	 */
	private String mAccountType;
	@Override
	protected void getBundleExtras(Bundle extras) {
		mUid = extras.getString("uid");
		// Defaults to -1 when the extra is missing, which makes bindUid skip every bind call and
		// go straight to the next page.
		thirdPlatform = extras.getInt("thirdPlatform", -1);
		AbLog.d("uid : "+mUid);
	}


	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_register_one;
	}

	@Override
	protected void initViewsAndEvents() {
		// initView creates popupWindow and the picker view, which the click handlers registered
		// next rely on.
		initView();
		initListener();
	}

	private void initView() {
		initAccountType();
		initPopWindow();
	}
	private void initListener() {
		tv_address.setOnClickListener(this);
		register_one_back.setOnClickListener(this);
		register_one_yanzhengma_btn.setOnClickListener(this);
		register_one_next.setOnClickListener(this);
		tv_account_type.setOnClickListener(this);
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {

	}
	@Override
	public void onClick(View v) {
		// Views are matched by reference; clicks from any other view are ignored.
		if (v==register_one_back) {
			finish();
		} else if (v==register_one_yanzhengma_btn) {
			sendCheckCode();
		} else if (v==register_one_next) {
			gotoNextPage();
		}else if (v==tv_address) {
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// A non-null background drawable (here with a null bitmap) is set together with
			// outside-touchable so that a tap outside the popup dismisses it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			popupWindow.showAsDropDown(tv_address, 0, 0);
		} else if (v == tv_account_type){
			// An inflated view can only have one parent, so the container is emptied first;
			// otherwise a second tap would try to add the same view again.
			ll.removeAllViews();
			ll.addView(mAccountTypeView);
			ll.setVisibility(View.VISIBLE);
		}
	}
	private void initAccountType() {
		// The picker is inflated once and reused. Cancel only hides the container, leaving the
		// earlier choice and label unchanged.
		mAccountTypeView = View.inflate(mContext, R.layout.wheel_account_type_select, null);
		mAccountTypeWheelView = (WheelView) mAccountTypeView.findViewById(R.id.id_account_type);
		android.widget.TextView tv_cancle = (android.widget.TextView) mAccountTypeView.findViewById(R.id.tv_cancle);
		android.widget.TextView tv_ok = (android.widget.TextView) mAccountTypeView.findViewById(R.id.tv_ok);
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll.setVisibility(View.GONE);
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, if the wheel rests on index 1, the label becomes the second entry
				// of mAccountTypeData.
				mAccountType = mAccountTypeData[mAccountTypeWheelView.getCurrentItem()];
				tv_account_type.setText(mAccountType);
				ll.setVisibility(View.GONE);
			}
		});
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, mAccountTypeData);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		mAccountTypeWheelView.setWheelBackground(R.drawable.wheel_bg);
		mAccountTypeWheelView.setWheelForeground(R.drawable.wheel_val);
		mAccountTypeWheelView.setShadowColor(0, 0,0);
		mAccountTypeWheelView.setViewAdapter(adapter);
	}
	
	/**
	 * The phone field and the button are disabled while the request runs, and both callbacks
	 * enable them again. On success the countdown's first tick, which fires at once, disables the
	 * button again, while the phone field stays editable until the countdown ends.
	 */
	private void sendCheckCode() {
		// 发送验证码
		phoneStr = register_one_phone_et.getText().toString().trim();
		if (TextUtils.isEmpty(phoneStr)) {
			AbToastUtils.show("电话不能为空");
			return;
		}
		register_one_phone_et.setEnabled(false);
		register_one_yanzhengma_btn.setEnabled(false);
		showProgressDialog();
		Api.appUserCheckMobile(phoneStr, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String resultStr) {
				AbLog.d(resultStr);
				hideProgressDialog();
				register_one_phone_et.setEnabled(true);
				register_one_yanzhengma_btn.setEnabled(true);
				BaseEntity baseEntity = AbGsonUtil.json2Bean(resultStr, BaseEntity.class);
				// Only a success flag starts the countdown. Otherwise isExist separates an
				// already-registered number from any other failure, including a body that does not
				// parse (null).
				if (baseEntity!=null&&baseEntity.isSuccess()) {
					checkButtonShow();
				} else {
					if (baseEntity!=null&&baseEntity.isExist()) {
						AbToastUtils.show("您已注册");
					}else {
						AbToastUtils.show("获取验证码失败");						
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
				hideProgressDialog();
				AbToastUtils.show("网络异常，请稍后重试");
				register_one_phone_et.setEnabled(true);
				register_one_yanzhengma_btn.setEnabled(true);
			}
		});
	}

	/**
	 * The checks run in a fixed order and the first one that fails shows its toast and returns.
	 * For example, a phone number, a code and "12345" twice stop at the length check, because 5 is
	 * less than 6.
	 */
	private void gotoNextPage() {
		// 点击下一步
		final String codeStr = register_one_yanzhengma_et.getText().toString().trim();
		final String password1 = register_one_password1_et.getText().toString().trim();
		final String password2 = register_one_password2_et.getText().toString().trim();
		phoneStr = register_one_phone_et.getText().toString().trim();
		// 1 电话不为空
		// 2 验证码不为空
		// 3 密码位数为6到16位
		// 4第二次输入密码必须和第一次相同
		if (TextUtils.isEmpty(phoneStr)) {
			ToastUtils.show(this, "电话不能为空");
			return;
		} else if (TextUtils.isEmpty(codeStr)) {
			ToastUtils.show(this, "验证码不能为空");
			return;
		} else if (TextUtils.isEmpty(password1)) {
			ToastUtils.show(this, "请输入密码");
			return;
		} else if (TextUtils.isEmpty(password2)) {
			ToastUtils.show(this, "请再次确认密码");
			return;
		} else if (password1.length() < 6 || password1.length() > 16) {
			ToastUtils.show(this, "密码位数限制6 - 16位");
			return;
		} else if (password2.length() < 6 || password2.length() > 16) {
			ToastUtils.show(this, "密码位数限制6 - 16位");
			return;
		} else if (!password1.equals(password2)) {
			ToastUtils.show(this, "密码与确认密码不一致");
			return;
		}
		
		showProgressDialog();
		// One progress dialog covers both chained requests. It is hidden on either failure, on a
		// rejected code, or when the save result arrives.
		Api.appUserCheckIsCode(phoneStr, codeStr, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String resultStr) {
				AbLog.d(resultStr);
				BaseEntity baseEntity = AbGsonUtil.json2Bean(resultStr, BaseEntity.class);
				if (baseEntity!=null&&baseEntity.isSuccess()) {
					// 验证码验证成功的话，再调FirstSaveAPI
					
					Api.appUserSaveFirst(password1, password2, phoneStr, new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							AbLog.e(throwable);
							hideProgressDialog();
							AbToastUtils.show("网络异常，请稍后重试");
							
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, String result) {
							AbLog.d(result);
							hideProgressDialog();
							RegisterSaveFirstEntityResult registerSaveFirstEntityResult = AbGsonUtil.json2Bean(result, RegisterSaveFirstEntityResult.class);
							if (registerSaveFirstEntityResult!=null&&registerSaveFirstEntityResult.isSuccess()) {
								// The password is stored before any binding, so it stays saved
								// even if the bind request later fails.
								InfoUtil.savePwd(password1);
								bindUid(mUid, registerSaveFirstEntityResult.knum);
							} else {
								AbToastUtils.show("验证码错误");
							}
						}
					});
				} else {
					hideProgressDialog();
					AbToastUtils.show("验证码错误");					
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
	/**
	 * This activity is not finished here, so it stays on the back stack under RegisterTwoActivity.
	 */
	private void goRegisterTwo(String knum) {
		Intent intent = new Intent(this, RegisterTwoActivity.class);
		intent.putExtra("telphone", phoneStr);
		intent.putExtra("knum", knum);
		startActivity(intent);
	}
	
	/**
	 * thirdPlatform chooses the bind call: 1 uses binDingQQ, 2 uses binDingWeixin, 3 uses
	 * binDingWeibo, and any other value skips binding. After a bind, the next page opens on any
	 * HTTP success without parsing the response body; an HTTP failure shows a toast and the user
	 * stays here.
	 */
	private void bindUid(String uid, final String knum) {
        if(thirdPlatform == 1){
        	showProgressDialog();
            // The first argument is passed as null in all three bind calls.
            Api.binDingQQ(null, uid, knum, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String resultStr) {
					AbLog.d(resultStr);
					hideProgressDialog();
					goRegisterTwo(knum);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					AbLog.e(throwable);
					hideProgressDialog();
					AbToastUtils.show("网络异常，请稍后重试");
				}
			});
        }else if(thirdPlatform == 2){
        	showProgressDialog();
        	Api.binDingWeixin(null, uid, knum, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String resultStr) {
					AbLog.d(resultStr);
					hideProgressDialog();
					goRegisterTwo(knum);
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					AbLog.e(throwable);
					hideProgressDialog();
					AbToastUtils.show("网络异常，请稍后重试");
				}
			});
        }else if(thirdPlatform == 3){
        	showProgressDialog();
        	Api.binDingWeibo(null, uid, knum, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String resultStr) {
					AbLog.d(resultStr);
					hideProgressDialog();
					goRegisterTwo(knum);
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					AbLog.e(throwable);
					hideProgressDialog();
					AbToastUtils.show("网络异常，请稍后重试");
				}
			});
        }else{
        	goRegisterTwo(knum);
        }
    }
	

	/**
	 * The task runs with no delay and then every 1000 ms. The first tick lowers 60 to 59 and shows
	 * "59", and the sixtieth tick reaches 0, shows "0" and then resets. Each tick only sends a
	 * message, so the UI changes happen on the handler's thread.
	 */
	private void checkButtonShow() {
		mTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = TIME_TASK;
				count--;
				handler.sendMessage(msg);
			}
		};
		mTimer.schedule(timerTask, 0,1000);

	}
	/**
	 * Created as the activity is constructed, so it is tied to the main thread's looper, where
	 * timeTask can safely touch views. It acts only on TIME_TASK messages.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_TASK:
				timeTask();
				break;
			}
		}
	};
	
	
	/**
	 * Keeps the code button disabled and shows the seconds left. At 0 or below it stops the timer,
	 * restores the label, resets count to 60 for the next request and re-enables the phone field
	 * and the button.
	 */
	protected void timeTask() {
		String countStr = ""+count;
		register_one_yanzhengma_btn.setEnabled(false);
		register_one_yanzhengma_btn.setText(countStr);
		// count drops on the timer thread and can be below 0 by now; ticks still queued are dropped.
		if (count <= 0) {
			if (mTimer!=null) {
				mTimer.cancel();				
			}
			handler.removeMessages(TIME_TASK);
			register_one_yanzhengma_btn.setText("获取验证码");
			count=60;
			register_one_phone_et.setEnabled(true);
			register_one_yanzhengma_btn.setEnabled(true);
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops any further ticks from being scheduled once the activity is
		// gone.
		if (mTimer!=null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Opens AgreementActivity; the View argument is not used.
	 */
	public void getxieyi(View view){
		Intent intent = new Intent(this,AgreementActivity.class);
		startActivity(intent);
	}
	
	private void initPopWindow() {
		// tv1 sets the region label to the overseas entry and tv2 to the mainland entry. They
		// change only the text; no field stores the choice.
		View popupView = View.inflate(mContext, R.layout.popwindow, null);
		TextView tv1 = (TextView) popupView.findViewById(R.id.tv1);
		TextView tv2 = (TextView) popupView.findViewById(R.id.tv2);
		tv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				tv_address.setText("海外用户");
			}
		});
		tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				tv_address.setText("中国大陆");
				
			}
		});
		// A measure spec of 0 means UNSPECIFIED, which gives ll_address a width before layout so
		// the popup can match it.
		ll_address.measure(0, 0);
		int measuredWidth = ll_address.getMeasuredWidth();
		//设置PopupWindow
		popupWindow = new PopupWindow(popupView, measuredWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Network changes are ignored here; each request reports its own failure with a toast in
	 * onFailure.
	 */
	@Override
	protected void onNetworkConnected(AbNetUtils.NetType type) {

	}

	@Override
	protected void onNetworkDisConnected() {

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
	protected TransitionMode getOverridePendingTransitionMode() {
		return null;
	}
}
