/*
 * Runs the sign-in screen, with a password login and a third-party login, and hands off to the
 * main screen once either one succeeds. A password login validates the fields, calls the server,
 * saves the first returned profile record through InfoUtil and then calls loginSuccess. When an
 * earlier third-party event has set isHaveThirdPlatformLogin, it first binds that platform uid to
 * the account through bindUid. A third-party event runs checkUid, which either logs in directly or
 * offers registration. loginSuccess then signs into the chat SDK with the saved credentials,
 * broadcasts the close request to the main screen and opens a new one.
 */
package com.solvonor.bride.login.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.entity.LoginEntityResult;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.kouxin.HXSDK.DemoHXSDKHelper;
import com.solvonor.bride.kouxin.applib.controller.HXSDKHelper;
import com.solvonor.bride.kouxin.db.UserDao;
import com.solvonor.bride.kouxin.domain.User;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.InfoUtil;
import com.solvonor.bride.utils.Utils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Handles its own clicks. The base class delivers bus events to onEventComing because
 * isBindEventBus returns true.
 */
public class LoginActivity extends BaseFragmentActivity implements android.view.View.OnClickListener {

	private TextView login_forget_pass;

	private TextView login_register;

	private EditText login_name;
	private EditText login_password;

	private Button login_in_bt;

	/**
	 * Its SSO config is read in onActivityResult so that returning platform authorizations reach
	 * their handler.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private boolean wx, qq, qzone;
	
	//是否有三方登录跳转过来
	private boolean isHaveThirdPlatformLogin = false;


	/**
	 * Returning null gives the base class no view to overlay with a loading state.
	 */
	@Override
	protected View getLoadingTargetView() {
		return null;
	}


	/**
	 * initView must run before initListener, because the listeners attach to fields that initView
	 * assigns.
	 */
	@Override
	protected void initViewsAndEvents() {
		initView();
		initListener();
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 始终隐藏软键盘
		login_name = (EditText) findViewById(R.id.login_name);
		login_password = (EditText) findViewById(R.id.login_password);
		login_forget_pass = (TextView) findViewById(R.id.login_forget_pass);
		login_register = (TextView) findViewById(R.id.login_register);
		login_in_bt = (Button) findViewById(R.id.login_in_bt);
		
		// These rows have no fields, so onClick matches them by view id rather than by reference.
		findViewById(R.id.ll_qq).setOnClickListener(this);
		findViewById(R.id.ll_wx).setOnClickListener(this);
		findViewById(R.id.ll_weibo).setOnClickListener(this);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		login_forget_pass.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_in_bt.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
	}


