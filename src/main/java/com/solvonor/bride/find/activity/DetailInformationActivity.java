/*
 * Shows one member's profile screen. It has a header with that member's details and a blurred copy
 * of their avatar, a paged list of their posts, and follow, message, share and report actions.
 * getBundleExtras reads knum, which every request sends, and initViewsAndEvents runs init. init
 * sets up the share handlers and both popups, then starts two requests without waiting on either:
 * the user-info load, which builds the header and wires its buttons, and the first page of posts.
 * Load-more and retry read the shared page counter, and the follow button picks follow or unfollow
 * from the label text that the attention calls write.
 */
package com.solvonor.bride.find.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dream.library.utils.AbDensityUtils;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.LoadMoreListView;
import com.dream.library.widgets.XGridView;
import com.dream.library.widgets.XSwipeRefreshLayout;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.entity.ReleaseEntityResult.ReleaseEntity;
import com.solvonor.bride.find.publish.ArrayWheelAdapter;
import com.solvonor.bride.find.publish.OnWheelChangedListener;
import com.solvonor.bride.find.publish.WheelView;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.kouxin.activity.MessageActivity2;
import com.solvonor.bride.leyuan.activity.LeyuanDetailActivity;
import com.solvonor.bride.model.User;
import com.solvonor.bride.model.UserInfo;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.FastBlur;
import com.solvonor.bride.utils.InfoUtil;
import com.solvonor.bride.utils.UIHelper;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the one click listener for the header views, the top bar and every icon in the
 * share popup; onClick routes each click by view id.
 */
