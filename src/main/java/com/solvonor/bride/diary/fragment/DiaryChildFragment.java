/*
 * Shows one theme's diary posts as a pull-to-refresh list and keeps that list in step with edits
 * made elsewhere. getInstance stores the theme in the fragment's arguments, and initViewsAndEvents
 * reads it back before wiring row clicks and pull refresh. loadData requests a page of posts for
 * that theme and the current user, then hands the outcome to the base class through
 * onLoadDataSuccess or onLoadDataFail. initAdapter binds each post row, choosing a picture layout
 * by picture count and showing a delete button only on the user's own posts. Event bus events can
 * refresh the list, drop a post, or copy updated counters into a post already shown.
 */
package com.solvonor.bride.diary.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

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
import com.solvonor.bride.base.BasePullRefreshFragment;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.entity.ThemeTypeEntityResult;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.leyuan.activity.LeyuanDetailActivity;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.InfoUtil;
import com.solvonor.bride.utils.UIHelper;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 日记页面
 */
public class DiaryChildFragment extends BasePullRefreshFragment<ReleaseEntityResult.ReleaseEntity> {

    /**
     * Read from the fragment arguments that getInstance sets, so a page the system recreates keeps
     * its theme. When it is null, loadData sends no request.
     */
    private ThemeTypeEntityResult.ThemeTypeEntity mThemeTypeEntity;
    /**
     * Holds the instance most recently built by getInstance; each call replaces it with a new
     * fragment.
     */
    private static DiaryChildFragment mDiaryChildFragment;

    /**
     * Creates a new fragment bound to the given theme type. The theme goes into the fragment's
     * arguments, which the system keeps when it recreates the fragment.
     */
    public static DiaryChildFragment getInstance(ThemeTypeEntityResult.ThemeTypeEntity themeTypeEntity) {
        mDiaryChildFragment = new DiaryChildFragment();
        Bundle bundle = new Bundle();
        // The key "ThemeTypeEntity" must match the key initViewsAndEvents reads back.
        bundle.putSerializable("ThemeTypeEntity", themeTypeEntity);
        mDiaryChildFragment.setArguments(bundle);
        return mDiaryChildFragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.swip_refresh_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        // Expects arguments set by getInstance, because getArguments returns null on a fragment
        // that was never given any. The theme is read here, before the listener and pull refresh
        // are set up.
        mThemeTypeEntity = (ThemeTypeEntityResult.ThemeTypeEntity) getArguments().getSerializable("ThemeTypeEntity");
        initListener();
        super.initPullRefresh();
    }

