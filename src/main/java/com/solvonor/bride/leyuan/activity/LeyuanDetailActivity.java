/*
 * Shows one post and keeps its counters in step with the server. getBundleExtras decides the path:
 * with a post passed in, initViewsAndEvents shows it and counts the view at once; with only an id,
 * loadRelease fetches the first match and then does the same. All actions read and change the
 * single mReleaseEntity. Each counter is raised only after the server agrees, and countsChanged
 * then redraws and posts that same object. onClick and the comment bar do nothing until
 * mReleaseEntity is set, and onEventComing raises replyCount while the post is shown.
 */
package com.solvonor.bride.leyuan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbDateUtils;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.find.publish.ArrayWheelAdapter;
import com.solvonor.bride.find.publish.OnWheelChangedListener;
import com.solvonor.bride.find.publish.WheelView;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.kouxin.activity.CommentDetailActivity;
import com.solvonor.bride.utils.InfoUtil;
import com.solvonor.bride.utils.UIHelper;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post's detail: the post given in "ReleaseEntity" or loaded by "id", its view being counted,
 * praise, following its author or deleting one's own post, a share popup and a report popup, both
 * anchored to the bottom of ll_main; the comment bar opens the post's comments. Changes are posted
 * for the lists: 6610 counters, 6607 follow, 6604 removed.
 */
public class LeyuanDetailActivity extends BaseFragmentActivity implements OnClickListener{
	
	@BindView(R.id.detail_coment_bar)
	private LinearLayout detail_coment_bar;
	@BindView(R.id.ll_main)
	private LinearLayout ll_main;
	@BindView(R.id.iv_share)
	private ImageView iv_share;
	@BindView(R.id.leyuan_back)
	private ImageView leyuan_back;
	@BindView(R.id.detail_head)
	private ImageView detail_head;
	@BindView(R.id.detail_name)
	private TextView detail_name;
	@BindView(R.id.detail_date)
	private TextView detail_date;
	@BindView(R.id.detail_content)
	private TextView detail_content;
	@BindView(R.id.detail_pics)
	private LinearLayout detail_pics;
	@BindView(R.id.detail_see_num)
	private TextView detail_see_num;
	@BindView(R.id.detail_zan_num)
	private TextView detail_zan_num;
	@BindView(R.id.detail_share_num)
	private TextView detail_share_num;
	@BindView(R.id.detail_comment_num)
	private TextView detail_comment_num;
	@BindView(R.id.detail_zan)
	private TextView detail_zan;
	@BindView(R.id.detail_follow)
	private TextView detail_follow;
	@BindView(R.id.detail_delete)
	private TextView detail_delete;

