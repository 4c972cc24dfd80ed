/*
 * Collects profile fields and optional baby details, then saves them in two chained requests
 * before closing both registration screens. The phone number and knum come in through the launch
 * extras and are sent with the saves. The role spinner starts empty and is filled asynchronously.
 * Submit sends the profile; on success, saveBaby either sends the baby record or skips it, and
 * every path ends with the progress dialog hidden. Completion posts event 6605 with the phone
 * number.
 */
package com.solvonor.bride.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbAppManager;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.milelio.www.R;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.entity.RoleEntityResult;
import com.solvonor.bride.http.Api;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 注册2   个人资料&宝宝资料
 */
public class RegisterTwoActivity extends BaseFragmentActivity implements View.OnClickListener {
	@BindView(R.id.et_nickname)
	private EditText et_nickname;
	@BindView(R.id.rg_sex)
	private RadioGroup rg_sex;
	@BindView(R.id.sp_role)
	private Spinner sp_role;
	@BindView(R.id.et_birthday)
	private EditText et_birthday;
	@BindView(R.id.et_xz)
	private EditText et_xz;
	@BindView(R.id.et_address)
	private EditText et_address;
	@BindView(R.id.et_xq)
	private EditText et_xq;
	@BindView(R.id.et_zy)
	private EditText et_zy;
	@BindView(R.id.et_school)
	private EditText et_school;
	@BindView(R.id.et_signature)
	private EditText et_signature;
	@BindView(R.id.fl_baby)
	private FrameLayout fl_baby;
	@BindView(R.id.ll_picker)
	private LinearLayout ll_picker;
	@BindView(R.id.bt_submit)
	private Button bt_submit;

	/**
	 * Read from the "telphone" extra; besides the profile save, it is the payload of the 6605
	 * event.
	 */
	private String telphone;
	/**
	 * Read from the "knum" extra; it identifies the user in both save requests.
	 */
	private String knum;
	private BabyInfoView babyInfoView;
	private ArrayAdapter<RoleEntityResult.RoleEntity> roleAdapter;

	@Override
	protected void getBundleExtras(Bundle extras) {
		telphone = extras.getString("telphone");
		knum = extras.getString("knum");
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_register_two;
	}

	@Override
	protected void initViewsAndEvents() {
		// BabyInfoView supplies the baby form inserted into fl_baby, and ll_picker is handed to it
		// through setDialogView.
		babyInfoView = new BabyInfoView(mContext);
		fl_baby.addView(babyInfoView.getView());
		babyInfoView.setDialogView(ll_picker);
		// Created with no items; ArrayAdapter shows each role by its toString.
		roleAdapter = new ArrayAdapter<RoleEntityResult.RoleEntity>(mContext, android.R.layout.simple_spinner_item);
		sp_role.setAdapter(roleAdapter);
		bt_submit.setOnClickListener(this);
		loadRoles();
	}

	private void loadRoles() {
		Api.appUserGetRole(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String s) {
				RoleEntityResult result = AbGsonUtil.json2Bean(s, RoleEntityResult.class);
				if (result != null && result.isSuccess() && result.data != null) {
					// addAll notifies the spinner, so the roles appear as soon as the reply is
					// parsed.
					roleAdapter.addAll(result.data);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
				// A failure is only logged, so the spinner can stay empty, and submit then sends
				// an empty role id.
				AbLog.e(throwable);
			}
		});
	}

	@Override
	public void onClick(View v) {
		final String nickname = et_nickname.getText().toString().trim();
		// The nickname is the only required field; every other EditText may be sent empty.
		if (TextUtils.isEmpty(nickname)) {
			ToastUtils.show(this, "昵称不能为空");
			return;
		}
		// Any state other than rb_woman checked, including no choice at all, is sent as "男".
		String sex = rg_sex.getCheckedRadioButtonId() == R.id.rb_woman ? "女" : "男";
		// Null when no roles have loaded; the call below turns that into "".
		RoleEntityResult.RoleEntity role = (RoleEntityResult.RoleEntity) sp_role.getSelectedItem();
		// The dialog is hidden only in a failure branch or in registerDone, so it stays up across
		// both requests.
		showProgressDialog();
		Api.appUserSaveSecond(knum, nickname, sex, role == null ? "" : role.roleid, text(et_xz), text(et_address),
				text(et_xq), text(et_zy), text(et_school), text(et_birthday), text(et_signature), telphone, null,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String s) {
						BaseEntity result = AbGsonUtil.json2Bean(s, BaseEntity.class);
						if (result != null && result.isSuccess()) {
							saveBaby();
						} else {
							hideProgressDialog();
							AbToastUtils.show("保存失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
						AbLog.e(throwable);
						hideProgressDialog();
						AbToastUtils.show("网络异常，请稍后重试");
					}
				});
	}

	/** 填了宝宝姓名才保存宝宝资料 */
	private void saveBaby() {
		// Whether the baby record is saved depends only on a non-empty name; the other baby fields
		// on their own are ignored.
		if (TextUtils.isEmpty(babyInfoView.getName())) {
			registerDone();
			return;
		}
		Api.appUserSaveThird(knum, babyInfoView.getName(), babyInfoView.getSex(), babyInfoView.getTalent(),
				babyInfoView.getBirthday(), babyInfoView.getSchool(), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String s) {
						// The reply body is not checked here; any successful HTTP response counts
						// as done.
						registerDone();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
						AbLog.e(throwable);
						hideProgressDialog();
						AbToastUtils.show("网络异常，请稍后重试");
					}
				});
	}

	/** 注册完成：登录页填入手机号，回到登录页 */
	private void registerDone() {
		hideProgressDialog();
		AbToastUtils.show("注册成功");
		EventBus.getDefault().post(new EventCenter<String>(6605, telphone));
		// Closes step one as well as this screen, not just this activity.
		AbAppManager.getAbAppManager().finishActivity(RegisterOneActivity.class, RegisterTwoActivity.class);
	}

	/**
	 * Returns trimmed text, so a field holding only spaces is sent as an empty string.
	 */
	private static String text(EditText editText) {
		return editText.getText().toString().trim();
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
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
