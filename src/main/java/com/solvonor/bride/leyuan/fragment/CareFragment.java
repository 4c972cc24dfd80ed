/*
 * Shows a pull-to-refresh list of releases returned by the attention request, topped by an
 * auto-turning banner header. Pages are fetched with the base class's mPage and mPageSize. Each
 * row is bound in initAdapter with its counters, a delete button that shows only for the caller's
 * own knum, and a picture layout picked by picture count. The banner is filled once from
 * Api.appActivityGetTopActivity, with a local drawable used when the result is successful but
 * empty, and mImages decides whether onResume and onPause start or stop its turning. Event bus
 * messages either reload the whole list or patch the counters of one loaded release in place.
 */
package com.solvonor.bride.leyuan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter.Holder;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbDateUtils;
import com.dream.library.utils.AbDensityUtils;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.widgets.XGridView;
import com.dream.library.widgets.XGridView.OnTouchInvalidPositionListener;
import com.solvonor.bride.base.BasePullRefreshFragment;
import com.solvonor.bride.entity.BannerEntityResult;
import com.solvonor.bride.entity.BannerEntityResult.BannerEntity;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.entity.ReleaseEntityResult.ReleaseEntity;
import com.solvonor.bride.entity.ReleaseEntityResult.ReleaseEntity.ListPicEntity;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.leyuan.activity.LeyuanDetailActivity;
import com.solvonor.bride.me.activity.MyEventDetailActivity;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.InfoUtil;
import com.solvonor.bride.utils.UIHelper;
import com.joooonho.SelectableRoundedImageView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * 关注
 * 
 */
public class CareFragment extends BasePullRefreshFragment<ReleaseEntity> {

