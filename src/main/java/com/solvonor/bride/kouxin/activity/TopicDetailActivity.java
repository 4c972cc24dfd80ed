/*
 * Shows one topic with its pictures, praisers and a paged list of replies, and lets the user
 * collect, praise, comment on, share or report it. The topic arrives either serialized in the
 * launch extras or, when a "topicId" extra is present, is fetched by initTopic first; in both
 * paths the header is only built by initView once the collect-status check in checkColl has
 * answered, so the header views and its back, heart and more buttons do not exist until then. The
 * pull-refresh base drives loadData for the reply pages. Counters changed here (clicks, replies,
 * praises) are written into the shared Topic and posted on EventBus. The header buttons and the
 * three popups (more sheet, share panel, report wheel) all route their taps through the single
 * onClick, and the emoji panel edits the comment box through onEmojiClick, onEmojiDelete and
 * displayTextView.
 */
package com.solvonor.bride.kouxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbDateUtils;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbStringUtils;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.ScreenUtils;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.XGridView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.solvonor.bride.base.BasePullRefreshFragmentActivity;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.find.activity.MyFriendActivity;
import com.solvonor.bride.find.publish.ArrayWheelAdapter;
import com.solvonor.bride.find.publish.OnWheelChangedListener;
import com.solvonor.bride.find.publish.WheelView;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.model.MyPhoto;
import com.solvonor.bride.model.Reply;
import com.solvonor.bride.model.ReplyInfo;
import com.solvonor.bride.model.Topic;
import com.solvonor.bride.model.TopicInfo;
import com.solvonor.bride.model.UserInfo;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.InfoUtil;
import com.solvonor.bride.utils.UIHelper;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.tb.emoji.FaceFragment.OnEmojiClickListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class is parameterized by Reply, so the list rows are replies. The emoji listener
 * interface lets the face panel's callbacks edit the comment box.
 */
public class TopicDetailActivity extends BasePullRefreshFragmentActivity<Reply> implements OnClickListener, OnEmojiClickListener{
	/**
	 * The topic on screen. It is null until the initTopic response when the screen is opened by id
	 * only, and every request below reads its id or author, so those requests must run after it is
	 * set.
	 */
	private Topic topic;
	/**
	 * Non-null only when the launcher passed "topicId"; initViewsAndEvents uses its presence to
	 * choose between fetching the topic and using the serialized one.
	 */
	private String topicId;
	@BindView(R.id.rl_main)
	private RelativeLayout rl_main;
	private ImageView topic_detail_back;// 返回
	private ImageView topic_detail_heart_btn;// 收藏
	private ImageView topic_detail_more_btn;// 分享
	/**
	 * Share service that initShare configures once and share() posts through; onActivityResult
	 * forwards sign-in results to its handlers.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * qq and wx record whether the matching client app is installed, checked once in initShare;
	 * onClick refuses to share to those targets while they are false.
	 */
	private boolean qq;
	private boolean wx;
	private boolean qzone;
	/**
	 * Local collected state, set by checkColl and flipped on each heart tap; it decides whether
	 * the next tap adds or removes the collection.
	 */
	private boolean heart = false;
	/**
	 * The API URL pattern is formatted with the release page path; the result is the link that the
	 * share handlers open.
	 */
	private String shareUrl = String.format(ApiHttpClient.getApiUrl(), "appRelease!koushengkouying.do");
	private String title = "每个人都是自己的宝贝！";
	private LinearLayout ll;
	private ImageView iv_QQ;
	private ImageView iv_wxCircle;
	private ImageView iv_wx;
	private PopupWindow sharePopupWindow;
	private PopupWindow morePopupWindow;
	private TextView tv_zan;
	private RelativeLayout rl_close;
	private ImageView iv_sina;
	private ImageView iv_kouyou;
	@BindView(R.id.edittext_comment_detail)
	private EditText edittext_comment_detail;
	@BindView(R.id.send_tv_comment_detail)
	private Button send_tv_comment_detail;
	@BindView(R.id.toolbox_btn_face)
	private CheckBox toolbox_btn_face;
	@BindView(R.id.emoji_keyboard_fragment)
	private FrameLayout emoji_keyboard_fragment;
	private FaceFragment faceFragment;
	private ImageView iv_jubao;
	private PopupWindow jubaoPopupWindow;
	/**
	 * Report reasons shown on the wheel. jubaoString holds the one report() sends and starts at
	 * the first entry, so confirming without scrolling still sends a reason.
	 */
	private String[] jubaoTypes = new String[]{"举报不实信息","发布垃圾广告","泄露他人隐私"};
	private String jubaoString = jubaoTypes[0];
	private TextView tv_share;
	private TextView tv_jubao;
	private TextView tv_cancle;
	
