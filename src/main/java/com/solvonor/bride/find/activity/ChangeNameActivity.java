/*
 * Edits a nickname and hands it back to the caller, or, in setting mode, lets the user block or
 * unblock one chat group's messages on this device and returns that choice. init reads the extras
 * name, groupId, flag, school and setting, lays out the screen for the mode and wires the buttons.
 * A switch click goes through onClick to openOrCloseGroupMessage, which calls the Easemob group
 * manager. In setting mode Save and the text field are hidden and the back button is relabelled
 * 返回, and that label later decides which result is sent.
 */
package com.solvonor.bride.find.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.solvonor.bride.weight.SlideSwitch;

/**
 * 修改昵称
 */
public class ChangeNameActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    @BindView(R.id.tv_cancle)
    private TextView tv_cancle;
    @BindView(R.id.tv_one)
    private TextView tv_one;
    @BindView(R.id.tv_save)
    private TextView tv_save;
    @BindView(R.id.et)
    private EditText et;
    @BindView(R.id.textview)
    private TextView textview;

    @BindView(R.id.rl_message)
    private RelativeLayout rl_message;

    @BindView(R.id.setting_sixinshengyin_switch_btn)
    private SlideSwitch setting_sixinshengyin_switch_btn;

    @BindView(R.id.tv_title)
    private TextView tv_title;

    /**
     * Id of the group whose message block state the switch controls; read from the groupId extra
     * and used only in setting mode.
     */
    private String groupId;

    /**
     * In setting mode init sets this from the group's block state on this device. It flips only
     * after a successful SDK call.
     */
    private Boolean isOpenGroupMessage = true;

    /**
     * 取消
     */
    protected static final int CANCLE = 0;

    private void init() {
        String name = getIntent().getStringExtra("name");
        groupId = getIntent().getStringExtra("groupId");
        // flag picks the group-nickname wording and hint; without it the title is the plain
        // nickname one and the hint text is hidden.
        boolean flag = getIntent().getBooleanExtra("flag", false);
        boolean school = getIntent().getBooleanExtra("school", false);
        if (school) {
            textview.setVisibility(View.VISIBLE);
        }

        if (flag) {
            tv_one.setVisibility(View.INVISIBLE);
            tv_title.setText("我在本群的昵称");
            tv_title.setVisibility(View.VISIBLE);
            textview.setVisibility(View.VISIBLE);
            textview.setText("在这里可以设置你在这个群里的昵称。这个昵称只会在此群内显示。");
        } else {
            tv_one.setVisibility(View.INVISIBLE);
            tv_title.setText("昵称");
            tv_title.setVisibility(View.VISIBLE);
            textview.setVisibility(View.GONE);
        }
        // With no name extra the field starts empty; otherwise the caret goes to the end, e.g. at
        // index 3 after a 3-character name.
        if (name != null) {
            et.setFocusable(true);
            et.setText(name);
            et.setSelection(name.length());
        }
        // Setting mode is applied last, so it hides views that the flag branch above may have
        // shown.
        boolean setting = getIntent().getBooleanExtra("setting", false);
        if (setting) {
            tv_save.setVisibility(View.GONE);
            tv_one.setVisibility(View.GONE);
            et.setVisibility(View.GONE);
            textview.setVisibility(View.GONE);
            tv_cancle.setText("返回");
            EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
            // A group not found locally counts as open, so the switch then starts in the on state.
            isOpenGroupMessage = group == null || !group.isMsgBlocked();
            setting_sixinshengyin_switch_btn.setState(isOpenGroupMessage);
        } else {
            // Outside setting mode the message switch row is hidden.
            rl_message.setVisibility(View.GONE);
        }
        // 保存
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 带回参数到父页面信息
                Intent intent = new Intent();
                // The text goes back as typed, without trimming; an empty field returns an empty
                // name.
                String string = et.getText().toString();
                intent.putExtra("name", string);
                ChangeNameActivity.this.setResult(RESULT_OK, intent);
                finish();

            }
        });
        // 取消
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set in setting mode marks that mode; there the result is RESULT_OK
                // with the current switch state under setting, even when unchanged, otherwise
                // CANCLE, which equals RESULT_CANCELED (0).
                if (tv_cancle.getText().toString().trim().equals("返回")) {
                    Intent intent = new Intent();
                    intent.putExtra("setting", isOpenGroupMessage);
                    ChangeNameActivity.this.setResult(RESULT_OK, intent);
                } else {
                    ChangeNameActivity.this.setResult(CANCLE);
                }
                finish();
            }
        });

        setting_sixinshengyin_switch_btn.setOnClickListener(this);
        // Added after the initial setText, so a prefilled name does not trigger it; any later edit
        // turns Save green and enables it, and nothing here turns it back.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                tv_save.setTextColor(Color.GREEN);
                tv_save.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.change_name;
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
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(AbNetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void initViewsAndEvents() {
        init();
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
     * Only the message switch is routed here; the other views get their own listeners in init.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_sixinshengyin_switch_btn:
                openOrCloseGroupMessage();
                break;

            default:
                break;
        }

    }


    /**
     * 开启或关闭群消息
     */
    private void openOrCloseGroupMessage() {
        // The SDK call runs on the main thread; field and switch change only when it returns
        // without EaseMobException, and on failure a toast shows and the old state stays.
        if (isOpenGroupMessage) {
            try {
                EMGroupManager.getInstance().blockGroupMessage(groupId);
                isOpenGroupMessage = false;
                setting_sixinshengyin_switch_btn.setState(false);
            } catch (EaseMobException e) {
                e.printStackTrace();
                ToastUtils.show(mContext, "请稍后再试");
            }
        } else {
            try {
                EMGroupManager.getInstance().unblockGroupMessage(groupId);
                setting_sixinshengyin_switch_btn.setState(true);
                isOpenGroupMessage = true;
            } catch (EaseMobException e) {
                e.printStackTrace();
                ToastUtils.show(mContext, "请稍后再试");
            }
        }

    }

}