	/**
	 * Banner view found inside the header inflated by loadBanner; it stays null until that runs.
	 */
	private ConvenientBanner mConvenientBanner;
	/**
	 * Set only when the banner request returns a non-empty list, so a banner filled from the local
	 * fallback leaves it null.
	 */
	private List<BannerEntity> mImages;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.fragment_care;
	}

	@Override
	protected void initViewsAndEvents() {
		initListener();
		// The banner header is the list's only header, which is what lets the row click listener
		// subtract one from the position to get the data index.
		load_more_list_view.addHeaderView(loadBanner());
		super.initPullRefresh();
	}

	@Override
	protected void initListener() {
		// Row taps open LeyuanDetailActivity with only the release id under "id".
		load_more_list_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has one header view (the banner) at adapter position 0, so list rows
				// start at position 1; position - 1 maps a click back to the data index, and the
				// bound checks drop clicks on the header and on any footer past the data.
				if (position >= 1 && position - 1 < mAdapter.getList().size()) {
					Bundle bundle = new Bundle();
					bundle.putString("id", mAdapter.getList().get(position - 1).releaseid);
					AbLog.d("releaseid : "+mAdapter.getList().get(position - 1).releaseid);
					readyGo(LeyuanDetailActivity.class,bundle);
				}
			}
		});
	}

	@Override
	protected void initAdapter() {
		mAdapter = new CommonAdapter<ReleaseEntity>(mContext,
				R.layout.item_list_diary) {
			@Override
			public void convert(CommonAdapterHelper helper,
					final ReleaseEntity releaseEntity) {
				
				// Counts are joined with "" so that they bind as text; tapping the avatar opens
				// DetailInformationActivity with the author's knum and the whole release
				// serialized under "releaseEntity".
				helper.setImageUrl(R.id.diary_item_head,
						ApiHttpClient.getAbsoluteApiUrl(releaseEntity.headImg))
						.setText(R.id.diary_item_name,
								releaseEntity.nickname)
						.setText(R.id.diary_item_see_num, releaseEntity.clickNum + "")
						.setText(R.id.diary_item_date, AbDateUtils.friendlyTime(releaseEntity.createtime))
						.setText(R.id.diary_item_content, releaseEntity.content)
						.setText(R.id.diary_item_comment_num, releaseEntity.replyCount + "")
						.setText(R.id.diary_item_zan_num, releaseEntity.praiseNum + "")
						.setText(R.id.diary_item_share_num,releaseEntity.shareNum + "")
						.setOnClickListener(R.id.diary_item_head,new OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("knum", releaseEntity.knum);
								bundle.putSerializable("releaseEntity",
										releaseEntity);
								readyGo(DetailInformationActivity.class, bundle);
							}
						})
						.setOnClickListener(R.id.diary_item_comment_detele,new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The progress dialog is shown before the request, and each
								// callback hides it first, so it closes on success and on failure
								// alike.
								showProgressDialog();
								Api.appReleaseDelete(releaseEntity.releaseid, new TextHttpResponseHandler() {
									@Override
									public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
										AbLog.e(throwable);
										hideProgressDialog();
										AbToastUtils.show("网络异常，请稍后重试");
									}
									@Override
									public void onSuccess(int statusCode,Header[] headers,String responseString) {
										AbLog.d(responseString);
										hideProgressDialog();
										// A body that cannot be parsed gives null here, which
										// falls through to the same "delete failed" toast as a
										// server-side refusal.
										BaseEntity baseEntity = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
										if (baseEntity!=null && baseEntity.isSuccess()) {
											// Removing the entity from the adapter drops the row
											// at once, without reloading the page.
											mAdapter.remove(releaseEntity);
										}
										else
											AbToastUtils.show("删除失败");
									}
								});
							}
						});
				// The delete button shows only when the row's knum equals InfoUtil.getKnum(), the
				// same value that is sent with the list request.
				if (InfoUtil.getKnum().equals(releaseEntity.knum)) {
					helper.setVisible(R.id.diary_item_comment_detele, true);
				} else {
					helper.setVisible(R.id.diary_item_comment_detele, false);
				}
				// 设置图集
				 final List<ListPicEntity> listPic = releaseEntity.listPic;
				// Picture count picks exactly one of four containers, and each branch sets all
				// four, so a row view never keeps a layout from earlier binding. Counts 0 or null
				// hide them all, 1, 2 and 4 get fixed layouts, and 3 or 5 and more use the grid.
				if (listPic==null || listPic.size() == 0) {
					helper.setVisible(R.id.diary_item_content_image_one, false)
							.setVisible(R.id.view_image_two, false)
							.setVisible(R.id.view_image_four, false)
							.setVisible(R.id.gv_image, false);
				} else if (listPic.size() == 1) {
					helper.setVisible(R.id.diary_item_content_image_one, true)
							.setVisible(R.id.view_image_two, false)
							.setVisible(R.id.view_image_four, false)
							.setVisible(R.id.gv_image, false);
					helper.setImageUrl(R.id.diary_item_content_image_one,
							ApiHttpClient.getAbsoluteApiUrl(listPic.get(0).fileUrl))
							.setOnClickListener(
									R.id.diary_item_content_image_one,
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											showPhotoView(listPic, 0);
										}
									});
					// A lone picture is drawn square at the screen width less 20 dp; for example,
					// a 1080 px screen at density 3 gives 1080 - 60 = 1020 px a side.
					ImageView imageOne = helper
							.getView(R.id.diary_item_content_image_one);
					LayoutParams params = imageOne.getLayoutParams();
					params.width = mScreenWidth
							- AbDensityUtils.dip2px(mContext, 20);
					params.height = mScreenWidth
							- AbDensityUtils.dip2px(mContext, 20);
					imageOne.setLayoutParams(params);

				} else if (listPic.size() == 2) {
					helper.setVisible(R.id.diary_item_content_image_one, false)
							.setVisible(R.id.view_image_two, true)
							.setVisible(R.id.view_image_four, false)
							.setVisible(R.id.gv_image, false);
					helper.setImageUrl(R.id.diary_item_content_image_two_one,
							ApiHttpClient.getAbsoluteApiUrl(listPic.get(0).fileUrl))
							.setImageUrl(R.id.diary_item_content_image_two_two,
									ApiHttpClient.getAbsoluteApiUrl(listPic.get(1).fileUrl))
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
					ImageView imageOne = helper
							.getView(R.id.diary_item_content_image_two_one);
					ImageView imageTwo = helper
							.getView(R.id.diary_item_content_image_two_two);
					// Two pictures share the width less 25 dp in total, halved with integer
					// division; at 1080 px and density 3 each side is (1080 - 75) / 2 = 502 px.
					LayoutParams params1 = imageOne.getLayoutParams();
					params1.width = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					params1.height = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					imageOne.setLayoutParams(params1);
					LayoutParams params2 = imageTwo.getLayoutParams();
					params2.width = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					params2.height = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					imageTwo.setLayoutParams(params2);
				} else if (listPic.size() == 4) {
					helper.setVisible(R.id.diary_item_content_image_one, false)
							.setVisible(R.id.view_image_two, false)
							.setVisible(R.id.view_image_four, true)
							.setVisible(R.id.gv_image, false);
					ImageView imageOne = helper
							.getView(R.id.diary_item_content_image_four_one);
					ImageView imageTwo = helper
							.getView(R.id.diary_item_content_image_four_two);
					ImageView imageThree = helper
							.getView(R.id.diary_item_content_image_four_three);
					ImageView imageFour = helper
							.getView(R.id.diary_item_content_image_four_four);
					// Here the four images are loaded straight through ImageLoader into views
					// fetched from the helper, and each click listener passes its fixed index 0 to
					// 3 into listPic.
					ImageLoader.getInstance().displayImage(
							ApiHttpClient.getAbsoluteApiUrl(listPic.get(0).fileUrl),
							imageOne);
					ImageLoader.getInstance().displayImage(
							ApiHttpClient.getAbsoluteApiUrl(listPic.get(1).fileUrl),
							imageTwo);
					ImageLoader.getInstance().displayImage(
							ApiHttpClient.getAbsoluteApiUrl(listPic.get(2).fileUrl),
							imageThree);
					ImageLoader.getInstance().displayImage(
							ApiHttpClient.getAbsoluteApiUrl(listPic.get(3).fileUrl),
							imageFour);

					imageOne.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showPhotoView(listPic, 0);
						}
					});
					imageTwo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showPhotoView(listPic, 1);
						}
					});
					imageThree.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showPhotoView(listPic, 2);
						}
					});
					imageFour.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showPhotoView(listPic, 3);
						}
					});
					// The four pictures use the same square size as the two-picture layout,
					// (screen width - 25 dp) / 2, which forms a 2 by 2 block.
					LayoutParams params1 = imageOne.getLayoutParams();
					params1.width = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					params1.height = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					imageOne.setLayoutParams(params1);
					LayoutParams params2 = imageTwo.getLayoutParams();
					params2.width = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					params2.height = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					imageTwo.setLayoutParams(params2);
					LayoutParams params3 = imageThree.getLayoutParams();
					params3.width = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					params3.height = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					imageThree.setLayoutParams(params3);
					LayoutParams params4 = imageFour.getLayoutParams();
					params4.width = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					params4.height = (mScreenWidth - AbDensityUtils.dip2px(
							mContext, 25)) / 2;
					imageFour.setLayoutParams(params4);

				} else {
					helper.setVisible(R.id.diary_item_content_image_one, false)
							.setVisible(R.id.view_image_two, false)
							.setVisible(R.id.view_image_four, false)
							.setVisible(R.id.gv_image, true);
					XGridView gvImage = helper.getView(R.id.gv_image);
					// The grid gets its own adapter over this release's listPic, so its item
					// positions line up with listPic indexes.
					gvImage.setAdapter(new CommonAdapter<ListPicEntity>(mContext,
							listPic, R.layout.item_gv_image) {

						@Override
						public void convert(CommonAdapterHelper helper1,
								ListPicEntity t) {
							helper1.setImageUrl(R.id.image_view,
									ApiHttpClient.getAbsoluteApiUrl(t.fileUrl));
						}
					});
					gvImage.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The grid has no header, so the clicked position is the picture index
							// as it stands.
							showPhotoView(listPic, position);
						}
					});
					// Touches inside the grid that hit no cell open the release detail, like a row
					// tap, but the bundle also carries the whole release under "ReleaseEntity".
					// Returning true marks the touch as handled.
					gvImage.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {
						@Override
						public boolean onTouchInvalidPosition() {
							Bundle bundle = new Bundle();
							bundle.putSerializable("ReleaseEntity", releaseEntity);
							bundle.putString("id", releaseEntity.releaseid);
							// 传递点击的ReleaseId过去
							readyGo(LeyuanDetailActivity.class,bundle);
							return true;
						}
					});
				}
			}

		};
	}

	@Override
	protected void loadData() {
		// Requests the page of releases for InfoUtil.getKnum(), with the page number and size kept
		// by the base class.
		Api.appReleaseGetAttentionRelease(InfoUtil.getKnum(), mPage, mPageSize, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
						AbLog.e(throwable);
						onLoadDataFail();
					}
					@Override
					public void onSuccess(int statusCode,Header[] headers,String responseString) {
						AbLog.d(responseString);
						// The literal body "notexsit" is not parsed as JSON; it counts as a
						// successful load with null data and the hint text asking the user to add
						// friends.
						if(responseString.equals("notexsit")){
							onLoadDataSuccess(null, "请在其他用户界面添加好友\n和小伙伴一起成长");
						}
						else{
							ReleaseEntityResult releaseEntityResult = AbGsonUtil.json2Bean(responseString,ReleaseEntityResult.class);
							// A body that is no list result (an error page) fails the load.
							if (releaseEntityResult == null) {
								onLoadDataFail();
								return;
							}
							// The same hint text goes with a parsed result too, so the base class
							// can show it when data turns out empty.
							onLoadDataSuccess(releaseEntityResult.data, "请在其他用户界面添加好友\n和小伙伴一起成长");
						}
					}
				});
	}

	/** 显示图集大图 */
	private void showPhotoView(List<ListPicEntity> listPic, int currentIndex) {
		// URLs are made absolute in listPic order, so currentIndex still points at the tapped
		// picture; for example, the second of two pictures opens the viewer at index 1.
		List<String> imgUrls = new ArrayList<String>();
		for (ListPicEntity listPicEntity : listPic) {
			imgUrls.add(ApiHttpClient.getAbsoluteApiUrl(listPicEntity.fileUrl));
		}
		UIHelper.showPicInPhotoView(mContext, imgUrls, currentIndex);
	}

	private View initHeader() {
		View view;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		view = layoutInflater.inflate(R.layout.layout_roll_viewpager, null,
				false);
		ViewPager vp = (ViewPager) view.findViewById(R.id.vp);
		vp.setAdapter(new adapter());
		return view;
	}

	private class adapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = View.inflate(mContext, R.layout.layout_roll_image, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.im);

			ImageLoader.getInstance().displayImage(
					"http://pic2.ooopic.com/01/03/51/25b1OOOPIC19.jpg",
					imageView);

			container.addView(view);
			return view;
		}

	}

	/**
	 * An attention update reloads the list from the start. A release update copies only the click,
	 * praise, share and reply counts into the first loaded release with the same releaseid. When
	 * no loaded release matches, nothing changes.
	 */
	@Override
	protected void onEventComing(EventCenter eventCenter) {
		if (eventCenter.getEventCode() == Constant.EVENT_BUS_ATTENTION_UPDATE_CODE) {
			refreshData();
		}
		// 更新单个item
		else if (eventCenter.getEventCode() == Constant.EVENT_BUS_RELEASE_UPDATE_CODE) {
			ReleaseEntity releaseEntity = (ReleaseEntity) eventCenter.getData();
			List<ReleaseEntity> releaseList = mAdapter.getList();

			for (ReleaseEntity releaseEntity1 : releaseList) {
				if (releaseEntity1.releaseid.equals(releaseEntity.releaseid)) {
					releaseEntity1.clickNum = releaseEntity.clickNum;
					releaseEntity1.praiseNum = releaseEntity.praiseNum;
					releaseEntity1.shareNum = releaseEntity.shareNum;
					releaseEntity1.replyCount = releaseEntity.replyCount;
					// One notify call after the copy redraws the visible rows; the break stops the
					// scan at the first match.
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Returning true makes the base class deliver events to onEventComing.
	 */
	@Override
	protected boolean isBindEventBus() {
		return true;
	}

	/**
	 * The view is returned at once while the banner images load in the background, so the header
	 * sits in the list before any page is set.
	 */
	private View loadBanner() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_convenient_banner, null);
		mConvenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
		loadBannerImage();
		return view;
	}

	private void loadBannerImage() {
		// A failed request is only logged, which leaves the banner with no pages.
		Api.appActivityGetTopActivity(new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				AbLog.e(throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				AbLog.d(responseString);
				BannerEntityResult bannerEntityResult = AbGsonUtil.json2Bean(responseString, BannerEntityResult.class);
				// The local image is used only when the server answers with success and no
				// entries; an unparsable or unsuccessful answer sets nothing.
				if (bannerEntityResult != null && bannerEntityResult.isSuccess()) {
					if (bannerEntityResult.data != null && bannerEntityResult.data.size() > 0) {
						mImages = bannerEntityResult.data;
						setImg(mImages);
					} else {
						setLocalImg();
					}
				}
			}
		});
	}

	/**
	 * Turning is restarted only for a network-filled banner, since mImages is null for the local
	 * fallback; the 5000 ms interval matches the one set in setImg.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 开始自动翻页
		if (mConvenientBanner != null && mImages != null && mImages.size() > 0) {
			mConvenientBanner.startTurning(5000);
		}
	}

	// 停止自动翻页
	@Override
	public void onPause() {
		// The same mImages check as in onResume, so stopTurning is called only on a banner that
		// setImg filled.
		super.onPause();
		// 停止翻页
		if (mConvenientBanner != null && mImages != null && mImages.size() > 0) {
			mConvenientBanner.stopTurning();
		}
	}

	/**
	 * Each page gets a NetworkImageHolderView made by the creator, with two indicator drawables
	 * for the normal and the focused page and turning every 5 seconds.
	 */
	private void setImg(List<BannerEntity> images) {
		mConvenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {

			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, images)
				// 设置两个点作为指示器
				.setPageIndicator(new int[] { R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused })
				// 设置切换动画
				.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer).startTurning(5 * 1000);
	}

	private void setLocalImg() {
		// 本地图片例子
		List<Integer> localImages = new ArrayList<Integer>();
		// The loop runs once, for i = 1, so the fallback banner holds the single id that getResId
		// finds for "img_1", or -1 when there is none.
		for (int i = 1; i < 2; i++) {
			localImages.add(getResId("img_" + i, R.drawable.class));
		}

		mConvenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {

			@Override
			public LocalImageHolderView createHolder() {
				return new LocalImageHolderView();
			}
		}, localImages).setPageIndicator(new int[] { R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused })
				.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer).startTurning(5 * 1000);
	}

	/**
	 * Holder for the fallback banner: createView keeps the image view in a field, and UpdateUI
	 * later fills that same view with the drawable id.
	 */
	public class LocalImageHolderView implements Holder<Integer> {
		private SelectableRoundedImageView imageView;

		@Override
		public View createView(Context context) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.view_rounded_image_view, null);
			imageView = (SelectableRoundedImageView) view.findViewById(R.id.image);
			// The inner image view is returned rather than the inflated root, and it becomes the
			// page shown by the banner.
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, Integer data) {
			// The click listener does nothing, so taps on the local image have no effect.
			imageView.setImageResource(data);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/************ 网络图片 ***********/
	public class NetworkImageHolderView implements Holder<BannerEntity> {
		/**
		 * Kept by createView for the UpdateUI call that follows on the same holder.
		 */
		private SelectableRoundedImageView imageView;

		@Override
		public View createView(Context context) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.view_rounded_image_view, null);
			imageView = (SelectableRoundedImageView) view.findViewById(R.id.image);
			return imageView;
		}

		/**
		 * Each page loads the banner's imgurl, made absolute, into the image view kept by
		 * createView, and binds a click action taken from that BannerEntity.
		 */
		@Override
		public void UpdateUI(Context context, int position, final BannerEntity data) {
			ImageLoader.getInstance().displayImage("drawable://2130837922", imageView);
			ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(data.imgurl), imageView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 1 opens MyEventDetailActivity with activityId under "eventId", and type
					// 2 opens imgLink in the browser. Either one does nothing when its value is
					// empty, and any other type ignores the tap.
					switch (data.banner_type) {
					case 1:// --> 活动 跳转到活动详情界面
						if (!TextUtils.isEmpty(data.activityId)) {
							Bundle bundle = new Bundle();
							bundle.putString("eventId", data.activityId);
							readyGo(MyEventDetailActivity.class, bundle);
						}
						break;
					case 2:// 跳转到网址
						if (!TextUtils.isEmpty(data.imgLink)) {
							UIHelper.openBrowser(mContext, data.imgLink);
						}
						break;

					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Looks up a static int field by name on the given class through reflection, such as a
	 * drawable id on R.drawable.
	 */
	public static int getResId(String variableName, Class<?> c) {
		try {
			Field idField = c.getDeclaredField(variableName);
			// For a static field, Field.getInt ignores the object it is passed, so passing the
			// Field itself still reads the static value.
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			// Any lookup failure, such as a missing field name, is printed and gives -1 in place
			// of an id.
			return -1;
		}
	}
}