	private int page = 1;
	private List<Reply> data;
	
	@Override
	public void onClick(View v) {
		if (v == topic_detail_back) {
			finish();
		} else if (v == topic_detail_heart_btn) {
			// The request is picked from the current state, then heart flips at once, before the
			// server answers; the icon only changes in the success callbacks of addColl and
			// delCollege.
			if (heart) {
				delCollege();
			} else {
				addColl();
			}
			heart = !heart;
		} else if (v == topic_detail_more_btn) {
			// Touchable plus outside-touchable with a background drawable lets a tap outside the
			// popup dismiss it, since PopupWindow dispatches outside touches only when it has a
			// background.
			morePopupWindow.setTouchable(true);
			morePopupWindow.setOutsideTouchable(true);
			morePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
			morePopupWindow.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
		} else if (v == tv_share) {
			morePopupWindow.dismiss();
			sharePopupWindow.setTouchable(true);
			sharePopupWindow.setOutsideTouchable(true);
			sharePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
			sharePopupWindow.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
		} else if (v == iv_QQ) {
			// This button posts to the QZONE target but is gated by the qq install flag.
			if (!qq) {
				ToastUtils.show(mContext, "您还未安装QQ");
			} else {
				share(SHARE_MEDIA.QZONE);
				sharePopupWindow.dismiss();
			}
		} else if (v == iv_wxCircle) {
			if (!wx) {
				ToastUtils.show(mContext, "您还未安装微信");
			} else {
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
				sharePopupWindow.dismiss();
			}
		} else if (v == iv_wx) {
			if (!wx) {
				ToastUtils.show(mContext, "您还未安装微信");
			} else {
				share(SHARE_MEDIA.WEIXIN);
				sharePopupWindow.dismiss();
			}
		} else if (v == iv_sina) {
			// This target has no install check, so it is always attempted.
			share(SHARE_MEDIA.SINA);
			sharePopupWindow.dismiss();
		} else if (v == iv_kouyou) {
			Bundle bundle = new Bundle();
			// Builds a colon-separated payload: first image URL (the cover when there is no picture),
			// nickname, content, the literal 2, then topic id. A colon inside the nickname or content
			// adds extra fields.
			String picture = topic.getListPic() == null || topic.getListPic().isEmpty() ? topic.getCoverImg() : topic.getListPic().get(0).getFileUrl();
			String user_defined = picture+":"+topic.getNickname()+":"+topic.getContent()+":2:"+topic.getTopicId();
            bundle.putString("user_defined", user_defined);
            readyGo(MyFriendActivity.class, bundle);
            sharePopupWindow.dismiss();
		} else if (v == iv_jubao || v == tv_jubao) {
			// The share panel (or the more sheet) is closed first, so the popups never show together.
			sharePopupWindow.dismiss();
			morePopupWindow.dismiss();
			jubaoPopupWindow.setTouchable(true);
			jubaoPopupWindow.setOutsideTouchable(true);
			jubaoPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
			jubaoPopupWindow.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
		} else if (v == rl_close) {
			sharePopupWindow.dismiss();
		} else if (v == tv_cancle) {
			morePopupWindow.dismiss();
		} else if (v ==send_tv_comment_detail){//发送评论
			submitData();			
		}
	}