    @Override
    protected void initListener() {
        load_more_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks at or past the end of the adapter list do nothing; with 10 posts,
                // position 10 is ignored and positions 0 to 9 open a post.
                if (position < mAdapter.getList().size()) {
                    Bundle bundle = new Bundle();
                    // The detail screen gets a diary flag, the whole post and its release id. The
                    // grid's empty-area handler in initAdapter builds the same bundle.
                    bundle.putBoolean("isFromDiary", true);
                    bundle.putSerializable("ReleaseEntity", mAdapter.getList().get(position));
                    bundle.putString("id", mAdapter.getList().get(position).releaseid);
                    readyGo(LeyuanDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initAdapter() {
        // convert fills one row from one post. Every picture branch below sets the visibility of
        // all four picture containers, so a row never keeps a layout from the post it showed
        // before.
        mAdapter = new CommonAdapter<ReleaseEntityResult.ReleaseEntity>(mContext, R.layout.item_list_diary) {
            @Override
            public void convert(CommonAdapterHelper helper, final ReleaseEntityResult.ReleaseEntity releaseEntity) {
                // Counters are turned into text by appending "", and the avatar path is made
                // absolute before it is loaded.
                helper.setImageUrl(R.id.diary_item_head, ApiHttpClient.getAbsoluteApiUrl(releaseEntity.headImg))
                        .setText(R.id.diary_item_name, releaseEntity.nickname)
                        .setText(R.id.diary_item_see_num, releaseEntity.clickNum + "")
                        .setText(R.id.diary_item_date, AbDateUtils.friendlyTime(releaseEntity.createtime))
                        .setText(R.id.diary_item_content, releaseEntity.content)
                        .setText(R.id.diary_item_comment_num, releaseEntity.replyCount + "")
                        .setText(R.id.diary_item_zan_num, releaseEntity.praiseNum + "")
                        .setText(R.id.diary_item_share_num, releaseEntity.shareNum + "")
                        .setOnClickListener(R.id.diary_item_head, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the avatar opens the detail information screen only when
                                // the post's knum equals the current user's knum; for other users'
                                // posts the tap does nothing.
                                if (InfoUtil.getKnum().equals(releaseEntity.knum)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("knum", releaseEntity.knum);
                                    bundle.putSerializable("releaseEntity", releaseEntity);
                                    readyGo(DetailInformationActivity.class, bundle);
                                }
                            }
                        }).setOnClickListener(R.id.diary_item_comment_detele, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog opened here is closed in both the failure callback
                        // and the success callback.
                        showProgressDialog();
                        Api.appReleaseDelete(releaseEntity.releaseid, new TextHttpResponseHandler() {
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
                                // A delete counts as done only when the body parses and reports
                                // success. The post is then removed from the adapter in place,
                                // with no reload; a body that doesn't parse gives the same failure
                                // toast as a refused delete.
                                BaseEntity result = AbGsonUtil.json2Bean(responseString, BaseEntity.class);
                                if (result != null && result.isSuccess()) {
                                    mAdapter.remove(releaseEntity);
                                } else {
                                    AbToastUtils.show("删除失败");
                                }
                            }
                        });
                    }
                });

                // Visibility is set on every bind in both directions, so the delete button shows
                // only on posts whose knum matches the current user.
                if (InfoUtil.getKnum().equals(releaseEntity.knum)) {
                    helper.setVisible(R.id.diary_item_comment_detele, true);
                } else {
                    helper.setVisible(R.id.diary_item_comment_detele, false);
                }

                // Declared final so the click listeners below can capture the picture list and
                // pass it to showPhotoView.
                final List<ReleaseEntityResult.ReleaseEntity.ListPicEntity> listPic = releaseEntity.listPic;
                // The layout is picked by picture count: none or a null list hides all four
                // containers, 1 uses a single large image, 2 a side-by-side pair, 4 a 2x2 block,
                // and any other count, such as 3 or 5, uses the grid view.
                if (listPic == null || listPic.size() == 0) {
                    helper.setVisible(R.id.diary_item_content_image_one, false)
                            .setVisible(R.id.view_image_two, false)
                            .setVisible(R.id.view_image_four, false)
                            .setVisible(R.id.gv_image, false);
                } else if (listPic.size() == 1) {
                    helper.setVisible(R.id.diary_item_content_image_one, true)
                            .setVisible(R.id.view_image_two, false)
                            .setVisible(R.id.view_image_four, false)
                            .setVisible(R.id.gv_image, false);
                    // The picture tap opens the viewer at index 0 of this post's pictures.
                    helper.setImageUrl(R.id.diary_item_content_image_one, ApiHttpClient.getAbsoluteApiUrl(listPic.get(0).fileUrl))
                            .setOnClickListener(R.id.diary_item_content_image_one, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPhotoView(listPic, 0);
                                }
                            });
                    ImageView diary_item_content_image_one = helper.getView(R.id.diary_item_content_image_one);
                    ViewGroup.LayoutParams linearParams = diary_item_content_image_one.getLayoutParams();
                    // The single image is made square at screen width minus 20dp. On a 1080px
                    // screen at density 3.0, 20dp is 60px, so the image is 1020 by 1020.
                    linearParams.width = mScreenWidth - AbDensityUtils.dip2px(mContext, 20);
                    linearParams.height = mScreenWidth - AbDensityUtils.dip2px(mContext, 20);
                    diary_item_content_image_one.setLayoutParams(linearParams);
                } else if (listPic.size() == 2) {
                    helper.setVisible(R.id.diary_item_content_image_one, false)
                            .setVisible(R.id.view_image_two, true)
                            .setVisible(R.id.view_image_four, false)
                            .setVisible(R.id.gv_image, false);
                    // Each image of the pair opens the viewer at its own index, 0 or 1.
                    helper.setImageUrl(R.id.diary_item_content_image_two_one, ApiHttpClient.getAbsoluteApiUrl(listPic.get(0).fileUrl))
                            .setImageUrl(R.id.diary_item_content_image_two_two, ApiHttpClient.getAbsoluteApiUrl(listPic.get(1).fileUrl))

                            .setOnClickListener(R.id.diary_item_content_image_two_one, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPhotoView(listPic, 0);
                                }
                            }).setOnClickListener(R.id.diary_item_content_image_two_two, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhotoView(listPic, 1);
                        }
                    });
                    ImageView diary_item_content_image_two_one = helper.getView(R.id.diary_item_content_image_two_one);
                    ImageView diary_item_content_image_two_two = helper.getView(R.id.diary_item_content_image_two_two);
                    ViewGroup.LayoutParams two_one_LinearParams = diary_item_content_image_two_one.getLayoutParams();
                    // Each image is square at half of (screen width minus 25dp). On a 1080px
                    // screen at density 3.0 that is (1080 - 75) / 2 = 502, as integer division
                    // drops the half pixel.
                    two_one_LinearParams.width = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    two_one_LinearParams.height = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    diary_item_content_image_two_one.setLayoutParams(two_one_LinearParams);
                    ViewGroup.LayoutParams two_two_LinearParams = diary_item_content_image_two_two.getLayoutParams();
                    two_two_LinearParams.width = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    two_two_LinearParams.height = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    diary_item_content_image_two_two.setLayoutParams(two_two_LinearParams);
                } else if (listPic.size() == 4) {
                    helper.setVisible(R.id.diary_item_content_image_one, false)
                            .setVisible(R.id.view_image_two, false)
                            .setVisible(R.id.view_image_four, true)
                            .setVisible(R.id.gv_image, false);
                    // The four views are fetched directly so that ImageLoader can fill them and
                    // click listeners can be set on each one.
                    ImageView diary_item_content_image_four_one = helper.getView(R.id.diary_item_content_image_four_one);
                    ImageView diary_item_content_image_four_two = helper.getView(R.id.diary_item_content_image_four_two);
                    ImageView diary_item_content_image_four_three = helper.getView(R.id.diary_item_content_image_four_three);
                    ImageView diary_item_content_image_four_four = helper.getView(R.id.diary_item_content_image_four_four);
                    // Picture indexes 0 to 3 map in order to the four views. This branch runs only
                    // when the list holds exactly four pictures, so every index exists.
                    ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(0).fileUrl), diary_item_content_image_four_one);
                    ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(1).fileUrl), diary_item_content_image_four_two);
                    ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(2).fileUrl), diary_item_content_image_four_three);
                    ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(listPic.get(3).fileUrl), diary_item_content_image_four_four);

                    // Each tile opens the viewer at its own index, so the viewer starts on the
                    // tapped picture.
                    diary_item_content_image_four_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhotoView(listPic, 0);
                        }
                    });

                    diary_item_content_image_four_two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhotoView(listPic, 1);
                        }
                    });

                    diary_item_content_image_four_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhotoView(listPic, 2);
                        }
                    });

                    diary_item_content_image_four_four.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhotoView(listPic, 3);
                        }
                    });

                    // The four tiles use the same half-width square as the two-picture case,
                    // giving two rows of two.
                    ViewGroup.LayoutParams four_one_LinearParams = diary_item_content_image_four_one.getLayoutParams();
                    four_one_LinearParams.width = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    four_one_LinearParams.height = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    diary_item_content_image_four_one.setLayoutParams(four_one_LinearParams);
                    ViewGroup.LayoutParams four_two_LinearParams = diary_item_content_image_four_two.getLayoutParams();
                    four_two_LinearParams.width = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    four_two_LinearParams.height = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    diary_item_content_image_four_two.setLayoutParams(four_two_LinearParams);
                    ViewGroup.LayoutParams four_three_LinearParams = diary_item_content_image_four_three.getLayoutParams();
                    four_three_LinearParams.width = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    four_three_LinearParams.height = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    diary_item_content_image_four_three.setLayoutParams(four_three_LinearParams);
                    ViewGroup.LayoutParams four_four_LinearParams = diary_item_content_image_four_four.getLayoutParams();
                    four_four_LinearParams.width = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    four_four_LinearParams.height = (mScreenWidth - AbDensityUtils.dip2px(mContext, 25)) / 2;
                    diary_item_content_image_four_four.setLayoutParams(four_four_LinearParams);
                } else {
                    helper.setVisible(R.id.diary_item_content_image_one, false)
                            .setVisible(R.id.view_image_two, false)
                            .setVisible(R.id.view_image_four, false)
                            .setVisible(R.id.gv_image, true);
                    // For 3, 5 or more pictures the grid gets a new adapter on each bind, backed
                    // by this post's picture list.
                    XGridView gridView = helper.getView(R.id.gv_image);
                    gridView.setAdapter(new CommonAdapter<ReleaseEntityResult.ReleaseEntity.ListPicEntity>(mContext, listPic, R.layout.item_gv_image) {
                        @Override
                        public void convert(CommonAdapterHelper helper, ReleaseEntityResult.ReleaseEntity.ListPicEntity listPicEntity) {
                            helper.setImageUrl(R.id.image_view, ApiHttpClient.getAbsoluteApiUrl(listPicEntity.fileUrl));
                        }
                    });
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A grid position is the same as an index into listPic, because the
                            // grid's adapter was built on that list.
                            showPhotoView(listPic, position);
                        }
                    });
                    // A touch on a spot of the grid that holds no picture opens the post's detail
                    // screen, with the same bundle the row click builds.
                    gridView.setOnTouchInvalidPositionListener(new XGridView.OnTouchInvalidPositionListener() {
                        @Override
                        public boolean onTouchInvalidPosition() {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFromDiary", true);
                            bundle.putSerializable("ReleaseEntity", releaseEntity);
                            bundle.putString("id", releaseEntity.releaseid);
                            readyGo(LeyuanDetailActivity.class, bundle);
                            return true;
                        }
                    });
                }
            }
        };
    }

    @Override
    protected void loadData() {
        // Without a theme no request is sent, so neither onLoadDataSuccess nor onLoadDataFail is
        // called.
        if (mThemeTypeEntity != null) {
            // Only the current user's knum, the theme's typeid, the page number and the page size
            // are sent; the other filters are passed as null.
            Api.appReleaseGetList(null, InfoUtil.getKnum(), null, mThemeTypeEntity.typeid, null, null, this.mPage, this.mPageSize, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    AbLog.e(throwable);
                    // A network failure is reported to the base class, which handles the failed
                    // page.
                    onLoadDataFail();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    AbLog.d(responseString);
                    // A body that is exactly the text "notexsit" means there are no posts. It is
                    // passed on as a success with null data and an empty-state prompt asking the
                    // user to tap the top right corner to leave a memory.
                    if (responseString.equals("notexsit")) {
                        onLoadDataSuccess(null, "请点击右上角，留下美好回忆吧~");
                    } else {
                        ReleaseEntityResult result = AbGsonUtil.json2Bean(responseString, ReleaseEntityResult.class);
                        // A body that does not parse is a failed load.
                        if (result == null) {
                            onLoadDataFail();
                        } else {
                            // On a parsed body the post list in result.data goes to the base class
                            // together with the same empty-state prompt.
                            onLoadDataSuccess(result.data, "请点击右上角，留下美好回忆吧~");
                        }
                    }

                }
            });
        }

    }

    /**
     * Builds the viewer's list of absolute URLs in the same order as listPic, so currentIndex
     * points at the tapped picture. For example, index 1 in a two-picture post opens on the second
     * URL.
     */
    private void showPhotoView(List<ReleaseEntityResult.ReleaseEntity.ListPicEntity> listPic, int currentIndex) {
        List<String> listPathes = new ArrayList<String>();
        for (ReleaseEntityResult.ReleaseEntity.ListPicEntity entity : listPic) {
            listPathes.add(ApiHttpClient.getAbsoluteApiUrl(entity.fileUrl));
        }
        UIHelper.showPicInPhotoView(mContext, listPathes, currentIndex);
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true opts this fragment in to event bus delivery, which onEventComing handles.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // A publish event carries a typeid String, and only a publish for this page's theme
        // reloads the list. The event code is checked before the cast, so data of other events is
        // never cast to String here. mThemeTypeEntity must be set by this point.
        if (eventCenter.getEventCode() == Constant.EVENT_BUS_PUBLISH_CODE && ((String) eventCenter.getData()).equals(mThemeTypeEntity.typeid)) {
            refreshData();
        } else if (eventCenter.getEventCode() == Constant.EVENT_BUS_DELETE_RELEASE_CODE) {
            // A delete-release event carries the post to drop. Whether a row is removed depends on
            // how the adapter matches this object against the posts it holds.
            ReleaseEntityResult.ReleaseEntity releaseEntity = (ReleaseEntityResult.ReleaseEntity) eventCenter.getData();
            mAdapter.remove(releaseEntity);
        } else if (eventCenter.getEventCode() == Constant.EVENT_BUS_RELEASE_UPDATE_CODE) {
            ReleaseEntityResult.ReleaseEntity releaseEntity = (ReleaseEntityResult.ReleaseEntity) eventCenter.getData();
            // An update changes only posts of this page's theme. It finds the first shown post
            // with the same releaseid, copies the four counters, refreshes the list once and
            // stops. When no post matches, nothing changes.
            if (mThemeTypeEntity.typeid.equals(releaseEntity.themeid)) {
                List<ReleaseEntityResult.ReleaseEntity> mlist = mAdapter.getList();
                for (ReleaseEntityResult.ReleaseEntity entity : mlist) {
                    if (entity.releaseid.equals(releaseEntity.releaseid)) {
                        // Only the click, praise, share and reply counts are copied; the content,
                        // pictures and author of the shown post stay as they were.
                        entity.clickNum = releaseEntity.clickNum;
                        entity.praiseNum = releaseEntity.praiseNum;
                        entity.shareNum = releaseEntity.shareNum;
                        entity.replyCount = releaseEntity.replyCount;
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
