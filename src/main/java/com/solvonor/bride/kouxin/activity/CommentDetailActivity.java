/*
 * Shows the replies to one release and lets the user post a new one. The base pull-refresh class
 * drives paging through initAdapter and loadData. This class adds a comment box that switches
 * between the soft keyboard and an emoji panel. Emoji tokens are inserted as text and re-rendered
 * after every edit, and a delete removes a whole bracketed token at once. A successful post clears
 * the box, reloads the list and posts a new-comment event on the default EventBus. Posting needs
 * the release entity passed in the extras.
 */
package com.solvonor.bride.kouxin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbAppUtils;
import com.dream.library.utils.AbDateUtils;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbStringUtils;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.ScreenUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.base.BasePullRefreshFragmentActivity;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.entity.ReleaseReplyEntityResult;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.apache.http.Header;

public class CommentDetailActivity extends BasePullRefreshFragmentActivity<ReleaseReplyEntityResult.ReleaseReplyEntity> implements
        View.OnClickListener, FaceFragment.OnEmojiClickListener {


    @BindView(R.id.back_comment_detail)
    private ImageView back_comment_detail;
    @BindView(R.id.title_comment_detail)
    private TextView title_comment_detail;


    @BindView(R.id.edittext_comment_detail)
    private EditText edittext_comment_detail;
    @BindView(R.id.send_tv_comment_detail)
    private Button send_tv_comment_detail;
    @BindView(R.id.toolbox_btn_face)
    private CheckBox toolbox_btn_face;


    @BindView(R.id.emoji_keyboard_fragment)
    private FrameLayout emoji_keyboard_fragment;


    @BindView(R.id.rl_main)
    private View rl_main;





    FaceFragment faceFragment;


    /**
     * Id of the release whose replies are shown, read from the extras key id. It is sent with both
     * the list request and the save request.
     */
    private String mReleaseId;
    /**
     * Comes from the extras key ReleaseEntity. submitData reads its knum, so it must be non-null
     * before a comment is sent.
     */
    private ReleaseEntityResult.ReleaseEntity mReleaseEntity;

    @Override
    protected void getBundleExtras(Bundle extras) {
        mReleaseId = extras.getString("id");
        mReleaseEntity = (ReleaseEntityResult.ReleaseEntity) extras.getSerializable("ReleaseEntity");
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected View getLoadingTargetView() {
        return swipe_refresh_layout;
    }

    /**
     * Cleared on the first onResume, so the delayed keyboard close runs only once per activity
     * instance.
     */
    private boolean isFirst = true;

    // 首次显示时延时关闭输入法
    @Override
    protected void onResume() {
        super.onResume();

        if (isFirst) {
            isFirst = false;
            // The Handler is created on the main thread, so the close runs there 100 ms after the
            // first resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AbAppUtils.closeSoftInput(mContext);
                }
            }, 100);
        }
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        super.initPullRefresh();

        faceFragment = FaceFragment.Instance();
        // Puts a fresh emoji panel into the container. The face checkbox later shows or hides that
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_keyboard_fragment, faceFragment).commit();

        edittext_comment_detail.requestFocus();
    }


    /**
     * Works on the end of the text, not at the cursor. If the text ends in ], it deletes from the
     * last [ to the end, so hi[ab] becomes hi. Otherwise, or if there is no [, it sends one DEL
     * key press to the field. Empty text does nothing.
     */
    @Override
    public void onEmojiDelete() {
        String text = edittext_comment_detail.getText().toString();

        if (text.isEmpty()) {
            return;
        }

        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                // A synthetic key-down makes the field delete one character as a backspace would,
                // at the cursor.
                edittext_comment_detail.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView(edittext_comment_detail.getText().length());
                return;
            }
            edittext_comment_detail.getText().delete(index, text.length());
            // After each deletion the emoji images are rebuilt and the cursor is moved to the end
            // of the text.
            displayTextView(edittext_comment_detail.getText().length());
        } else {
            int action = KeyEvent.ACTION_DOWN;
            int code = KeyEvent.KEYCODE_DEL;
            KeyEvent event = new KeyEvent(action, code);
            edittext_comment_detail.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            displayTextView(edittext_comment_detail.getText().length());
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // getSelectionStart is -1 when the field has no selection. In that case the emoji is
            // appended and index becomes the old length.
            int index = edittext_comment_detail.getSelectionStart();
            Editable editable = edittext_comment_detail.getEditableText();
            if (index < 0) {
                index = editable.length();
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent()); // 光标所在位置插入文字
            }
            // The cursor lands just after the inserted token. For example, index 3 plus a
            // 4-character token gives 7.
            displayTextView(index + emoji.getContent().length());
        }
    }


    /**
     * Re-renders emoji images over the whole field text, then puts the cursor at index. index must
     * not exceed the text length or setSelection throws. If rendering throws IOException, the
     * cursor is left where it was.
     */
    private void displayTextView(int index) {
        try {
            EmojiUtil.handlerEmojiText(edittext_comment_detail, edittext_comment_detail.getText().toString(), this);
            edittext_comment_detail.setSelection(index);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initListener() {
        back_comment_detail.setOnClickListener(this);
        send_tv_comment_detail.setOnClickListener(this);


        // Tapping the input hides the emoji panel and unchecks the face box, so only the keyboard
        // stays in use.
        edittext_comment_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoji_keyboard_fragment.setVisibility(View.GONE);
                toolbox_btn_face.setChecked(false);
            }
        });

        // Checking the face box shows the panel and hides the keyboard. Unchecking only hides the
        // panel and does not reopen the keyboard.
        toolbox_btn_face.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    emoji_keyboard_fragment.setVisibility(View.VISIBLE);
                    hideSoftInput(edittext_comment_detail);
                } else {
                    emoji_keyboard_fragment.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initAdapter() {
        // Each row shows the avatar from an absolute URL built from headImg, the replier's name, a
        // friendly form of the creation time, and the reply text with emoji tokens drawn as
        // images.
        mAdapter = new CommonAdapter<ReleaseReplyEntityResult.ReleaseReplyEntity>(mContext, R.layout.item_comment_detail) {
            @Override
            public void convert(CommonAdapterHelper holder, ReleaseReplyEntityResult.ReleaseReplyEntity releaseReplyEntity) {

                holder.setImageUrl(R.id.item_comment_detail_head_img, ApiHttpClient.getAbsoluteApiUrl(releaseReplyEntity.headImg))
                        .setText(R.id.item_comment_detail_name_tv, releaseReplyEntity.replyname)
                        .setText(R.id.item_comment_detail_time_tv, AbDateUtils.friendlyTime(releaseReplyEntity.createtime));

                TextView textView = holder.getView(R.id.item_comment_detail_comm_tv);

                try {
                    EmojiUtil.handlerEmojiText(textView, releaseReplyEntity.replycontent, mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void loadData() {
        Api.appReleaseGetReleaseReplyList(mReleaseId, mPage, mPageSize,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        AbLog.e(throwable);
                        onLoadDataFail();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        AbLog.d(responseString);
                        // The literal body notexsit is passed on as a successful load with a null
                        // list, not as a failure.
                        if (responseString.equals("notexsit")) {
                            onLoadDataSuccess(null);
                            return;
                        }
                        ReleaseReplyEntityResult bean = AbGsonUtil.json2Bean(responseString, ReleaseReplyEntityResult.class);
                        // A body that does not parse counts as a failed load.
                        if (bean == null) {
                            onLoadDataFail();
                            return;
                        }
                        onLoadDataSuccess(bean.data);

                    }
                });
    }

    private void submitData() {

        // The text is trimmed, so input of only spaces counts as empty and only shows a toast.
        String msg = edittext_comment_detail.getText().toString().trim();
        if (AbStringUtils.isEmpty(msg)) {
            AbToastUtils.show("请输入评论内容");
            return;
        }
        // Both callbacks below hide the progress dialog before doing anything else.
        showProgressDialog();
        // Sends the current user's knum, nick name and mobile, then the release id, the release
        // entity's knum and the comment text.
        Api.appReleaseSaveReleaseReply(InfoUtil.getKnum(),
                InfoUtil.getNickName(),
                InfoUtil.getMobile(),
                mReleaseId,
                mReleaseEntity.knum,
                msg,

                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        AbLog.e(throwable);
                        hideProgressDialog();
                        AbToastUtils.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        AbLog.d(responseString);
                        hideProgressDialog();

                        BaseEntity bean = AbGsonUtil.json2Bean(responseString, BaseEntity.class);

                        // Only a parsed body whose isSuccess is true counts as success. A null
                        // parse shows the failure toast.
                        if (bean != null && bean.isSuccess()) {
                            edittext_comment_detail.setText("");
                            emoji_keyboard_fragment.setVisibility(View.GONE);
                            toolbox_btn_face.setChecked(false);
                            hideSoftInput(edittext_comment_detail);

                            AbToastUtils.show("评论成功");
                            // refreshData reloads the list so the new reply appears. The event
                            // tells any subscriber on the default bus that a comment was added.
                            refreshData();
                            EventBus.getDefault().post(new EventCenter(Constant.EVENT_BUS_NEW_COMMENT_CODE));

                        } else {
                            AbToastUtils.show("评论失败");
                        }
                    }
                });
    }

    //清空输入框,隐藏键盘
    private void clearEditAndhideInput(View v) {
        edittext_comment_detail.setText("");
        hideSoftInput(v);
    }

    @Override
    public void onClick(View v) {
        if (v == back_comment_detail) {
            super.onBackPressed();
        } else if (v == send_tv_comment_detail) {
            submitData();
        }
    }


    /**
     * 点击输入框以外的区域时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger down, a touch outside the focused EditText's area hides the keyboard, and
        // any other touch shows the send button. Normal dispatch follows in both cases.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取当前拥有焦点的View
            View v = getCurrentFocus();
            // A null focus, or a focused view that is not an EditText, gives false, so the send
            // button is shown.
            if (isShouldHideInput(v, ev)) {
                // 点击的不是输入框区域
                hideSoftInput(v);
            } else {
                // 点击的是输入框区域
                send_tv_comment_detail.setVisibility(View.VISIBLE);
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // For move, up and other actions this matches Activity's own dispatch, because its
            // extra user-interaction call happens only on a down.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            } else {
                return onTouchEvent(ev);
            }
        }
    }

    /**
     * 隐藏键盘
     *
     * @param v 持有窗口令牌的View
     */
    private void hideSoftInput(View v) {
        // The window token comes from v, so v must be non-null. Flags 0 hide the keyboard however
        // it was opened.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Tests the touch against the focused EditText's window rectangle, widened by 30 dp on the
     * right, with exclusive edges. Example: a field at left 20, top 500, 300 wide and 80 high,
     * where 30 dp is 60 px, has a right edge of 380. A touch at 370,540 keeps the keyboard, and
     * one at 390,540 hides it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth() + ScreenUtils.dpToPxInt(mContext, 30);
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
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
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        // This activity does not subscribe to the bus, although submitData posts to it.
        return false;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected BaseFragmentActivity.TransitionMode getOverridePendingTransitionMode() {
        return BaseFragmentActivity.TransitionMode.BOTTOM;
    }
}
