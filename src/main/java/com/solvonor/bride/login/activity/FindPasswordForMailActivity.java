/*
 * Only sets the mail password-recovery layout on creation, with no input handling, validation or
 * result.
 */
package com.solvonor.bride.login.activity;

import android.app.Activity;
import android.os.Bundle;

import com.milelio.www.R;

/**
 * 邮箱找回密码（入口已隐藏）
 */
public class FindPasswordForMailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_for_mail);
	}
}