	/**
	 * Sends the collect request with the literal type "2", the user's number and the topic id. A
	 * reason of "success" switches the icon to the collected drawable and anything else shows a
	 * failure toast; a network failure shows nothing and an unparsable body is only logged.
	 */
	private void addColl() {
		Api.addColl("2", InfoUtil.getKnum(), topic.getTopicId(), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
						try {
							JSONObject object = new JSONObject(responseString);
							String reason = object.getString("reason");
							if (reason.equals("success")) {
								topic_detail_heart_btn.setImageResource(R.drawable.shoucang);
								ToastUtils.show(mContext, "收藏成功");
							} else {
								ToastUtils.show(mContext, "收藏失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {}
				});
	}

	/**
	 * Mirror of addColl: on a "success" reason the icon goes back to the not-collected drawable.
	 * The server's reply never changes heart, which onClick has already flipped.
	 */
	private void delCollege() {
		Api.delCollege("2", InfoUtil.getKnum(), topic.getTopicId(), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
						try {
							JSONObject object = new JSONObject(responseString);
							String reason = object.getString("reason");
							if (reason.equals("success")) {
								topic_detail_heart_btn.setImageResource(R.drawable.weishoucang);
								ToastUtils.show(mContext, "取消收藏成功");
							} else {
								ToastUtils.show(mContext, "取消收藏失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {}
				});
	}

	/**
	 * Posts a reply built from the trimmed box text and the user's stored number, nickname and
	 * mobile, addressed to the topic and its author. Blank text stops before any request. The
	 * progress dialog is hidden in both callbacks.
	 */
	private void submitData(){
		String content = edittext_comment_detail.getText().toString().trim();
		if (AbStringUtils.isEmpty(content)) {
			AbToastUtils.show("请输入评论内容");
			return;
		}
		showProgressDialog();
		Api.sendTopicReply(InfoUtil.getKnum(), InfoUtil.getNickName(), InfoUtil.getMobile(), topic.getTopicId(), topic.getKnum(), content, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				AbLog.d(responseString);
				hideProgressDialog();
				BaseEntity bean = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
				// A body that does not parse or reports no success counts as a failed comment, and
				// the input is kept so the user can retry.
				if(bean == null || !bean.isSuccess()){
					AbToastUtils.show("评论失败");
					return;
				}
				
				// 评论成功后
				edittext_comment_detail.setText("");
				emoji_keyboard_fragment.setVisibility(View.GONE);
				toolbox_btn_face.setChecked(false);
				hideSoftInput(edittext_comment_detail);
				AbToastUtils.show("评论成功");
				
				// The reply count is a string: "4" becomes "5", and an empty count is taken as 0
				// and becomes "1".
				int count = 0;
				if(!AbStringUtils.isEmpty(topic.getReplyCount())){
					count = Integer.parseInt(topic.getReplyCount());
				}
				topic.setReplyCount((count + 1) + "");
				// Posting the updated topic with the topic-update code lets other subscribers
				// refresh their copy; refreshData then reloads the reply list so the new reply
				// appears.
				EventBus.getDefault().post(new EventCenter<Topic>(Constant.EVENT_BUS_TOPIC_UPDATE_CODE, topic));
				refreshData();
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
	 * Posts the content configured in initShare to one target. Completion code 200 counts as
	 * success; any other code is shown in the toast, and -101 gets an extra no-authorization
	 * label.
	 */
	private void share(SHARE_MEDIA shareMedia) {
		mController.postShare(mContext, shareMedia, new SnsPostListener() {

			@Override
			public void onStart() {
				ToastUtils.show(mContext, "开始分享");
			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1,SocializeEntity arg2) {
				if (arg1 == 200) {
					ToastUtils.show(mContext, "分享成功");
				} else {
					String eMsg = "";
					if (arg1 == -101) {
						eMsg = "没有授权";
					}
					ToastUtils.show(mContext, "分享失败[" + arg1 + "] " + eMsg);
				}				
			}
		});
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		topic = (Topic) extras.getSerializable("topic");
		topicId = extras.getString("topicId");
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_topic_detail;
	}

	@Override
	protected boolean isBindEventBus() {
		return false;
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
	}
	
	private void clearEditAndhideInput(View v) {
		edittext_comment_detail.setText("");
		hideSoftInput(v);
	}

	/**
	 * Hides the keyboard using the window token of the given view, so the view must be attached to
	 * a window; a missing input service is skipped.
	 */
	private void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger down, a touch outside the focused EditText hides the keyboard. Every
		// other down shows the send button, even when nothing or a non-EditText has focus.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v);
			} else {
				send_tv_comment_detail.setVisibility(View.VISIBLE);
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * rectangle, widened by 30dp on the right so taps just past the box keep the keyboard.
	 * Example: box at left 20, top 1500, 800 by 100 px at density 3 gives x 20 to 910 and y 1500
	 * to 1600, so a touch at (900, 1550) returns false. The inequalities are strict, so a touch
	 * exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth() + ScreenUtils.dpToPxInt(mContext, 30);
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void initViewsAndEvents() {
		super.initViewsAndEvents();
		
		faceFragment = FaceFragment.Instance();
		getSupportFragmentManager().beginTransaction().replace(R.id.emoji_keyboard_fragment, faceFragment).commit();
		
		// Without an id the serialized topic is used at once; with an id, initTopic fetches it and
		// runs the same two requests afterwards.
		if (topicId == null) {
			upClick();
			checkColl();
		} else {
			initTopic();
		}
		initShare();
		initJuBao();
		initShareView();
		View moreView = View.inflate(this, R.layout.more, null);
		tv_share = (TextView) moreView.findViewById(R.id.tv_share);
		tv_jubao = (TextView) moreView.findViewById(R.id.tv_jubao);
		tv_cancle = (TextView) moreView.findViewById(R.id.tv_cancle);
		tv_share.setOnClickListener(this);
		tv_jubao.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		morePopupWindow = new PopupWindow(moreView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		super.initPullRefresh();
	}

	private void initTopic() {
		// Asks for the topic by id, passing null for three filters, the user's stored position and
		// the literal 1. A network failure does nothing, so the screen stays without a header.
		Api.getTopic(topicId, null, null, null, InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(), 1, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				TopicInfo topicInfo = AbGsonUtil.json2Bean(responseString,TopicInfo.class);
				// Takes the first item of the response; an empty or unparsable result means the topic is gone.
				if (topicInfo == null || topicInfo.getData() == null || topicInfo.getData().isEmpty()) {
					AbToastUtils.show("该话题已不存在");
					finish();
					return;
				}
				// The fetched topic replaces any serialized one before checkColl and upClick read
				// its id.
				topic = topicInfo.getData().get(0);				
				checkColl();
				upClick();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * Reports a view of the topic. Only on success does the local click count grow, for example
	 * "12" to "13", with an empty count taken as 0, before the topic is broadcast. A failure is
	 * ignored.
	 */
	private void upClick() {
		Api.appTopicUpClick(topic.getTopicId(), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				int count = 0;
				if(AbStringUtils.isEmpty(topic.getClickNum())){
					count = 0;
				}else{
					count = Integer.parseInt(topic.getClickNum());
				}
				topic.setClickNum((count+1)+"");
				EventBus.getDefault().post(new EventCenter<Topic>(Constant.EVENT_BUS_TOPIC_UPDATE_CODE, topic));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
		});
	}

	/**
	 * Reads the collect status: reason "1" sets heart, "0" clears it, and any other value keeps
	 * the current state. initView runs in each of those cases, so a parsed answer always builds
	 * the header; a network failure or an unparsable body leaves the screen without one.
	 */
	private void checkColl() {
		Api.checkColl("2", InfoUtil.getKnum(), topic.getTopicId(), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
						String reason;
						try {
							reason = new JSONObject(responseString).getString("reason");
							if (reason.equals("1")) {//已收藏
								heart = true;
							} else if (reason.equals("0")) {//未收藏
								heart = false;
							}
							initView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {}
				});
	}

	/**
	 * Sets the share text, the share image and one handler for each target. The install flags are
	 * read here, and each handler must be added to the SDK before share() can post to its target.
	 */
	private void initShare() {
		// 配置需要分享的相关平台
		mController.setShareContent("【扣声扣影】国内领先的宝贝社交平台，和小伙伴一起成长，打造幸福美丽扣！  " + String.format(ApiHttpClient.getApiUrl(), "appRelease!koushengkouying.do"));
		mController.setShareImage(new UMImage(mContext, R.drawable.ic_lancher));

		// QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		qq = qqSsoHandler.isClientInstalled();

		String appID = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, appID, appSecret);
		wx = wxHandler.isClientInstalled();
		wxHandler.setTitle(title);
		wxHandler.setTargetUrl(shareUrl);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appID,appSecret);
		wxCircleHandler.setTargetUrl(shareUrl);
		wxCircleHandler.setTitle(title);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// QQ空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,"YOUR_QZONE_APP_ID", "YOUR_QZONE_APP_KEY");
		qZoneSsoHandler.setTargetUrl(shareUrl);
		qZoneSsoHandler.addToSocialSDK();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Inflates the topic header, binds the back, heart and more buttons, fills the praise row and
	 * picks a picture layout by count: 1, 2 and 4 pictures get fixed layouts and every other count
	 * uses the grid. For example 3 or 5 pictures go to the grid, while 4 fill the 2 by 2 block.
	 */
	private void initView() {
		View headerView = View.inflate(mContext, R.layout.topic_list_item_header,null);
		TextView tv_topic = (TextView) headerView.findViewById(R.id.tv_topic);
		TextView tv_subject = (TextView) headerView.findViewById(R.id.tv_subject);
		TextView topic_detail_username = (TextView) headerView.findViewById(R.id.topic_detail_username);
		TextView topic_detail_content = (TextView) headerView.findViewById(R.id.topic_detail_content);		
		TextView topic_detail_top_num1 = (TextView) headerView.findViewById(R.id.topic_detail_top_num1);
		TextView topic_detail_top_num2 = (TextView) headerView.findViewById(R.id.topic_detail_top_num2);
		TextView topic_detail_top_num3 = (TextView) headerView.findViewById(R.id.topic_detail_top_num3);
		tv_zan = (TextView) headerView.findViewById(R.id.tv_zan);
		CircularImageView topic_detail_bottom_header_photo = (CircularImageView) headerView.findViewById(R.id.topic_detail_bottom_header_photo);//头像
		ImageView iv_bj = (ImageView) headerView.findViewById(R.id.iv_bj);
		
		RoundedImageView diary_item_content_image_one=(RoundedImageView) headerView.findViewById(R.id.diary_item_content_image_one);
		LinearLayout view_image_two=(LinearLayout) headerView.findViewById(R.id.view_image_two);//多图日记
		RoundedImageView diary_item_content_image_two_one=(RoundedImageView) headerView.findViewById(R.id.diary_item_content_image_two_one);
		RoundedImageView diary_item_content_image_two_two=(RoundedImageView) headerView.findViewById(R.id.diary_item_content_image_two_two);
		LinearLayout view_image_four=(LinearLayout) headerView.findViewById(R.id.view_image_four);
		RoundedImageView diary_item_content_image_four_one=(RoundedImageView) headerView.findViewById(R.id.diary_item_content_image_four_one);
		RoundedImageView diary_item_content_image_four_two=(RoundedImageView) headerView.findViewById(R.id.diary_item_content_image_four_two);
		RoundedImageView diary_item_content_image_four_three=(RoundedImageView) headerView.findViewById(R.id.diary_item_content_image_four_three);
		RoundedImageView diary_item_content_image_four_four=(RoundedImageView) headerView.findViewById(R.id.diary_item_content_image_four_four);
		
		XGridView gv = (XGridView) headerView.findViewById(R.id.gv_image);
		
		topic_detail_back = (ImageView) headerView.findViewById(R.id.topic_detail_back);
		topic_detail_heart_btn = (ImageView) headerView.findViewById(R.id.topic_detail_heart_btn);
		topic_detail_more_btn = (ImageView) headerView.findViewById(R.id.topic_detail_more_btn);
		topic_detail_back.setOnClickListener(this);
		topic_detail_heart_btn.setOnClickListener(this);
		topic_detail_more_btn.setOnClickListener(this);
		ll = (LinearLayout) headerView.findViewById(R.id.ll);
		// The praise label shows the raw praise string from the topic; praise() later sets it to
		// the incremented count.
		tv_zan.setText(topic.getPraiseNum());
		initUserImageList();

		// The heart icon starts from the state that checkColl just set.
		if (heart) {
			topic_detail_heart_btn.setImageResource(R.drawable.shoucang);
		} else {
			topic_detail_heart_btn.setImageResource(R.drawable.weishoucang);
		}
		
		topic_detail_bottom_header_photo.setOnClickListener(new OnClickListener() {//头像点击事件
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("knum", topic.getKnum());
				readyGo(DetailInformationActivity.class, bundle);
			}
		});
		ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(topic.getHeadImg()), topic_detail_bottom_header_photo);//头像
		

		final List<MyPhoto> listPic = topic.getListPic();
		// An empty or null picture list hides all four picture containers in the final else
		// branch.
		if(listPic != null && listPic.size() != 0){
			if(listPic.size()==1){//单图
				diary_item_content_image_one.setVisibility(View.VISIBLE);
				view_image_two.setVisibility(View.GONE);
				view_image_four.setVisibility(View.GONE);
				gv.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(0).getFileUrl()), diary_item_content_image_one);
				diary_item_content_image_one.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPhotoView(listPic, 0);
					}
				});
			}
			else if(listPic.size()==2){	//两图
				diary_item_content_image_one.setVisibility(View.GONE);
				view_image_two.setVisibility(View.VISIBLE);
				view_image_four.setVisibility(View.GONE);
				gv.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(0).getFileUrl()), diary_item_content_image_two_one);
				ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(1).getFileUrl()), diary_item_content_image_two_two);
				
				diary_item_content_image_two_one.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPhotoView(listPic, 0);
					}
				});
				diary_item_content_image_two_two.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPhotoView(listPic, 1);
					}
				});
			}
			else if(listPic.size()==4){//4图
				diary_item_content_image_one.setVisibility(View.GONE);
				view_image_two.setVisibility(View.GONE);
				view_image_four.setVisibility(View.VISIBLE);
				gv.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(0).getFileUrl()), diary_item_content_image_four_one);
				ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(1).getFileUrl()), diary_item_content_image_four_two);
				ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(2).getFileUrl()), diary_item_content_image_four_three);
				ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(3).getFileUrl()), diary_item_content_image_four_four);
				diary_item_content_image_four_one.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPhotoView(listPic, 0);
					}
				});
				diary_item_content_image_four_two.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPhotoView(listPic, 1);
					}
				});
				diary_item_content_image_four_three.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPhotoView(listPic, 2);
					}
				});
				diary_item_content_image_four_four.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPhotoView(listPic, 3);
					}
				});
			}else{//多图
				diary_item_content_image_one.setVisibility(View.GONE);
				view_image_two.setVisibility(View.GONE);
				view_image_four.setVisibility(View.GONE);
				gv.setVisibility(View.VISIBLE);	
				
				gv.setAdapter(new CommonAdapter<MyPhoto>(mContext, listPic, R.layout.item_gv_image) {

					@Override
					public void convert(CommonAdapterHelper helper, MyPhoto t) {
						helper.setImageUrl(R.id.image_view, ApiHttpClient.getAbsoluteApiUrl(t.getFileUrl()));
					}
				});
				gv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						showPhotoView(listPic, position);
					}
				});
			}
		}else{
			diary_item_content_image_one.setVisibility(View.GONE);
			view_image_two.setVisibility(View.GONE);
			view_image_four.setVisibility(View.GONE);
			gv.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(topic.getCoverImg())) {
			ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(topic.getCoverImg()), iv_bj);//背景
		}
		// The header goes on top of the reply list and scrolls with it; it is added each time
		// initView runs.
		load_more_list_view.addHeaderView(headerView);
		
		tv_subject.setText(topic.getTopics());//口友圈 和 口影圈
		tv_topic.setText(topic.getSubject());//圈子名
		topic_detail_content.setText(topic.getContent());//内容
		topic_detail_username.setText(topic.getNickname());//用户名
		// The picture count shown in the header, 0 when the list is null.
		topic_detail_top_num1.setText((listPic == null ? 0 : listPic.size())+"");//图片张数
		topic_detail_top_num2.setText(topic.getReplyCount());//评论数
		topic_detail_top_num3.setText(topic.getClickNum());//点击数
	}

	/**
	 * Converts every picture to an absolute URL in list order, so currentIndex still points at the
	 * tapped picture in the viewer.
	 */
	private void showPhotoView(List<MyPhoto> listPic, int currentIndex) {
		List<String> stringList = new ArrayList<String>();
		for (MyPhoto myPhoto : listPic) {
			stringList.add(ApiHttpClient.getAbsoluteApiUrl(myPhoto.getFileUrl()));
		}
		UIHelper.showPicInPhotoView(mContext, stringList, currentIndex);
	}
	
	/**
	 * Builds the report popup around a wheel of jubaoTypes. The local tv_cancle belongs to this
	 * popup and is separate from the field of the same name that the more sheet uses. Confirm
	 * sends the report and closes the popup in the same tap.
	 */
	private void initJuBao() {
		View view = View.inflate(this, R.layout.wheel_jubao_select , null);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		WheelView jubao = (WheelView) view.findViewById(R.id.jubao);
		jubao.setViewAdapter(new ArrayWheelAdapter<String>(this, jubaoTypes));
		jubao.setVisibleItems(7);
		jubao.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// jubaoString follows the wheel; it starts at the first reason.
				jubaoString = jubaoTypes[newValue];
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				report();
				jubaoPopupWindow.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jubaoPopupWindow.dismiss();
			}
		});
		jubaoPopupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Refuses to report a topic whose author number equals the user's. Otherwise it sends the
	 * author's number, the reporter's number and the chosen reason text. Reason "succeed" or
	 * "failure" gets a toast, any other reason is silent, and an unparsable body counts as
	 * failure.
	 */
	protected void report() {
		if (topic.getKnum().equals(InfoUtil.getKnum())) {
			ToastUtils.show(mContext, "不能举报自己");
		}else{
			Api.report(topic.getKnum(), InfoUtil.getKnum(), jubaoString, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseString);
						String result = jsonObject.getString("reason");
						if (result.equals("succeed")) {
							ToastUtils.show(mContext, "举报成功");
						} else if(result.equals("failure")){
							ToastUtils.show(mContext, "举报失败");
						}
					} catch (JSONException e) {
						ToastUtils.show(mContext, "举报失败");
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToastUtils.show(mContext, "联网失败");
				}
			});
		}
	}

	/**
	 * Builds the share panel; each target icon, the report icon and the close area all route their
	 * taps to onClick.
	 */
	private void initShareView() {
		View view = View.inflate(this, R.layout.share, null);
		rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);
		iv_QQ = (ImageView) view.findViewById(R.id.iv_QQ);
		iv_wxCircle = (ImageView) view.findViewById(R.id.iv_wxCircle);
		iv_wx = (ImageView) view.findViewById(R.id.iv_wx);
		iv_sina = (ImageView) view.findViewById(R.id.iv_sina);
		iv_kouyou = (ImageView) view.findViewById(R.id.iv_kouyou);
		iv_jubao = (ImageView) view.findViewById(R.id.iv_jubao);
		rl_close.setOnClickListener(this);
		iv_QQ.setOnClickListener(this);
		iv_wxCircle.setOnClickListener(this);
		iv_wx.setOnClickListener(this);
		iv_sina.setOnClickListener(this);
		iv_kouyou.setOnClickListener(this);
		iv_jubao.setOnClickListener(this);
		sharePopupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Rebuilds the praise row from scratch. Cell 0 is always the praise button, followed by one
	 * cell for each praiser, so the loop runs size + 1 times and cell i shows praiser i - 1. With
	 * 3 praisers that gives 4 cells, the last three showing praisers 0 to 2. With no praisers only
	 * the button is added.
	 */
	private void initUserImageList() {
		ll.removeAllViews();
		if(topic.getListPraise() != null && topic.getListPraise().size() != 0){
			for (int i = 0; i < topic.getListPraise().size() + 1; i++) {
				View view = View.inflate(mContext, R.layout.layout_im_zan, null);
				final ImageView im = (ImageView) view.findViewById(R.id.im);
				if (i == 0) {
					im.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zancircle));
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							praise();
						}
					});
				} else {
					final String knum = topic.getListPraise().get(i - 1).getKnum();
					// One user-info request for each praiser. The responses may arrive in any
					// order, but each one writes only into the image view captured for its own
					// cell.
					Api.getUserInfo(knum, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,String responseString) {
							UserInfo userInfo = AbGsonUtil.json2Bean(responseString, UserInfo.class);
							// A user the server no longer has (no data) gets the default picture.
							if (userInfo != null && userInfo.getData() != null && !userInfo.getData().isEmpty() && userInfo.getData().get(0).getHeadImg() != null) {
								ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(userInfo.getData().get(0).getHeadImg()), im);
							} else {
								im.setBackgroundResource(R.drawable.user);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						}
					});
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle  bundle = new Bundle();
							bundle.putString("knum", knum);
							readyGo(DetailInformationActivity.class, bundle);
						}
					});
				}
				ll.addView(view);
			}
		}else{
			View view = View.inflate(mContext, R.layout.layout_im_zan, null);
			final ImageView im = (ImageView) view.findViewById(R.id.im);
			im.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zancircle));
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					praise();
				}
			});
			ll.addView(view);
		}
	}

	/**
	 * Sends a praise for the topic from the user. On "succeed" the count goes up, for example "7"
	 * to "8" with empty taken as 0, the topic is broadcast, and a cell with the user's own avatar
	 * is appended to the end of the row. Any other reason is treated as an earlier praise.
	 */
	protected void praise() {
		Api.appTopicUpPrise(topic.getTopicId(), InfoUtil.getKnum(),new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseString);
							String result = jsonObject.getString("reason");
							if (result.equals("succeed")) {
								ToastUtils.show(mContext, "点赞成功");
								// An empty praise count is taken as 0, as the counters above do.
								int praiseNum = AbStringUtils.isEmpty(topic.getPraiseNum()) ? 0 : Integer.parseInt(topic.getPraiseNum());
								tv_zan.setText(praiseNum + 1 + "");
								topic.setPraiseNum((praiseNum+1)+"");
								EventBus.getDefault().post(new EventCenter<Topic>(Constant.EVENT_BUS_TOPIC_UPDATE_CODE, topic));

								// The appended avatar cell has no click listener, unlike the
								// praiser cells built in initUserImageList.
								View view = View.inflate(mContext,R.layout.layout_im_zan, null);
								final ImageView im = (ImageView) view.findViewById(R.id.im);
								ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(InfoUtil.getHeadImg()), im);
								ll.addView(view);
							} else {
								ToastUtils.show(mContext, "已经点过赞了");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						ToastUtils.show(mContext, "点赞失败");
					}
				});
	}

	@Override
	protected void initListener() {
		send_tv_comment_detail.setOnClickListener(this);
		edittext_comment_detail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				emoji_keyboard_fragment.setVisibility(View.GONE);
				toolbox_btn_face.setChecked(false);
			}
		});
		
		toolbox_btn_face.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					emoji_keyboard_fragment.setVisibility(View.VISIBLE);
					hideSoftInput(edittext_comment_detail);
				}
				else{
					emoji_keyboard_fragment.setVisibility(View.GONE);
				}
			}
		});
	
	}

	@Override
	protected void initAdapter() {
		// One row per reply. The avatar opens the replier's profile, the time is shown through
		// friendlyTime, and the content is rendered by EmojiUtil so emoji codes show inside the
		// text. The avatar is loaded only when the reply has an image path.
		mAdapter = new CommonAdapter<Reply>(mContext, R.layout.topic_list_item) {
			
			@Override
			public void convert(CommonAdapterHelper helper, Reply t) {
				CircularImageView topic_detail_bottom_header_photo=helper.getView(R.id.iv_user);
				TextView tv_name=helper.getView(R.id.tv_name);	
				TextView tv_time=helper.getView(R.id.tv_time);		
				TextView tv_content=helper.getView(R.id.tv_content);
				
				final String areknum=t.getReplyknum();
				topic_detail_bottom_header_photo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("knum", areknum);
						readyGo(DetailInformationActivity.class, bundle);						
					}
				});
				
				tv_name.setText(t.getReplyname());
				tv_time.setText(AbDateUtils.friendlyTime(t.getCreatetime()));
				if(t.getHeadimg() != null) {
					ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(t.getHeadimg()), topic_detail_bottom_header_photo);
				}
				try {
					EmojiUtil.handlerEmojiText(tv_content, t.getReplycontent(), mContext);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void loadData() {
		String id = "";
		if(topic == null){
			id = topicId;
		}else{
			id = topic.getTopicId();
		}
		Api.getTopicReply(id, mPage, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				AbLog.d(responseString);
				ReplyInfo replyInfo = AbGsonUtil.json2Bean(responseString, ReplyInfo.class);
				// A body that does not parse is reported to the base as a failed load.
				if (replyInfo == null) {
					onLoadDataFail();
					return;
				}
				// With a hint, no replies shows in the list and keeps the topic header in view.
				onLoadDataSuccess(replyInfo.getData(), "暂无评论");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
				onLoadDataFail();
			}
		});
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
	protected boolean toggleOverridePendingTransition() {
		return false;
	}

	@Override
	protected BaseFragmentActivity.TransitionMode getOverridePendingTransitionMode() {
		return null;
	}

	@Override
	protected View getLoadingTargetView() {
		return super.getLoadingTargetView();
	}
	
	/**
	 * Converts dp to px and rounds to the nearest pixel: 10dp at density 3 gives 30.5, which the
	 * int cast truncates to 30.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * The reverse conversion, also rounded: 100px at density 3 gives 33.8, which truncates to 33.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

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
                edittext_comment_detail.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView(edittext_comment_detail.getText().length());
                return;
            }
            edittext_comment_detail.getText().delete(index, text.length());
            displayTextView(edittext_comment_detail.getText().length());
            return;
        }
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        edittext_comment_detail.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        displayTextView(edittext_comment_detail.getText().length());
	}
	@Override
	public void onEmojiClick(Emoji emoji) {
		if (emoji != null) {
            int index = edittext_comment_detail.getSelectionStart();
            Editable editable = edittext_comment_detail.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
            displayTextView(index + emoji.getContent().length());
        }
	}
	
	/**
	 * Re-runs EmojiUtil over the whole text of the box, then restores the cursor to the given
	 * index; a failure while rendering is only logged.
	 */
	private void displayTextView( int index) {
        try {
            EmojiUtil.handlerEmojiText(edittext_comment_detail, edittext_comment_detail.getText().toString(), this);
            edittext_comment_detail.setSelection(index);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
}
