/*
 * Lets a user change their password: the submit button runs a chain of local checks on the three
 * trimmed fields. Only when every check passes does it send the mobile number from InfoUtil with
 * the old, new and confirmation passwords to the server. The text reply is parsed as JSON, and a
 * "reason" of "succeed" stores the new password through InfoUtil and closes the screen.
 * initViewsAndEvents must run initView before initListenser, because the listeners attach to the
 * views that initView looks up.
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
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseFragmentActivity implements android.view.View.OnClickListener {

	private ImageView change_pwd_back;// 返回
	private EditText change_pwd_password1_et;// 原始密码
	private EditText change_pwd_password2_et;// 新密码
	private EditText change_pwd_password3_et;// 确认密码
	private Button change_pwd_submit_btn;// 确认

	private void initView() {
		change_pwd_back = (ImageView) findViewById(R.id.change_pwd_back);
		change_pwd_password1_et = (EditText) findViewById(R.id.change_pwd_password1_et);
		change_pwd_password2_et = (EditText) findViewById(R.id.change_pwd_password2_et);
		change_pwd_password3_et = (EditText) findViewById(R.id.change_pwd_password3_et);
		change_pwd_submit_btn = (Button) findViewById(R.id.change_pwd_submit_btn);
	}

	private void initListenser() {
		change_pwd_back.setOnClickListener(this);
		change_pwd_submit_btn.setOnClickListener(this);
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, so each tap shows at most one
	 * toast. The InfoUtil.isPwd test on the old password comes before the empty and length checks
	 * on the new ones.
	 */
	private void sendDataToWeb() {
		String pass1 = change_pwd_password1_et.getText().toString().trim();
		String pass2 = change_pwd_password2_et.getText().toString().trim();
		String pass3 = change_pwd_password3_et.getText().toString().trim();
		if (TextUtils.isEmpty(pass1)) {
			ToastUtils.show(this, "原密码不能为空");
		} else if (!InfoUtil.isPwd(pass1)) {
			ToastUtils.show(mContext, "原密码不正确");
		} else if (TextUtils.isEmpty(pass2)) {
			ToastUtils.show(this, "新密码不能为空");
		} else if (TextUtils.isEmpty(pass3)) {
			ToastUtils.show(this, "确认密码不能为空");
		} else if ((pass1.length() < 6 || pass1.length() > 16)
				|| (pass2.length() < 6 || pass2.length() > 16)
				|| (pass3.length() < 6 || pass3.length() > 16)) {
			// Lengths are counted after trimming and must be 6 to 16 inclusive for all three
			// fields, so a 5-character entry in any of them lands here, while 16 characters pass.
			ToastUtils.show(this, "密码位数限制6 - 16位");
		} else if (!pass2.equals(pass3)) {
			// Reached only after all lengths pass; the comparison is exact and case-sensitive, so
			// "Abc123" and "abc123" count as different.
			ToastUtils.show(this, "两次密码输入不一致");
		} else {
			Api.changePwd(InfoUtil.getMobile(), pass1, pass2, pass3,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2) {
							try {
								JSONObject json = new JSONObject(arg2);
								// getString throws JSONException when "reason" is absent, which
								// goes to the catch below and only prints the trace, with no
								// toast. Any other reason value shows the failure toast and keeps
								// the screen open.
								if (json.getString("reason").equals("succeed")) {
									ToastUtils.show(mContext, "修改成功");
									// The new password is stored through InfoUtil only on a
									// confirmed success, before finish closes the activity.
									InfoUtil.savePwd(pass2);
									finish();
								} else {
									ToastUtils.show(mContext, "修改失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
							// The async client calls onFailure for connection errors and for
							// non-success HTTP statuses alike, and both get the same toast.
							ToastUtils.show(mContext, "网络异常");
						}
					});
		}
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_change_password;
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
		initView();
		initListenser();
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
		if (v == change_pwd_back) {
			super.onBackPressed();
		} else if (v == change_pwd_submit_btn) {
			sendDataToWeb();
		}
	}
}