	/**
	 * Used only when no post object came with the intent.
	 */
	private String mReleaseId;
	/**
	 * Null until passed in or loaded; every action after that reads and changes this one object.
	 */
	private ReleaseEntityResult.ReleaseEntity mReleaseEntity;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	private RelativeLayout rl_close;
	/**
	 * Share popup views, filled by initShareView and told apart by identity in onClick.
	 */
	private ImageView iv_QQ, iv_wxCircle, iv_wx, iv_sina, iv_kouyou, iv_jubao;
	PopupWindow jubaoPopupWindow;
	private PopupWindow sharePopupWindow;
	private String[] jubaoItems = { "举报不实信息", "发布垃圾广告", "泄露他人隐私" };
	/**
	 * The reason the wheel shows: its first item until the wheel reports a change.
	 */
	private String jubaoString = jubaoItems[0];
	@Override
	protected void getBundleExtras(Bundle extras) {
		// Either extra may be absent. A missing "ReleaseEntity" leaves mReleaseEntity null, which
		// sends initViewsAndEvents to loadRelease.
		mReleaseId = extras.getString("id");
		mReleaseEntity = (ReleaseEntityResult.ReleaseEntity) extras.getSerializable("ReleaseEntity");
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.comment_detail;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
		// 6603: a reply was sent from this post's comments
		if (eventCenter.getEventCode() == 6603 && mReleaseEntity != null) {
			mReleaseEntity.replyCount++;
			countsChanged();
		}
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}
	//举报
	private void initJuBao() {
		// Builds the report popup once; it is shown only from the share popup's report icon.
		View view = View.inflate(this, R.layout.wheel_jubao_select,null);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_ok =(TextView) view.findViewById(R.id.tv_ok);
		WheelView jubao = (WheelView) view.findViewById(R.id.jubao);
		// The wheel lists jubaoItems in order, so a wheel index is an index into that array.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, jubaoItems);
		jubao.setViewAdapter(adapter);
		jubao.setVisibleItems(7);
		jubao.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				jubaoString = jubaoItems[newValue];
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The report goes out with the reason held at the time of the tap, then the popup
				// closes.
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
		// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values: full width, and the
		// height of the content.
		jubaoPopupWindow = new PopupWindow(view,-1, -2);
	}
	//分享
    private void initShareView(){
    	View view=View.inflate(this, R.layout.share, null);
    	rl_close=(RelativeLayout)view.findViewById(R.id.rl_close);
    	iv_QQ=(ImageView)view.findViewById(R.id.iv_QQ);
    	iv_wxCircle=(ImageView)view.findViewById(R.id.iv_wxCircle);
    	iv_wx=(ImageView)view.findViewById(R.id.iv_wx);
    	iv_sina=(ImageView)view.findViewById(R.id.iv_sina);
    	iv_kouyou=(ImageView)view.findViewById(R.id.iv_kouyou);
    	iv_jubao=(ImageView)view.findViewById(R.id.iv_jubao);
    	// Every share-popup view routes to this activity's onClick.
    	rl_close.setOnClickListener(this);
    	iv_QQ.setOnClickListener(this);
    	iv_wxCircle.setOnClickListener(this);
    	iv_wx.setOnClickListener(this);
    	iv_sina.setOnClickListener(this);
    	iv_kouyou.setOnClickListener(this);
    	iv_jubao.setOnClickListener(this);
    	sharePopupWindow=new PopupWindow(view, -1, -2);
    }
	@Override
	protected void initViewsAndEvents() {
		iv_share.setOnClickListener(this);
		// Both popups are built before any click can show them.
		initJuBao();
		initShareView();
		detail_coment_bar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// the comments need the post (its author's knum) to send a reply
				if (mReleaseEntity == null) {
					return;
				}
				// The comments screen gets both the id and the whole post.
				Intent intent=new Intent(LeyuanDetailActivity.this, CommentDetailActivity.class);
				intent.putExtra("id", mReleaseEntity.releaseid);
				intent.putExtra("ReleaseEntity", mReleaseEntity);
				startActivity(intent);
			}
		});
		leyuan_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		detail_zan.setOnClickListener(this);
		detail_follow.setOnClickListener(this);
		detail_delete.setOnClickListener(this);
		// The view is counted only once the post object is there, since upClick needs its
		// releaseid.
		if (mReleaseEntity != null) {
			showRelease();
			upClick();
		} else {
			loadRelease();
		}
	}

	/** Loads the post by its id when only the id was given. */
	private void loadRelease() {
		showProgressDialog();
		// Page 1 with 10 per page; only the first match is used.
		Api.appReleaseGetList(mReleaseId, InfoUtil.getKnum(), null, null, InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(), 1, 10, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
				hideProgressDialog();
				AbToastUtils.show("网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				AbLog.d(responseString);
				hideProgressDialog();
				// A body of "notexsit" is treated as no result without being parsed.
				ReleaseEntityResult bean = "notexsit".equals(responseString) ? null
						: AbGsonUtil.json2Bean(responseString, ReleaseEntityResult.class);
				// When the post is missing, the screen stays empty and every click stays ignored,
				// because mReleaseEntity remains null.
				if (bean == null || bean.data == null || bean.data.isEmpty()) {
					AbToastUtils.show("该日记已不存在");
					return;
				}
				// Only the first entry is kept; upClick then counts this view.
				mReleaseEntity = bean.data.get(0);
				showRelease();
				upClick();
			}
		});
	}

	private void showRelease() {
		// Requires mReleaseEntity to be set; both callers set or check it first.
		ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(mReleaseEntity.headImg), detail_head);
		detail_name.setText(mReleaseEntity.nickname);
		detail_date.setText(AbDateUtils.friendlyTime(mReleaseEntity.createtime));
		detail_content.setText(mReleaseEntity.content);
		// Cleared first so that showing again does not stack a second set of images.
		detail_pics.removeAllViews();
		final List<String> urls = new ArrayList<String>();
		if (mReleaseEntity.listPic != null) {
			for (ReleaseEntityResult.ReleaseEntity.ListPicEntity pic : mReleaseEntity.listPic) {
				urls.add(ApiHttpClient.getAbsoluteApiUrl(pic.fileUrl));
			}
		}
		// All images share one urls list and each listener keeps its own index, so tapping the
		// third image opens the viewer at index 2 of the full list.
		for (int i = 0; i < urls.size(); i++) {
			final int index = i;
			ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.item_detail_image, detail_pics, false);
			ImageLoader.getInstance().displayImage(urls.get(i), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showPicInPhotoView(mContext, urls, index);
				}
			});
			detail_pics.addView(image);
		}
		// one's own post can be deleted, another's author followed
		boolean mine = mReleaseEntity.knum != null && mReleaseEntity.knum.equals(InfoUtil.getKnum());
		detail_delete.setVisibility(mine ? View.VISIBLE : View.GONE);
		detail_follow.setVisibility(mine ? View.GONE : View.VISIBLE);
		// The follow label reflects the attention flag the server sent with the post.
		detail_follow.setText(mReleaseEntity.isAttention() ? "已关注" : "+关注");
		showCounts();
	}

	private void showCounts() {
		// Counters are shown as plain numbers from the entity and redrawn after each local raise.
		detail_see_num.setText(mReleaseEntity.clickNum + "");
		detail_zan_num.setText(mReleaseEntity.praiseNum + "");
		detail_share_num.setText(mReleaseEntity.shareNum + "");
		detail_comment_num.setText(mReleaseEntity.replyCount + "");
	}

	/** Shows changed counters and hands them to the lists (6610). */
	private void countsChanged() {
		showCounts();
		// Posts the changed entity itself, so listeners receive the updated counters.
		EventBus.getDefault().post(new EventCenter<ReleaseEntityResult.ReleaseEntity>(6610, mReleaseEntity));
	}

	/** Counts this view of the post. */
	private void upClick() {
		Api.appReleaseUpClick(mReleaseEntity.releaseid, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseEntity bean = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
				if (bean != null && bean.isSuccess()) {
					// The view counter is raised only on a reported success; a failure is only
					// logged.
					mReleaseEntity.clickNum++;
					countsChanged();
				}
			}
		});
	}

	private void praise() {
		showProgressDialog();
		Api.appReleaseUpPraise(mReleaseEntity.releaseid, InfoUtil.getKnum(), new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
				hideProgressDialog();
				AbToastUtils.show("网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				AbLog.d(responseString);
				hideProgressDialog();
				BaseEntity bean = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
				if (bean != null && bean.isSuccess()) {
					// Counted locally only after the server accepts the praise.
					mReleaseEntity.praiseNum++;
					countsChanged();
					AbToastUtils.show("点赞成功");
				} else {
					// An unparsable reply shows a generic failure; otherwise the server's reason
					// is shown.
					AbToastUtils.show(bean == null ? "点赞失败" : bean.reason);
				}
			}
		});
	}

	/** Follows the author, or stops following (the server toggles); the lists hear 6607. */
	private void follow() {
		showProgressDialog();
		// Sends the author's knum and the current user's; the server decides whether this follows
		// or unfollows.
		Api.appUserAttentionAndCancel(mReleaseEntity.knum, InfoUtil.getKnum(), new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
				hideProgressDialog();
				AbToastUtils.show("网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				AbLog.d(responseString);
				hideProgressDialog();
				BaseEntity bean = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
				// 200: now following; 500: the follow was cancelled
				if (bean != null && (bean.isSuccess() || bean.isExist())) {
					// isSuccess() sets the new state, so the cancelled case stores false and the
					// label falls back to "+关注".
					mReleaseEntity.setIsAttention(bean.isSuccess());
					detail_follow.setText(mReleaseEntity.isAttention() ? "已关注" : "+关注");
					AbToastUtils.show(mReleaseEntity.isAttention() ? "关注成功" : "已取消关注");
					// Posted only when the state changed; on failure the lists hear nothing.
					EventBus.getDefault().post(new EventCenter<ReleaseEntityResult.ReleaseEntity>(6607, mReleaseEntity));
				} else {
					AbToastUtils.show("操作失败");
				}
			}
		});
	}

	/** Deletes one's own post; the lists drop it (6604). */
	private void delete() {
		showProgressDialog();
		Api.appReleaseDelete(mReleaseEntity.releaseid, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
				hideProgressDialog();
				AbToastUtils.show("网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				AbLog.d(responseString);
				hideProgressDialog();
				BaseEntity bean = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
				if (bean != null && bean.isSuccess()) {
					// The event goes out before finish(), so the lists drop the post even as this
					// screen closes.
					EventBus.getDefault().post(new EventCenter<ReleaseEntityResult.ReleaseEntity>(6604, mReleaseEntity));
					AbToastUtils.show("删除成功");
					finish();
				} else {
					// On failure the screen stays open with the post unchanged.
					AbToastUtils.show("删除失败");
				}
			}
		});
	}

	/** Reports the post's author with the reason picked on the wheel. */
	private void report() {
		// Reporting one's own post is refused before any request is made.
		if (mReleaseEntity.knum.equals(InfoUtil.getKnum())) {
			AbToastUtils.show("不能举报自己");
			return;
		}
		Api.report(mReleaseEntity.knum, InfoUtil.getKnum(), jubaoString, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbToastUtils.show("联网失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// Success means a "reason" of "succeed". A body without that key, or one that
					// is not JSON at all, counts as a failure through the JSONException branch.
					String reason = new JSONObject(responseString).getString("reason");
					AbToastUtils.show(reason.equals("succeed") ? "举报成功" : "举报失败");
				} catch (JSONException e) {
					AbToastUtils.show("举报失败");
				}
			}
		});
	}

	private void share(SHARE_MEDIA media) {
		// The post's text is the shared content for every platform.
		mController.setShareContent(mReleaseEntity.content);
		mController.postShare(mContext, media, new SnsPostListener() {
			@Override
			public void onStart() {
				AbToastUtils.show("开始分享");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
				// Only code 200 counts the share on the server, through upShare.
				if (code == 200) {
					AbToastUtils.show("分享成功");
					upShare();
				} else {
					// Other codes appear in the toast; for example, a code of 5000 shows
					// 分享失败[5000].
					AbToastUtils.show("分享失败[" + code + "]");
				}
			}
		});
	}

	/** Counts a share that went through. */
	private void upShare() {
		Api.appReleaseUpShare(mReleaseEntity.releaseid, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseEntity bean = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
				if (bean != null && bean.isSuccess()) {
					// The share counter rises only when the server confirms.
					mReleaseEntity.shareNum++;
					countsChanged();
				}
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
	protected boolean isBindEventBus() {
		return true;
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
		// nothing to act on until the post is there
		if (mReleaseEntity == null) {
			return;
		}
		// The three post actions act on the post directly; the rest drive the two popups.
		if (v == detail_zan) {
			praise();
		} else if (v == detail_follow) {
			follow();
		} else if (v == detail_delete) {
			delete();
		} else if(v == iv_share){
			sharePopupWindow.setTouchable(true);
			sharePopupWindow.setOutsideTouchable(true);
			// An empty bitmap drawable gives the popup a background, which PopupWindow needs
			// before an outside touch can dismiss it.
			sharePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
			sharePopupWindow.showAtLocation(ll_main, Gravity.BOTTOM,0,0);
		}else if (v == iv_QQ) {
			// Each platform icon starts its share and then closes the popup.
			shareQQ();
			sharePopupWindow.dismiss();
		}else if(v == iv_wxCircle){
			shareWXCircle();
			sharePopupWindow.dismiss();
		}else if(v == iv_wx){
			shareWX();
			sharePopupWindow.dismiss();
		}else if(v == iv_sina){
			shareSina();
			sharePopupWindow.dismiss();
		}else if(v == iv_kouyou){
			sharePopupWindow.dismiss();
		}else if(v == iv_jubao){
			// The share popup closes before the report popup opens from the same bottom anchor.
			sharePopupWindow.dismiss();
			jubaoPopupWindow.setTouchable(true);
			jubaoPopupWindow.setOutsideTouchable(true);
			jubaoPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
			jubaoPopupWindow.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);
		}else if(v == rl_close){
			// The close area only dismisses the share popup.
			sharePopupWindow.dismiss();
		}
	}

	/**
	 * These wrappers map each popup icon to its SHARE_MEDIA platform for share.
	 */
	private void shareSina() {
		share(SHARE_MEDIA.SINA);
	}
	private void shareWX() {	
		share(SHARE_MEDIA.WEIXIN);
	}
	private void shareWXCircle() {
		share(SHARE_MEDIA.WEIXIN_CIRCLE);
	}
	private void shareQQ() {
		share(SHARE_MEDIA.QQ);
	}
	
}
