/*
 * Creates a private chat group from a name, a description and the member list passed in the
 * newmembers extra. The OK button checks both texts and calls createGroup, which shows a progress
 * dialog and runs the Easemob call on a new thread. It then returns to the main thread to dismiss
 * the dialog and either close the friend screens and move on to MyFriendActivity, or show a
 * failure toast. onDestroy dismisses a dialog that is still shown.
 */
package com.solvonor.bride.find.activity;

import android.app.ProgressDialog;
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
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 创建群聊
 */
public class CreateGroupActivity extends BaseFragmentActivity {

    // 好友item
    private String[] newMembers;

    @BindView(R.id.iv_back)
    private ImageView iv_back;

    @BindView(R.id.bt_ok)
    private Button bt_ok;

    @BindView(R.id.et_group_name)
    private EditText et_group_name;

    @BindView(R.id.et_group_content)
    private EditText et_group_content;

    private ProgressDialog progressDialog;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The array goes to the SDK unchanged as the member list of the new group.
        newMembers = extras.getStringArray("newmembers");
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_create_group;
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

    private void init() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both texts are trimmed, so a name of only spaces counts as empty; the name is
                // checked first, so with both empty only the name message shows.
                String groupName = et_group_name.getText().toString().trim();
                String desc = et_group_content.getText().toString().trim();
                if (TextUtils.isEmpty(groupName)) {
                    ToastUtils.show(mContext, "群名称不能为空");
                } else if (TextUtils.isEmpty(desc)) {
                    ToastUtils.show(mContext, "群简介不能为空");
                } else {
                    createGroup(newMembers, groupName, desc);
                }
            }
        });

    }

    /**
     * 创建群组
     *
     * @param groupName 群组名称
     * @param desc      群组简介
     * @param members   用户名称列表
     */
    private void createGroup(final String[] members, final String groupName,
                             final String desc) {

        String creatingTip = getResources().getString(
                R.string.Is_to_create_a_group_chat);
        // Final so the worker thread's failure path can use it; both strings are read here on the
        // main thread.
        final String failedTip = getResources().getString(
                R.string.Failed_to_create_groups);
        // 因为要让用户等待创建，所以要添加一个进度条
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(creatingTip);
        // Touches outside do not close the dialog; the back key still can, because setCancelable
        // is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // 调用sdk，创建群组
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建群组，当群主在群组尽最大人数范围内想要邀请新的成员时，需要群主群组中勾选群可邀请新人
                    EMGroup group = EMGroupManager.getInstance()
                            .createPrivateGroup(groupName, desc, members, true);
                    // Stores the new group in the SDK's local group list, so later local lookups
                    // such as getGroup can find it.
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
                    // Dialog, result and screen changes must happen on the main thread, hence
                    // runOnUiThread from the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            CreateGroupActivity.this.setResult(RESULT_OK);
                            // Asks AbAppManager to finish the member-picking and friend-list
                            // screens, then readyGoThenKill is called with MyFriendActivity.
                            AbAppManager.getAbAppManager().finishActivity(
                                    AddFriendForGroupActivity.class);
                            AbAppManager.getAbAppManager().finishActivity(
                                    MyFriendActivity.class);
                            readyGoThenKill(MyFriendActivity.class);
                        }
                    });
                } catch (final EaseMobException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtils.show(mContext, failedTip);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the screen goes away, for example if it closes
        // while the worker thread runs, so its window is not leaked.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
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