	/**
	 * Both fields are trimmed first, so input made only of spaces counts as empty and stops at a
	 * toast before any request is sent.
	 */
	private void login() {
		String name = login_name.getText().toString().trim();
		final String pass = login_password.getText().toString().trim();
		
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show(LoginActivity.this, "亲，用户名不能为空！");
			return;
		}else if(TextUtils.isEmpty(pass)){
			ToastUtils.show(LoginActivity.this, "亲，密码不能为空！");
			return;
		}
		// Each response callback below hides this dialog on both success and failure.
		showProgressDialog();
		Api.appUserLogin(name, pass, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int i, Header[] headers, String s,
					Throwable throwable) {
				AbLog.e(throwable);
				hideProgressDialog();
				AbToastUtils.show("网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				AbLog.d(s);
				hideProgressDialog();
				// A body that does not parse into the result type gives null and falls through to
				// the same error toast as a server-side rejection.
				LoginEntityResult loginEntityResult = AbGsonUtil.json2Bean(s, LoginEntityResult.class);
				if(loginEntityResult != null && loginEntityResult.isSuccess()){
					AbToastUtils.show("登录成功");
					InfoUtil.savePwd(pass);
					saveInfo(loginEntityResult);
					// The flag is set only by a third-party event in onEventComing, so a plain
					// login skips binding and goes straight to loginSuccess.
					if(isHaveThirdPlatformLogin){
						bindUid(InfoUtil.getUid(), InfoUtil.getKnum());
					}else{
						loginSuccess();
					}
				}else{
					AbToastUtils.show("用户名不存在或密码错误");
				}
			}
		});
	}




	/**
	 * 初始化环信
	 */
	private void initHX(){
		// Reads knum and pwd back from InfoUtil, so this only works after saveInfo has stored
		// them.
		EMChatManager.getInstance().login(InfoUtil.getKnum(), InfoUtil.getPwd(), new EMCallBack() {

			@Override
			public void onSuccess() {
				// Group, conversation or contact setup that throws is reported as a chat-server
				// failure, even though the SDK login itself succeeded.
				try {
					// 加载所有群组
					EMGroupManager.getInstance().loadAllGroups();
					// 加载所有会话到内存
					EMChatManager.getInstance().loadAllConversations();
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// The toast is posted through runOnUiThread so it shows on the main thread
					// whichever thread delivers the SDK callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "登录聊天服务器失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				// The SDK error message is appended after the fixed text, so the user sees the
				// failure reason.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "登录失败" + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Builds three fixed placeholder entries for new friends, group chat and robot, keyed by their
	 * username strings. The same list goes to the in-memory helper and to the database.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String,User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper)HXSDKHelper.getInstance()).setContactList(userlist);
		
		// 存入db
		UserDao dao = new UserDao(LoginActivity.this);
		// Copies the map's values into a list because the DAO takes a List.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	
	/**
	 * 登录成功跳转
	 */
	private void loginSuccess() {
		// initHX returns at once and its chat login finishes in the callback, so the new main
		// screen can open before chat is ready.
		initHX();
		closeMainActivity(LoginActivity.this);
		Utils.openActivityAndFinish(LoginActivity.this, MainActivity.class);
	}
	
	/**
	 * Sends the broadcast through LocalBroadcastManager, so only receivers inside this app
	 * registered for this exact action string get it.
	 */
	public static void closeMainActivity(Context context){
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent();
		intent.setAction("LoginActivity_MainActivity");//action与接收器相同
		lbm.sendBroadcast(intent);
	}

	
	/**
	 * Reads only element 0 of data and needs at least one record. Each value passes through
	 * Utils.getString before it is stored.
	 */
	private void saveInfo(LoginEntityResult loginEntityResult){
		InfoUtil.saveLoginSuccess();
		InfoUtil.saveKnum(Utils.getString(loginEntityResult.data.get(0).knum));
		InfoUtil.savePwd(Utils.getString(loginEntityResult.data.get(0).pwd));
		InfoUtil.saveNickName(Utils.getString(loginEntityResult.data.get(0).nickname));
		InfoUtil.saveHeadImg(Utils.getString(loginEntityResult.data.get(0).headImg));
		InfoUtil.saveMobile(Utils.getString(loginEntityResult.data.get(0).mobile));
		InfoUtil.saveSchool(Utils.getString(loginEntityResult.data.get(0).school));
		InfoUtil.saveSex(Utils.getString(loginEntityResult.data.get(0).sex));
		InfoUtil.saveAddress(Utils.getString(loginEntityResult.data.get(0).address));
		InfoUtil.saveXQ(Utils.getString(loginEntityResult.data.get(0).xq));
		InfoUtil.saveXZ(Utils.getString(loginEntityResult.data.get(0).xz));
		InfoUtil.saveZY(Utils.getString(loginEntityResult.data.get(0).zy));
	}
	
	/**
	 * 保存头像到环信
	 */
	private void saveHeadImgToHX(){
		// Runs the avatar upload on a new thread so the network call stays off the caller's
		// thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				((DemoHXSDKHelper)HXSDKHelper.getInstance()).getUserProfileManager().uploadUserAvatar(ApiHttpClient.getAbsoluteApiUrl(InfoUtil.getHeadImg()).getBytes());
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The three fields are compared by reference, since onClick receives the same view
		// instances that initListener registered.
		if (v == login_forget_pass) {

			readyGo(FindPasswordActivity.class);
		} else if (v == login_register) {

			readyGo(RegisterOneActivity.class);
		} else if (v == login_in_bt) {

			login();
		}else if (v.getId() == R.id.ll_qq) {
			// QQ and WeChat are checked for installation before login starts; Weibo starts without
			// a check.
			if (!new UmengLoginUtils().installQQ(this)) {
				ToastUtils.show(mContext, "您还未安装QQ");
			} else {
				new UmengLoginUtils().login(this, SHARE_MEDIA.QQ);
			}
		} else if (v.getId() == R.id.ll_weibo) {
			new UmengLoginUtils().login(this, SHARE_MEDIA.SINA);
		} else if (v.getId() == R.id.ll_wx) {
			if (!new UmengLoginUtils().installWX(this)) {
				ToastUtils.show(mContext, "您还未安装微信");
			} else {
				new UmengLoginUtils().login(this, SHARE_MEDIA.WEIXIN);
			}
		}
		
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
	protected boolean toggleOverridePendingTransition() {
		return false;
	}


	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return null;
	}

	/**
	 * 是否注册事件分发
	 *
	 * @return true绑定EventBus事件分发
	 */
	@Override
	protected boolean isBindEventBus() {
		return true;
	}

	/**
	 * 接收分发的事件
	 */
	@Override
	protected void onEventComing(EventCenter eventCenter) {
		// A third-party event sets the flag and the platform code before checkUid runs. A later
		// password login then binds that uid instead of going straight to loginSuccess.
		if(eventCenter.getEventCode() == UmengLoginUtils.EVENT_THIRD_LOGIN){
			isHaveThirdPlatformLogin = true;
			// The event data must be an Integer here, otherwise the cast throws.
			thirdPlatform = (Integer) eventCenter.getData();
			checkUid(thirdPlatform, InfoUtil.getUid());
		}else if(eventCenter.getEventCode() == Constant.EVENT_BUS_REGISTER_SUCCESS_CODE){
			// Appending an empty string turns a null username into the text "null" rather than
			// passing null to setText.
			login_name.setText(((String)eventCenter.getData()) + "");
		}
	}
	
	/**
	 * Holds the code set by the last third-party event; bindUid and the registration bundle both
	 * read it.
	 */
	private int thirdPlatform;//1:qq,2:wx,3,weibo
	/**
	 * Asks the server whether the platform uid already maps to an account. On success it logs in
	 * without calling bindUid.
	 */
	private void checkUid(final int loginType,final String uid){
		showProgressDialog();
		Api.appUserLogin(loginType, uid,  new TextHttpResponseHandler(){

			@Override
			public void onFailure(int i, Header[] headers, String s,
					Throwable throwable) {
				AbLog.e(throwable);
				hideProgressDialog();
				AbToastUtils.show("网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				AbLog.d(s);
				hideProgressDialog();
				LoginEntityResult loginEntityResult = AbGsonUtil.json2Bean(s, LoginEntityResult.class);
				if(loginEntityResult != null && loginEntityResult.isSuccess()){
					AbToastUtils.show("登录成功");
					saveInfo(loginEntityResult);
					loginSuccess();
					
				}else{
					// No linked account was found, so the user chooses between logging in with an
					// existing account and registering.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示")
						.setMessage("请问您是否有扣声扣影的账号\n如果有请登录，如果没有请注册")
						.setPositiveButton("有", new AlertDialog.OnClickListener() {
					   
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only closes the dialog. Because the flag is already set, the
								// password login that follows ends in bindUid.
								dialog.cancel();
							}
						}).setNegativeButton("没有", new AlertDialog.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Passes the uid and platform code on so the registration screen
								// gets the third-party identity.
								Bundle bundle = new Bundle();
								bundle.putString("uid", uid);
								bundle.putInt("thirdPlatform", thirdPlatform);
								readyGo(RegisterOneActivity.class, bundle);
								dialog.cancel();
							}
						}).setCancelable(true);
					AlertDialog alertDialog  = builder.create(); 
					// Calling this on the built dialog replaces the builder's setCancelable(true),
					// so back and outside touches cannot dismiss it and the user must press a
					// button.
					alertDialog.setCancelable(false);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				}
			}
		});
	}
	
	/**
	 * Codes 1, 2 and 3 choose the QQ, WeChat and Weibo binding calls. Any other code sends no
	 * request and never reaches loginSuccess.
	 */
	private void bindUid(final String uid,final String knum){
		if(thirdPlatform == 1){
			showProgressDialog();
			Api.binDingQQ(null,uid, knum, new TextHttpResponseHandler(){

				@Override
				public void onFailure(int i, Header[] headers, String s,
						Throwable throwable) {
					AbLog.e(throwable);
					hideProgressDialog();
					AbToastUtils.show("网络异常，请稍后重试");
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					AbLog.d(s);
					hideProgressDialog();
					// The response body is not checked, so any HTTP success continues to the main
					// screen.
					loginSuccess();
				}
			});
		}else if(thirdPlatform == 2){
			showProgressDialog();
			Api.binDingWeixin(null,uid, knum, new TextHttpResponseHandler(){

				@Override
				public void onFailure(int i, Header[] headers, String s,
						Throwable throwable) {
					AbLog.e(throwable);
					hideProgressDialog();
					AbToastUtils.show("网络异常，请稍后重试");
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					AbLog.d(s);
					hideProgressDialog();
					loginSuccess();
				}
			});
		}else if(thirdPlatform == 3){
			showProgressDialog();
			Api.binDingWeibo(null,uid, knum, new TextHttpResponseHandler(){

				@Override
				public void onFailure(int i, Header[] headers, String s,
						Throwable throwable) {
					AbLog.e(throwable);
					hideProgressDialog();
					AbToastUtils.show("网络异常，请稍后重试");
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					AbLog.d(s);
					hideProgressDialog();
					loginSuccess();
				}
			});
		}
	}

	/**
	 * 返回主页面显示的ContentView的id
	 */
	@Override
	protected int getContentViewLayoutId() {
		// Layout inflated by the base class for this screen.
		return R.layout.activity_login;
	}

	@Override
	protected void onNetworkConnected(AbNetUtils.NetType type) {

	}


	@Override
	protected void onNetworkDisConnected() {

	}


	@Override
	protected void getBundleExtras(Bundle extras) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO authorizations return through this activity's result. Without this forwarding the
		// platform login callback would not receive the result.
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
}
