/*
 * Resets a forgotten password by phone: the user requests a verification code, waits out a resend
 * countdown, then submits the code with a new password twice. onClick routes each button to its
 * path. sendCheckCode locks the phone field and code button and calls the API; on success
 * checkButtonShow starts a one-second Timer whose ticks decrement count and post TIME_TASK to
 * handler, and timeTask repaints the button on the main thread until count reaches 0. gotoNextpage
 * validates the inputs, submits them, and on success posts BACK_TO_LOGIN so handler finishes the
 * activity.
 */
package com.solvonor.bride.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.http.Api;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 功能描述：  找回密码 
 */
@SuppressLint("HandlerLeak")
public class FindPasswordActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private ImageView    find_pwd_back;
    
    private EditText     find_pwd_phone_et, find_pwd_yanzhengma_et, find_pwd_password1_et, find_pwd_password2_et;
    
    private Button       find_pwd_yanzhengma_btn, find_pwd_login_bt, find_pwd_to_mail; // 登录
    
    /**
     * Created anew by checkButtonShow after each successful send, and cancelled both when the
     * countdown ends in timeTask and in onDestroy.
     */
    private Timer        mTimer;                                                      // 计时器
    
    /**
     * Seconds left before another code can be requested; decremented on the Timer thread, read and
     * reset to 60 on the main thread in timeTask, so each new send starts again from 60.
     */
    private int          count     = 60;
    
    /**
     * Overwritten by both sendCheckCode and gotoNextpage, so the number submitted with the new
     * password is whatever the field holds at confirm time.
     */
    private String       phoneStr;
    
    /**
     * Message codes that handler switches on: each Timer tick posts TIME_TASK and a successful
     * password change posts BACK_TO_LOGIN; they only need to differ.
     */
    public static final int TIME_TASK = 13;
    
    public static final int BACK_TO_LOGIN = 14;
    
    @Override
    protected void getBundleExtras(Bundle extras)
    {
        
    }
    
    @Override
    protected int getContentViewLayoutId()
    {
        return R.layout.activity_find_password;
    }
    
    @Override
    protected void onEventComing(EventCenter eventCenter)
    {
        
    }
    
    @Override
    protected View getLoadingTargetView()
    {
        return null;
    }
    
    @Override
    protected void initViewsAndEvents()
    {
        // initView must run first, because initListener registers on the views it looks up and
        // would hit null fields otherwise.
        initView();
        initListener();
    }
    
    @Override
    protected void onNetworkConnected(AbNetUtils.NetType type)
    {
        
    }
    
    @Override
    protected void onNetworkDisConnected()
    {
        
    }
    
    private void initView()
    {
        find_pwd_back = (ImageView) findViewById(R.id.find_pwd_back);
        find_pwd_phone_et = (EditText) findViewById(R.id.find_pwd_phone_et);
        find_pwd_yanzhengma_btn = (Button) findViewById(R.id.find_pwd_yanzhengma_btn);
        find_pwd_yanzhengma_et = (EditText) findViewById(R.id.find_pwd_yanzhengma_et);
        find_pwd_password1_et = (EditText) findViewById(R.id.find_pwd_password1_et);
        find_pwd_password2_et = (EditText) findViewById(R.id.find_pwd_password2_et);
        find_pwd_login_bt = (Button) findViewById(R.id.find_pwd_login_bt);
        find_pwd_to_mail = (Button) findViewById(R.id.find_pwd_to_mail);
        find_pwd_to_mail.setVisibility(View.GONE);// 隐藏邮箱找回入口
    }
    
    private void initListener()
    {
        // All four views share this activity's onClick, which tells them apart by reference.
        find_pwd_back.setOnClickListener(this);
        find_pwd_yanzhengma_btn.setOnClickListener(this);
        find_pwd_login_bt.setOnClickListener(this);
        find_pwd_to_mail.setOnClickListener(this);
    }
    
    /**
     * 
     * 功能描述： 输入手机号发送验证码
     * 
     */
    private void sendCheckCode()
    {
        // Trimmed first, so a number made only of spaces counts as empty.
        phoneStr = find_pwd_phone_et.getText().toString().trim();
        
        if(TextUtils.isEmpty(phoneStr))
        {
            ToastUtils.show(this, "电话不能为空");
            return;
        }
        else
        {
            // Locking both controls before the request stops a second tap from sending another
            // code; only the failure branches below or the end of the countdown unlock them.
            find_pwd_phone_et.setEnabled(false);
            find_pwd_yanzhengma_btn.setEnabled(false);
            
            showProgressDialog();
            Api.appUserSendSubCode(phoneStr, new TextHttpResponseHandler()
            {
                
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    AbLog.e(throwable);
                    // 关闭弹框
                    hideProgressDialog();
                    // 发送失败，恢复输入和按钮
                    find_pwd_phone_et.setEnabled(true);
                    find_pwd_yanzhengma_btn.setEnabled(true);
                    AbToastUtils.show("网络异常，请稍后重试");
                }
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    AbLog.d(responseString);
                    // 关闭弹框
                    hideProgressDialog();
                    
                    BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                    // A null parse result and an isSuccess of false are handled alike: the inputs
                    // are unlocked so the user can try again.
                    if(entity != null && entity.isSuccess())
                    {
                        // The controls stay locked here; the countdown takes over and unlocks them
                        // when count reaches 0.
                        checkButtonShow();
                    }
                    else
                    {
                        // 发送失败，恢复输入和按钮
                        find_pwd_phone_et.setEnabled(true);
                        find_pwd_yanzhengma_btn.setEnabled(true);
                        AbToastUtils.show("验证码错误");
                    }
                }
            });
        }
    }
    
    /**
     * 
     * 功能描述： 改变 按钮的可点击性，倒计时
     * 
     */
    private void checkButtonShow()
    {
        // 按钮不可点击，防止再次点击，并且倒计时
        mTimer = new Timer();
        
        TimerTask tt = new TimerTask()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                msg.what = TIME_TASK;
                // Decremented before posting, so the handler always reads the value already
                // lowered for this tick.
                count--;
                // TimerTask runs on the Timer's background thread, where views must not be
                // touched, so it posts a message for the main-thread handler instead.
                handler.sendMessage(msg);
            }
        };
        
        // Delay 0 and period 1000 ms: the first tick runs at once, so count goes from 60 to 59
        // before the button first shows a number, and the tick that brings it to 0 arrives about
        // 59 seconds later and restores the button.
        mTimer.schedule(tt, 0, 1000);
    }
    
    protected void timeTask()
    {
        // Called from handler on the main thread for every TIME_TASK; the button is kept disabled
        // on each tick while count stays above 0.
        String countStr = count + "";
        
        find_pwd_yanzhengma_btn.setText(countStr);
        find_pwd_yanzhengma_btn.setEnabled(false);
        
        // count drops on the timer thread, so when this thread falls behind it can already be
        // below 0 here: any value up to 0 ends the countdown, and ticks still queued are dropped.
        if(count <= 0)
        {
            if(mTimer != null)
            {
                mTimer.cancel();
            }
            handler.removeMessages(TIME_TASK);
            
            find_pwd_yanzhengma_btn.setText("获取验证码");
            
            // Reset only after the timer is cancelled, so no further tick lowers it before the
            // next checkButtonShow starts from 60.
            count = 60;
            
            find_pwd_phone_et.setEnabled(true);
            find_pwd_yanzhengma_btn.setEnabled(true);
        }
    }
    
    /**
     * 
     * 功能描述： 点击确认按钮后，验证输入是否正确，正确后提交修改密码
     * 
     */
    private void gotoNextpage()
    {
        // Every field is re-read and trimmed, so leading or trailing spaces count neither toward
        // emptiness nor toward the length limit; the checks below stop at the first failure with
        // its own toast.
        phoneStr = find_pwd_phone_et.getText().toString().trim();
        String codeStr = find_pwd_yanzhengma_et.getText().toString().trim();
        
        String password1 = find_pwd_password1_et.getText().toString().trim();
        String password2 = find_pwd_password2_et.getText().toString().trim();
        
        // 判断是否输入
        if(TextUtils.isEmpty(phoneStr))
        {
            ToastUtils.show(this, "电话不能为空");
            return;
        }
        else if(TextUtils.isEmpty(codeStr))
        {
            ToastUtils.show(this, "验证码不能为空");
            return;
        }
        else if(TextUtils.isEmpty(password1))
        {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        else if(TextUtils.isEmpty(password2))
        {
            ToastUtils.show(this, "请再次确认密码");
            return;
        }
        
        // 判断输入第一次密码长度是否正确
        if(password1.length() < 6 || password1.length() > 16)
        {
            // The bounds are inclusive after trimming: 5 characters is rejected, 6 and 16 pass, 17
            // is rejected.
            ToastUtils.show(this, "密码位数限制6 - 16位");
            return;
            
        }
        // 判断输入第二次密码长度是否正确
        if(password2.length() < 6 || password2.length() > 16)
        {
            ToastUtils.show(this, "密码位数限制6 - 16位");
            return;
            
        }
        
        // 判断两个密码是否一致
        if(!password1.equals(password2))
        {
            ToastUtils.show(this, "密码与确认密码不一致");
            return;
        }
        
        // 走到这里说明条件符合，提交修改密码
        showProgressDialog();
        // Reached only when every check passed; the typed code goes with the phone and both
        // passwords in this one request.
        Api.appUserUpdatePwd(phoneStr, codeStr, password1, password2, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                AbLog.e(throwable);
                // 关闭弹框
                hideProgressDialog();
                AbToastUtils.show("网络异常，请稍后重试");
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                AbLog.d(responseString);
                // 关闭弹框
                hideProgressDialog();
                
                BaseEntity entity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                if(entity != null && entity.isSuccess())
                {
                    AbToastUtils.show("修改成功");
                    // Finishing is deferred 1000 ms through handler, so the success toast appears
                    // while this screen is still up.
                    handler.sendEmptyMessageDelayed(BACK_TO_LOGIN, 1000);
                }
                else
                {
                    // On failure the screen stays open with its inputs intact so the user can
                    // correct them and submit again.
                    AbToastUtils.show("修改失败");
                }
            }
        });
    }
    
    /**
     * 
     * 功能描述：  handler
     * 
     */
    private Handler handler = new Handler()
    {
        // A Handler built without arguments binds to the looper of the thread that creates it;
        // this field is set as the activity is constructed on the main thread, so both cases run
        // where view changes and finish are allowed.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case TIME_TASK:
                    timeTask();
                    break;
                
                case BACK_TO_LOGIN:
                    FindPasswordActivity.this.finish();
                    break;
                
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onClick(View v)
    {
        // Compared by reference against the views stored in initView.
        if(v == find_pwd_back)
        {
            this.finish();
        }
        else if(v == find_pwd_yanzhengma_btn)
        {// 发送验证码,倒计时，两种情景：
            // 1、发送失败，按钮还可以点击
            // 2、发送成功，按钮不可用
            
            sendCheckCode();
            
        }
        else if(v == find_pwd_login_bt)
        {// 登录
            gotoNextpage();
        }
        else if(v == find_pwd_to_mail)
        {// 邮箱找回密码
            startActivity(new Intent(FindPasswordActivity.this, FindPasswordForMailActivity.class));
        }
    }
    
    @Override
    protected BaseFragmentActivity.TransitionMode getOverridePendingTransitionMode()
    {
        return null;
    }
    
    @Override
    protected boolean toggleOverridePendingTransition()
    {
        return false;
    }
    
    @Override
    protected boolean isBindEventBus()
    {
        return false;
    }
    
    @Override
    protected boolean isApplyKitKatTranslucency()
    {
        return false;
    }
    
    @Override
    protected boolean isApplyStatusBarTranslucency()
    {
        return false;
    }
    
    @Override
    protected void onDestroy()
    {
        // Cancelling stops further ticks from posting TIME_TASK after the activity is gone; mTimer
        // is still null if no code was ever sent successfully.
        if(mTimer != null)
        {
            mTimer.cancel();
        }
        super.onDestroy();
    }
    
}