public class DetailInformationActivity extends BaseFragmentActivity implements
		OnClickListener {
	@BindView(R.id.iv_back)
	private ImageView iv_back;
	@BindView(R.id.iv_share)
	private ImageView iv_share;
	@BindView(R.id.tv_name)
	private TextView tv_name;
	@BindView(R.id.ll)
	private LinearLayout ll;
	@BindView(R.id.iv_send_message)
	private ImageView iv_send_message;
	@BindView(R.id.tv_send_message)
	private TextView tv_send_message;
	@BindView(R.id.iv_add_follow)
	private ImageView iv_add_follow;
	@BindView(R.id.rl_add_follow)
	private RelativeLayout rl_add_follow;
	@BindView(R.id.tv_add_follow)
	private TextView tv_add_follow;
	@BindView(R.id.rl_send_message)
	private RelativeLayout rl_send_message;
	@BindView(R.id.swipe_refresh_layout)
	private XSwipeRefreshLayout swipe_refresh_layout;
	@BindView(R.id.load_more_list_view)
	private LoadMoreListView pla_load_more_list_view;
	/**
	 * Holds only the page most recently returned by getDiaryList; the adapter keeps the
	 * accumulated rows.
	 */
	private List<ReleaseEntity> mReleaseEntityList;
	/**
	 * Number of posts requested per call, sent together with page.
	 */
	protected int mPageSize = 10;
	private CommonAdapter<ReleaseEntity> adapter;
	private CircularImageView iv_user;
	private ImageView iv_gengle, iv_headerimg;
	private TextView tv_rq, tv_follow, tv_address, tv_more, tv_job;
	@BindView(R.id.rl_main)
	private RelativeLayout rl_main;
	private RelativeLayout rl, rl_close;
	private ImageView iv_QQ, iv_wxCircle, iv_wx, iv_sina, iv_kouyou, iv_jubao;
	/**
	 * Built in initShareView, shown from the share icon, and dismissed after most share picks or a
	 * tap on the close area.
	 */
	private PopupWindow sharePopupWindow;
	/**
	 * The one share service instance: initShare loads its content and platform handlers, and share
	 * posts through it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * knum is the shown member's id from the extras; comparing it with InfoUtil.getKnum() tells
	 * whether the screen shows the signed-in member.
	 */
	private String name, knum;
	/**
	 * Gates the chat-contact changes in attentionUser and delAttention; it starts false.
	 */
	private boolean isAttention = false;
	private User user;
	/**
	 * Optional post handed in by the caller; when present, follow changes update its flag and are
	 * broadcast with it.
	 */
	ReleaseEntity mReleaseEntity;
	/**
	 * qq and wx record whether the client apps were found in initShare; onClick refuses those
	 * share targets when the flag is false.
	 */
	private boolean qq;
	private boolean wx;
	private boolean qzone;
	private int flag = 1;
	/**
	 * Next page to fetch, starting at 1; load-more raises it before fetching, and adapterData
	 * replaces the rows only while it is 1.
	 */
	private int page = 1;
	protected static final int SUCCESS = 0;
	/**
	 * Drawing-cache bitmap captured in applyBlur and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	PopupWindow jubaoPopupWindow;
	/**
	 * Order matters: the report wheel's index is used directly as an index into this array.
	 */
	private String[] jubaoReasons = { "举报不实信息", "发布垃圾广告" , "泄露他人隐私" };
	/**
	 * Declared after jubaoReasons so its initializer sees the filled array; report sends this
	 * value, which stays the first reason until the wheel moves.
	 */
	private String jubaoString = jubaoReasons[0];
	/**
	 * getApiUrl() is used as a format pattern with the path as its argument; the result is the
	 * link set on the share handlers.
	 */
	private String shareUrl = String.format(ApiHttpClient.getApiUrl(),
			"appRelease!koushengkouying.do");
	/**
	 * Title that initShare sets on both wx handlers.
	 */
	private String title = "每个人都是自己的宝贝！";

	/**
	 * Share handlers are registered before the popups whose icons use them, and initData comes
	 * after the listeners so the load-more and item handlers exist before rows arrive.
	 */
	private void init() {
		// Written this way round, a missing knum does not throw here. On one's own profile ll is
		// hidden and no attention check is sent.
		if (InfoUtil.getKnum().equals(knum)) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
			checkAttention();
		}
		initShare();
		initListener();
		initData();
		initShareView();
		initJuBao();
	}

	/**
	 * Asks the server whether the signed-in member follows knum and sets the follow label and icon
	 * to match; onClick later reads that label to choose between attentionUser and delAttention.
	 */
	private void checkAttention() {
		Api.appUserCheckAttention(knum, InfoUtil.getKnum(),
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							// The reason field carries the state: "0" sets the add-follow label,
							// "1" the cancel-follow label. Any other value leaves the label as it
							// was, and a JSON error is only logged.
							String code = jsonObject.getString("reason");
							if ("0".equals(code)) {
								tv_add_follow.setText("加关注");
								iv_add_follow.setImageResource(R.drawable.foot_icon_2);
							} else if ("1".equals(code)) {
								tv_add_follow.setText("取消关注");
								iv_add_follow.setImageResource(R.drawable.gou);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed check changes nothing, so the label keeps its layout value and the
					// follow button acts on that value.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}

	private void initListener() {
		// 设置刷新颜色主题
		swipe_refresh_layout.setColorSchemeColors(
				getResources().getColor(com.tb.emoji.R.color.gplus_color_1),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_2),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_3),
				getResources().getColor(com.tb.emoji.R.color.gplus_color_4));
		swipe_refresh_layout.setRefreshing(false);

		pla_load_more_list_view
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// page is raised before the fetch. If that fetch fails, the retry in the
						// error view asks for the same raised page, so a failure on page 2 retries
						// page 2, not page 1.
						page++;
						getDiaryList();
					}

				});
		pla_load_more_list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the header view added in initView at position 0, so position - 1
				// is the adapter index; taps on the header or beyond the list's range are ignored.
				if (position - 1 >= 0
						&& position - 1 < adapter.getList().size()) {
					Bundle bundle = new Bundle();
					// The detail screen receives both the whole entity and its releaseid.
					bundle.putSerializable("ReleaseEntity", adapter.getList()
							.get(position - 1));
					bundle.putString("id", adapter.getList().get(position - 1)
							.releaseid);
					readyGo(LeyuanDetailActivity.class, bundle);
				}
			}
		});
	}

	private void initData() {

		showLoading();
		Api.getUserInfo(knum, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A parse that yields null is sent to onFailure with a null throwable, so it shows
				// the same toast as a network error.
				UserInfo bean = AbGsonUtil.json2Bean(responseString,
						UserInfo.class);
				if (bean == null) {
					onFailure(statusCode, headers, responseString, null);
					return;
				}
				// Only the first entry of data is used; get(0) needs data to hold at least one
				// user.
				user = bean.getData().get(0);
				// initView runs only once user is set, because it reads user at once and wires the
				// buttons whose handlers read it.
				initView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Without the user there is no header and the buttons that read it stay idle; back
				// still closes the screen.
				AbLog.e(throwable);
				AbToastUtils.show("网络异常，请稍后重试");
				iv_back.setOnClickListener(DetailInformationActivity.this);
			}
		});
		// Fetches whatever page holds, which is 1 on this first call.
		getDiaryList();
		swipe_refresh_layout.setRefreshing(false);
	}

	/**
	 * Fetches one page of knum's posts, with the other filters passed as null, and feeds it to
	 * adapterData, which replaces or appends the rows depending on page.
	 */
	private void getDiaryList() {
		Api.appReleaseGetList(null, knum, null, null, null, null, page,
				mPageSize, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						AbLog.d(s);
						// The loading view shown in initData is hidden here and in onFailure, not
						// by the user-info reply.
						hideLoading();
						ReleaseEntityResult releaseEntityResult = AbGsonUtil
								.json2Bean(s, ReleaseEntityResult.class);
						// An unparseable reply takes the failure path, which shows the error view
						// with a retry.
						if (releaseEntityResult == null) {
							onFailure(i, headers, s, null);
							return;
						}
						mReleaseEntityList = releaseEntityResult.data;
						// A null data list means there are no more pages: adapterData ignores the
						// null, the footer finishes and load-more is switched off. A non-null
						// list, even an empty one, keeps load-more on.
						if (mReleaseEntityList == null) {
							adapterData(mReleaseEntityList);
							pla_load_more_list_view.onLoadMoreComplete();
							pla_load_more_list_view.setCanLoadMore(false);
						} else {
							swipe_refresh_layout.setRefreshing(false);
							adapterData(mReleaseEntityList);
							pla_load_more_list_view.onLoadMoreComplete();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, String s,
							Throwable throwable) {
						AbLog.e(throwable);
						hideLoading();
						// The error view's click retries with the current page; page is not rolled
						// back first.
						toggleShowError(true, "网络异常，点击重试", new OnClickListener() {
							@Override
							public void onClick(View v) {
								getDiaryList();
							}
						});
					}
				});
	}

	/**
	 * Builds the adapter once, on the first reply, and attaches it to the list; later calls only
	 * change its contents. A null list leaves the rows as they are. Page 1 replaces every row, and
	 * any higher page appends, so page 2's ten posts land after page 1's ten.
	 */
	private void adapterData(final List<ReleaseEntity> list) {
		if (adapter == null) {
			adapter = new CommonAdapter<ReleaseEntity>(mContext,
					R.layout.item_list_diary) {
				@Override
				public void convert(final CommonAdapterHelper helper,
						final ReleaseEntity ReleaseEntity) {
					// Binds the row's text fields: the counts become strings by concatenation, and
					// createtime goes through friendlyTime.
					helper.setImageUrl(R.id.diary_item_head,
							ApiHttpClient.getAbsoluteApiUrl(ReleaseEntity.headImg))
							.setText(R.id.diary_item_name,
									ReleaseEntity.nickname)
							.setText(R.id.diary_item_see_num,
									ReleaseEntity.clickNum + "")
							.setText(R.id.diary_item_date,
									AbDateUtils
											.friendlyTime(ReleaseEntity.createtime))
							.setText(R.id.diary_item_content,
									ReleaseEntity.content)
							.setText(R.id.diary_item_comment_num,
									ReleaseEntity.replyCount + "")
							.setText(R.id.diary_item_zan_num,
									ReleaseEntity.praiseNum + "")
							.setText(R.id.diary_item_share_num,
									ReleaseEntity.shareNum + "")
							.setOnClickListener(R.id.diary_item_see,
									new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									})
							.setOnClickListener(R.id.diary_item_comment_icon,
									new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									})
							.setOnClickListener(R.id.diary_item_comment_zan,
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The progress dialog opened here is closed in both
											// callbacks.
											showProgressDialog();
											// 点赞的人是我
											Api.appReleaseUpPraise(
													ReleaseEntity.releaseid,
													InfoUtil.getKnum(),
													new TextHttpResponseHandler() {

														@Override
														public void onSuccess(
																int i,
																Header[] headers,
																String s) {
															AbLog.d(s);
															hideProgressDialog();
															BaseEntity baseEntity = AbGsonUtil
																	.json2Bean(
																			s,
																			BaseEntity.class);
															// A null parse reuses onFailure, which closes the
															// dialog and shows the network toast.
															if (baseEntity == null) {
																onFailure(i, headers, s, null);
																return;
															}
															if (baseEntity
																	.isSuccess()) {
																// Only the shown count changes, to praiseNum + 1, so
																// 4 displays as 5; the entity's praiseNum field
																// stays 4.
																helper.setText(
																		R.id.diary_item_zan_num,
																		(ReleaseEntity.praiseNum + 1)
																				+ "");
															} else {
																// A refused praise shows the server's reason text.
																AbToastUtils
																		.show(baseEntity.reason);
															}
														}

														@Override
														public void onFailure(
																int i,
																Header[] headers,
																String s,
																Throwable throwable) {
															AbLog.e(throwable);
															hideProgressDialog();
															AbToastUtils
																	.show("网络异常，请稍后重试");
														}
													});
										}
									})
							.setOnClickListener(R.id.diary_item_comment_share,
									new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
					// Every row hides the delete button and the see section.
					helper.setVisible(R.id.diary_item_comment_detele, false);
					helper.setVisible(R.id.ll_item_see, false);
					final List<ReleaseEntity.ListPicEntity> listPic = ReleaseEntity.listPic;
					// The picture count picks the layout: none, one large square, two side by
					// side, four half-width squares, or the grid for any other count such as 3 or
					// 5. Each branch sets the visibility of all four containers, so at most one
					// shows per row.
					if (listPic == null || listPic.size() == 0) {
						helper.setVisible(R.id.diary_item_content_image_one,
								false).setVisible(R.id.view_image_two, false)
								.setVisible(R.id.view_image_four, false)
								.setVisible(R.id.gv_image, false);
					} else if (listPic.size() == 1) {
						helper.setVisible(R.id.diary_item_content_image_one,
								true).setVisible(R.id.view_image_two, false)
								.setVisible(R.id.view_image_four, false)
								.setVisible(R.id.gv_image, false);
						helper.setImageUrl(R.id.diary_item_content_image_one,
								ApiHttpClient
										.getAbsoluteApiUrl(listPic.get(0).fileUrl))
								.setOnClickListener(
										R.id.diary_item_content_image_one,
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												showPhotoView(listPic, 0);
											}
										});
						ImageView diary_item_content_image_one = helper
								.getView(R.id.diary_item_content_image_one);
						LayoutParams LayoutParams = diary_item_content_image_one
								.getLayoutParams();
						// A single picture is a square as wide as the screen less 20dp. On a
						// 1080px screen where 20dp is 60px, that gives 1020x1020.
						LayoutParams.width = mScreenWidth
								- AbDensityUtils.dip2px(mContext, 20);
						LayoutParams.height = mScreenWidth
								- AbDensityUtils.dip2px(mContext, 20);
						diary_item_content_image_one
								.setLayoutParams(LayoutParams);
					} else if (listPic.size() == 2) {
						helper.setVisible(R.id.diary_item_content_image_one,
								false).setVisible(R.id.view_image_two, true)
								.setVisible(R.id.view_image_four, false)
								.setVisible(R.id.gv_image, false);
						helper.setImageUrl(
								R.id.diary_item_content_image_two_one,
								ApiHttpClient
										.getAbsoluteApiUrl(listPic.get(0).fileUrl))
								.setImageUrl(
										R.id.diary_item_content_image_two_two,
										ApiHttpClient
												.getAbsoluteApiUrl(listPic
														.get(1).fileUrl))
								.setOnClickListener(
										R.id.diary_item_content_image_two_one,
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												showPhotoView(listPic, 0);
											}
										})
								.setOnClickListener(
										R.id.diary_item_content_image_two_two,
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												showPhotoView(listPic, 1);
											}
										});
						ImageView diary_item_content_image_two_one = helper
								.getView(R.id.diary_item_content_image_two_one);
						ImageView diary_item_content_image_two_two = helper
								.getView(R.id.diary_item_content_image_two_two);
						LayoutParams LayoutParams = diary_item_content_image_two_one
								.getLayoutParams();
						// Each of the two pictures is a square of (screen width - 25dp) / 2, using
						// integer division. With 1080px and 25dp as 75px, (1080 - 75) / 2 = 502.
						LayoutParams.width = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						LayoutParams.height = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						diary_item_content_image_two_one
								.setLayoutParams(LayoutParams);
						LayoutParams = diary_item_content_image_two_two
								.getLayoutParams();
						LayoutParams.width = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						LayoutParams.height = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						diary_item_content_image_two_two
								.setLayoutParams(LayoutParams);
					} else if (listPic.size() == 4) {
						helper.setVisible(R.id.diary_item_content_image_one,
								false).setVisible(R.id.view_image_two, false)
								.setVisible(R.id.view_image_four, true)
								.setVisible(R.id.gv_image, false);
						ImageView diary_item_content_image_four_one = helper
								.getView(R.id.diary_item_content_image_four_one);
						ImageView diary_item_content_image_four_two = helper
								.getView(R.id.diary_item_content_image_four_two);
						ImageView diary_item_content_image_four_three = helper
								.getView(R.id.diary_item_content_image_four_three);
						ImageView diary_item_content_image_four_four = helper
								.getView(R.id.diary_item_content_image_four_four);
						// Here the four views get their images through ImageLoader and their
						// listeners directly. Each listener opens the viewer at that picture's own
						// index, 0 to 3.
						ImageLoader.getInstance().displayImage(
								ApiHttpClient
										.getAbsoluteApiUrl(listPic.get(0).fileUrl),
								diary_item_content_image_four_one);
						ImageLoader.getInstance().displayImage(
								ApiHttpClient
										.getAbsoluteApiUrl(listPic.get(1).fileUrl),
								diary_item_content_image_four_two);
						ImageLoader.getInstance().displayImage(
								ApiHttpClient
										.getAbsoluteApiUrl(listPic.get(2).fileUrl),
								diary_item_content_image_four_three);
						ImageLoader.getInstance().displayImage(
								ApiHttpClient
										.getAbsoluteApiUrl(listPic.get(3).fileUrl),
								diary_item_content_image_four_four);
						diary_item_content_image_four_one
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										showPhotoView(listPic, 0);
									}
								});
						diary_item_content_image_four_two
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										showPhotoView(listPic, 1);
									}
								});
						diary_item_content_image_four_three
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										showPhotoView(listPic, 2);
									}
								});
						diary_item_content_image_four_four
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										showPhotoView(listPic, 3);
									}
								});
						// Same half-width square sizing as the two-picture case, applied to all
						// four views.
						LayoutParams LayoutParams = diary_item_content_image_four_one
								.getLayoutParams();
						LayoutParams.width = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						LayoutParams.height = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						diary_item_content_image_four_one
								.setLayoutParams(LayoutParams);
						LayoutParams = diary_item_content_image_four_two
								.getLayoutParams();
						LayoutParams.width = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						LayoutParams.height = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						diary_item_content_image_four_two
								.setLayoutParams(LayoutParams);
						LayoutParams = diary_item_content_image_four_three
								.getLayoutParams();
						LayoutParams.width = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						LayoutParams.height = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						diary_item_content_image_four_three
								.setLayoutParams(LayoutParams);
						LayoutParams = diary_item_content_image_four_four
								.getLayoutParams();
						LayoutParams.width = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						LayoutParams.height = (mScreenWidth - AbDensityUtils
								.dip2px(mContext, 25)) / 2;
						diary_item_content_image_four_four
								.setLayoutParams(LayoutParams);
					} else {
						helper.setVisible(R.id.diary_item_content_image_one,
								false).setVisible(R.id.view_image_two, false)
								.setVisible(R.id.view_image_four, false)
								.setVisible(R.id.gv_image, true);
						XGridView gridView = helper.getView(R.id.gv_image);
						// The grid gets its own adapter over listPic, so grid positions match
						// listPic indexes when passed to showPhotoView.
						gridView.setAdapter(new CommonAdapter<ReleaseEntity.ListPicEntity>(
								mContext, listPic, R.layout.item_gv_image) {
							@Override
							public void convert(CommonAdapterHelper helper,
									ReleaseEntity.ListPicEntity listPic) {
								helper.setImageUrl(R.id.image_view,
										ApiHttpClient
												.getAbsoluteApiUrl(listPic.fileUrl));
							}
						});
						gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								showPhotoView(listPic, position);
							}
						});
						// A touch on the grid outside any cell opens the post's detail screen with
						// the same extras as a tap on the row.
						gridView.setOnTouchInvalidPositionListener(new XGridView.OnTouchInvalidPositionListener() {
							@Override
							public boolean onTouchInvalidPosition() {
								Bundle bundle = new Bundle();
								bundle.putSerializable("ReleaseEntity",
										ReleaseEntity);
								bundle.putString("id",
										ReleaseEntity.releaseid);
								readyGo(LeyuanDetailActivity.class, bundle);
								return true;
							}
						});
					}
				}
			};
			pla_load_more_list_view.setAdapter(adapter);
		}
		if (list != null) {
			if (page == 1) {
				adapter.replaceAll(list);
			} else {
				adapter.addAll(list);
			}
		}
	}

	/**
	 * Turns every picture into an absolute URL, keeping list order so that currentIndex still
	 * points at the tapped picture, then hands the list to the photo viewer.
	 */
	private void showPhotoView(List<ReleaseEntity.ListPicEntity> listPic,
			int currentIndex) {
		List<String> stringList = new ArrayList<>();
		for (ReleaseEntity.ListPicEntity picEntity : listPic) {
			stringList.add(ApiHttpClient.getAbsoluteApiUrl(picEntity.fileUrl));
		}
		UIHelper.showPicInPhotoView(mContext, stringList, currentIndex);
	}

	/**
	 * Runs after the user info arrives. It inflates the header and adds it to the list, which
	 * shifts item positions by one as handled in the item click listener. It then fills in the
	 * member's details and wires the click targets that onClick handles.
	 */
	private void initView() {
		View headerView = View.inflate(this,
				R.layout.detail_infomation_header, null);
		iv_user = (CircularImageView) headerView.findViewById(R.id.iv_user);
		rl = (RelativeLayout) headerView.findViewById(R.id.rl);
		iv_gengle = (ImageView) headerView.findViewById(R.id.iv_gengle);
		tv_rq = (TextView) headerView.findViewById(R.id.tv_rq);
		tv_follow = (TextView) headerView.findViewById(R.id.tv_follow);
		tv_address = (TextView) headerView.findViewById(R.id.tv_address);
		tv_more = (TextView) headerView.findViewById(R.id.tv_more);
		tv_job = (TextView) headerView.findViewById(R.id.tv_job);
		iv_headerimg = (ImageView) headerView.findViewById(R.id.iv_headerimg);
		pla_load_more_list_view.addHeaderView(headerView);
		// These listeners are set only now, since onClick reads user for the profile screen and
		// the forward-to-friend action.
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		rl_add_follow.setOnClickListener(this);
		rl_send_message.setOnClickListener(this);
		iv_user.setOnClickListener(this);
		tv_name.setText(user.getNickname());
		tv_address.setText(user.getAddress());
		tv_job.setText(user.getZy());
		tv_follow.setText(user.getStars());
		tv_rq.setText(user.getFans());
		// Any sex string other than the two checked leaves the layout's icon in place.
		if ("男".equals(user.getSex())) {
			iv_gengle.setImageResource(R.drawable.man);
		} else if ("女".equals(user.getSex())) {
			iv_gengle.setImageResource(R.drawable.woman);
		}
		// The head image is fetched twice: once shown in the round avatar, once as a raw bitmap
		// for the blurred header background.
		ImageLoader.getInstance().displayImage(
				ApiHttpClient.getAbsoluteApiUrl(user.getHeadImg()), iv_user);
		ImageLoader.getInstance().loadImage(
				ApiHttpClient.getAbsoluteApiUrl(user.getHeadImg()),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						// The bitmap is shown first so that applyBlur can capture the view's drawn
						// content on the next pre-draw.
						iv_headerimg.setImageBitmap(arg2);
						applyBlur();
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}

	/**
	 * Defers the blur to the next pre-draw pass, when the header image has its measured size and
	 * position. guyjBlur sizes its bitmap from them, and Bitmap.createBitmap rejects a width or
	 * height of 0.
	 */
	private void applyBlur() {
		iv_headerimg.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// Removing the listener first makes the blur run once; otherwise the
						// redraw caused by setting the blurred drawable would trigger another
						// blur.
						iv_headerimg.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						// The drawing cache holds the view's current rendering, which is the
						// loaded avatar as the view has scaled it.
						iv_headerimg.buildDrawingCache();
						bitmap = iv_headerimg.getDrawingCache();
						guyjBlur(bitmap, iv_headerimg);
						return true;
					}
				});

	}

	/**
	 * Shrinks the view's rendering by scaleFactor and then blurs the small copy with radius 2. For
	 * a 1080x600 view the overlay is 135x75; the int casts truncate, so a width of 725 gives 90.
	 * With the translate and scale together, a point (x, y) lands at ((x - left) / 8, (y - top) /
	 * 8), where left and top are the view's offsets in its parent. RGB_565 has no alpha channel
	 * and uses 2 bytes per pixel.
	 */
	@NonNull
	private void guyjBlur(Bitmap bkg, ImageView view) {

		float radius = 2;
		float scaleFactor = 8;
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the 8x downscale instead of dropping pixels.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		// The small blurred bitmap becomes the view's drawable, replacing the avatar set in
		// initView.
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setImageDrawable(new BitmapDrawable(getResources(), overlay));
	}
	protected void Blur(Bitmap bitmap) {
		float radius = 15;
		Bitmap overlay = FastBlur.doBlur(bitmap, (int) radius, true);
		iv_headerimg.setImageBitmap(overlay);
	}


	/**
	 * One handler for the header, the top bar and the share-popup views, switched on the clicked
	 * view's id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user:
		case R.id.tv_more:
			// 头像与"更多"都打开完整资料
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", user);
			readyGo(MoreForFriendInfoActivity.class, bundle);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			// Making the popup touchable, setting outside touch and giving it a background
			// drawable lets a tap outside the popup dismiss it.
			sharePopupWindow.setTouchable(true);
			sharePopupWindow.setOutsideTouchable(true);
			sharePopupWindow
					.setBackgroundDrawable(new BitmapDrawable(getResources(),
							(Bitmap) null));
			sharePopupWindow.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_send_message:
			Intent intent = new Intent(mContext, MessageActivity2.class);
			// The chat screen receives knum as userId.
			intent.putExtra("userId", knum);
			startActivity(intent);
			break;
		case R.id.rl_add_follow:
			// The label text decides the action: the add-follow text follows, and any other text
			// unfollows. checkAttention, attentionUser and delAttention write that label.
			if (tv_add_follow.getText().toString().equals("加关注")) {
				attentionUser();
			} else {
				delAttention();
			}
			break;

		// The QZONE target is gated on qq, the client check made in initShare.
		case R.id.iv_QQ:
			if (!qq) {
				ToastUtils.show(mContext, "您还未安装QQ");
			} else {
				share(SHARE_MEDIA.QZONE);
				sharePopupWindow.dismiss();
			}
			break;
		case R.id.iv_wxCircle:
			if (!wx) {
				ToastUtils.show(mContext, "您还未安装微信");
			} else {
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
				sharePopupWindow.dismiss();
			}
			break;
		case R.id.iv_wx:
			if (!wx) {
				ToastUtils.show(mContext, "您还未安装微信");
			} else {
				share(SHARE_MEDIA.WEIXIN);
				sharePopupWindow.dismiss();
			}
			break;
		// This target has no installed-client check and always posts.
		case R.id.iv_sina:
			share(SHARE_MEDIA.SINA);
			sharePopupWindow.dismiss();
			break;
		case R.id.iv_kouyou:
			Bundle bund = new Bundle();
			// Joins head image, nickname, signature, a fixed 3 and the member id with colons, in
			// that order, and passes the string to MyFriendActivity as user_defined.
			String user_defined = user.getHeadImg() + ":" + user.getNickname()
					+ ":" + user.getSignatureContext() + ":"
					+ 3 + ":"+ user.getKnum();
			bund.putString("user_defined", user_defined);
			readyGo(MyFriendActivity.class, bund);
			sharePopupWindow.dismiss();
			break;
		case R.id.iv_jubao:
			// The share popup is closed before the report wheel opens at the bottom of the same
			// root view.
			sharePopupWindow.dismiss();
			jubaoPopupWindow.setTouchable(true);
			jubaoPopupWindow.setOutsideTouchable(true);
			jubaoPopupWindow
					.setBackgroundDrawable(new BitmapDrawable(getResources(),
							(Bitmap) null));
			jubaoPopupWindow.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_close:
			sharePopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the report popup once: a wheel over jubaoReasons with cancel and confirm. It is shown
	 * from the share popup's report icon.
	 */
	private void initJuBao() {
		View mWheelJubao;
		TextView tv_cancle, tv_ok;
		WheelView jubao;
		mWheelJubao = View.inflate(this,
				R.layout.wheel_jubao_select, null);
		tv_cancle = (TextView) mWheelJubao.findViewById(R.id.tv_cancle);
		tv_ok = (TextView) mWheelJubao.findViewById(R.id.tv_ok);
		jubao = (WheelView) mWheelJubao.findViewById(R.id.jubao);

		jubao.setViewAdapter(new ArrayWheelAdapter<String>(this, jubaoReasons));
		jubao.setVisibleItems(7);

		jubao.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// jubaoString follows the wheel; it starts at the first reason.
				jubaoString = jubaoReasons[newValue];
			}
		});
		// Confirm sends the currently selected reason through report, then closes the popup.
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
		// The popup is full width and as tall as the wheel layout.
		jubaoPopupWindow = new PopupWindow(mWheelJubao,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Refuses a report on oneself. Otherwise it sends knum, the signed-in member's id and the
	 * selected reason.
	 */
	protected void report() {
		if (knum.equals(InfoUtil.getKnum())) {
			ToastUtils.show(mContext, "不能举报自己");
		} else {
			Api.report(knum, InfoUtil.getKnum(), jubaoString,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								String code = jsonObject.getString("reason");
								// Only "succeed" and "failure" produce a toast; any other reason
								// stays silent. An unparseable reply shows the failure toast.
								if (code.equals("succeed")) {
									ToastUtils.show(mContext, "举报成功");
								} else if (code.equals("failure")) {
									ToastUtils.show(mContext, "举报失败");
								}

							} catch (JSONException e) {
								ToastUtils.show(mContext, "举报失败");
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							ToastUtils.show(mContext, "联网失败");
						}
					});
		}

	}

	/**
	 * Posts the content preset in initShare to the chosen media; the listener shows a toast when
	 * sharing starts and another with the result.
	 */
	private void share(SHARE_MEDIA media) {
		mController.postShare(mContext, media, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				ToastUtils.show(mContext, "开始分享");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// 200 means success. Any other code is shown in the failure toast, with extra text
				// added for -101.
				if (eCode == 200) {
					ToastUtils.show(mContext, "分享成功");
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					ToastUtils
							.show(mContext, "分享失败[" + eCode + "] " + eMsg);
				}
			}
		});
	}

	/**
	 * 预先设置好要分享的内容
	 */
	private void initShare() {
		// The share text is a fixed slogan followed by the same formatted link as shareUrl; the
		// share image is the launcher icon resource.
		mController
				.setShareContent("【扣声扣影】国内领先的宝贝社交平台，和小伙伴一起成长，打造幸福美丽扣！"+"  "+String.format(ApiHttpClient.getApiUrl(),
						"appRelease!koushengkouying.do"));
		mController.setShareImage(new UMImage(mContext, R.drawable.ic_lancher));
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		// The install check is stored before the handler is registered; onClick reads qq for the
		// QZONE icon.
		qq = qqSsoHandler.isClientInstalled();
		qqSsoHandler.addToSocialSDK();

		String wxId = "YOUR_WX_APP_ID";
		String wxsecret = "YOUR_WX_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(mContext, wxId, wxsecret);
		// wx gates both the chat target and the circle target in onClick.
		wx = wxHandler.isClientInstalled();
		wxHandler.setTitle(title);
		wxHandler.setTargetUrl(shareUrl);
		wxHandler.addToSocialSDK();

		// A second handler with the same credentials, switched to circle mode by
		// setToCircle(true).
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, wxId, wxsecret);
		wxCircleHandler.setTargetUrl(shareUrl);
		wxCircleHandler.setTitle(title);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		String qzoneappId = "YOUR_QZONE_APP_ID";
		String qzoneappKey = "YOUR_QZONE_APP_KEY";
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, qzoneappId,
				qzoneappKey);
		qZoneSsoHandler.setTargetUrl(shareUrl);
		qZoneSsoHandler.addToSocialSDK();

	}

	/**
	 * Inflates the share sheet once and points every icon and the close area at onClick; the popup
	 * is full width and as tall as its content.
	 */
	private void initShareView() {
		View mSharePopup;
		mSharePopup = View.inflate(this, R.layout.share,
				null);
		rl_close = (RelativeLayout) mSharePopup.findViewById(R.id.rl_close);
		iv_QQ = (ImageView) mSharePopup.findViewById(R.id.iv_QQ);
		iv_wxCircle = (ImageView) mSharePopup.findViewById(R.id.iv_wxCircle);
		iv_wx = (ImageView) mSharePopup.findViewById(R.id.iv_wx);
		iv_sina = (ImageView) mSharePopup.findViewById(R.id.iv_sina);
		iv_kouyou = (ImageView) mSharePopup.findViewById(R.id.iv_kouyou);
		iv_jubao = (ImageView) mSharePopup.findViewById(R.id.iv_jubao);
		rl_close.setOnClickListener(this);
		iv_QQ.setOnClickListener(this);
		iv_wxCircle.setOnClickListener(this);
		iv_wx.setOnClickListener(this);
		iv_sina.setOnClickListener(this);
		iv_kouyou.setOnClickListener(this);
		iv_jubao.setOnClickListener(this);
		sharePopupWindow = new PopupWindow(mSharePopup,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void eachAttention() {
		Api.appUserEachAttention(knum, InfoUtil.getKnum(),
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							String code = jsonObject.getString("reason");
							if ("0".equals(code)) {
								ToastUtils.show(mContext, "双方还未互相关注，暂不能聊天");
							} else if ("1".equals(code)) {
								try {
									EMContactManager.getInstance()
											.addContact(knum, "关注");
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(mContext,
										MessageActivity2.class);
								intent.putExtra("userId", knum);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}

	/**
	 * Unfollows knum as the signed-in member. The loading view covers the request from onStart
	 * until either callback.
	 */
	private void delAttention() {
		Api.appUserDelAttention(knum, InfoUtil.getKnum(),
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						hideLoading();
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							String code = jsonObject.getString("reason");
							// On "success" it marks the passed-in post as not followed and posts
							// it on the default EventBus with EVENT_BUS_ATTENTION_UPDATE_CODE. It
							// then resets the label to add-follow so that the next tap follows
							// again.
							if (code.equals("success")) {
								if (mReleaseEntity != null) {
									mReleaseEntity.setIsAttention(false);
									EventBus.getDefault()
											.post(new EventCenter<>(
													Constant.EVENT_BUS_ATTENTION_UPDATE_CODE,
													mReleaseEntity));
								}
								tv_add_follow.setText("加关注");
								iv_add_follow
										.setImageResource(R.drawable.foot_icon_2);
								// A failed contact removal is only logged and does not undo the
								// unfollow.
								if (isAttention) {
									try {
										EMContactManager.getInstance()
												.deleteContact(knum);
									} catch (EaseMobException e) {
										e.printStackTrace();
									}
								}
							} else {
								// Any other reason leaves the label unchanged, so the button still
								// offers to unfollow.
								ToastUtils.show(mContext, "取消关注失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						hideLoading();
					}
				});
	}

	/**
	 * Follows knum as the signed-in member, mirroring delAttention: loading view, post flag and
	 * event on success, and a label swap.
	 */
	private void attentionUser() {
		Api.appUserAttentionUser(knum, InfoUtil.getKnum(),
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						hideLoading();
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							String code = jsonObject.getString("reason");
							if (code.equals("success")) {
								if (mReleaseEntity != null) {
									mReleaseEntity.setIsAttention(true);
									EventBus.getDefault()
											.post(new EventCenter<>(
													Constant.EVENT_BUS_ATTENTION_UPDATE_CODE,
													mReleaseEntity));
								}
								// Switching to the cancel-follow text makes the next tap unfollow.
								tv_add_follow.setText("取消关注");
								iv_add_follow.setImageResource(R.drawable.gou);
								if (isAttention) {
									// The contact call runs on a new thread, so the callback
									// returns without waiting for it; a failure there is only
									// logged.
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												EMContactManager
														.getInstance()
														.addContact(
																knum,
																"yiguanzhu");
											} catch (EaseMobException e) {
												e.printStackTrace();
											}
										}
									}).start();
								}
							} else {
								// On failure the label stays at add-follow, so another tap retries
								// the follow.
								ToastUtils.show(mContext, "加关注失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						hideLoading();
					}
				});
	}

	/**
	 * knum must be present: report calls knum.equals directly, and every request sends it.
	 * releaseEntity is optional and stays null when absent.
	 */
	@Override
	protected void getBundleExtras(Bundle extras) {
		knum = extras.getString("knum");
		mReleaseEntity = (ReleaseEntity) extras
				.getSerializable("releaseEntity");
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.detail_infomation;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {

	}

	@Override
	protected View getLoadingTargetView() {
		return rl_main;
	}

	@Override
	protected void initViewsAndEvents() {
		init();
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

	/**
	 * After the base teardown, recycles the drawing-cache bitmap kept from applyBlur and clears
	 * the field, so a second pass skips it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放图片资源
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}
}
