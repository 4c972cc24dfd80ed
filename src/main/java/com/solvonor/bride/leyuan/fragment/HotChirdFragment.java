/*
 * Shows one theme type's posts in a staggered pull-to-refresh list, with a banner carousel added
 * as the list's first header. getInstance, or onCreate after recreation, sets mThemeTypeEntity;
 * its typeid keys the list cache, the banner cache and the post query, so it must be set before
 * initViewsAndEvents runs. loadData serves cached JSON on the first call and otherwise pages
 * through Api.appReleaseGetList, caching refresh responses; loadBannerImage does the same for the
 * banner. Event-bus events refresh the list after a publish to this type, drop deleted posts and
 * sync attention state and fan counts across rows.
 */
package com.solvonor.bride.leyuan.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbPropertiesUtils;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.widgets.pla.PLA_AdapterView;
import com.solvonor.bride.base.BasePlaPullRefreshFragment;
import com.solvonor.bride.entity.BannerEntityResult;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.entity.ReleaseEntityResult;
import com.solvonor.bride.entity.ThemeTypeEntityResult;
import com.solvonor.bride.find.activity.DetailInformationActivity;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.http.ApiHttpClient;
import com.solvonor.bride.leyuan.activity.LeyuanDetailActivity;
import com.solvonor.bride.me.activity.MyEventDetailActivity;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.InfoUtil;
import com.solvonor.bride.utils.UIHelper;
import com.solvonor.bride.weight.SuperImageView;
import com.joooonho.SelectableRoundedImageView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HotChirdFragment extends BasePlaPullRefreshFragment<ReleaseEntityResult.ReleaseEntity> {

    /**
     * Only typeid is read here, and a restored page gets an entity that carries typeid alone.
     */
    private ThemeTypeEntityResult.ThemeTypeEntity mThemeTypeEntity;

    private ConvenientBanner mConvenientBanner;
    /**
     * setLocalImg does not fill this, so while it is null or empty, onResume and onPause leave the
     * carousel's turning alone.
     */
    private List<BannerEntityResult.BannerEntity> mImages;
    /**
     * Lets loadData read the cached list only on its first call; both branches clear it, so later
     * refreshes and page loads go to the network.
     */
    private boolean isFirstInit = true;
    /**
     * Same one-shot guard for the banner cache, but it is cleared only when cached JSON is
     * present.
     */
    private boolean isFirstInitBannerImage = true;

    private static HotChirdFragment mHotChirdFragment;

    /**
     * The theme's type id also goes into the fragment arguments, so a page recreated by the
     * system gets its theme back in onCreate.
     */
    public static HotChirdFragment getInstance(ThemeTypeEntityResult.ThemeTypeEntity themeTypeEntity) {
        mHotChirdFragment = new HotChirdFragment();
        mHotChirdFragment.mThemeTypeEntity = themeTypeEntity;
        Bundle args = new Bundle();
        args.putString("typeid", themeTypeEntity.typeid);
        mHotChirdFragment.setArguments(args);
        return mHotChirdFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entity passed to getInstance is not in the arguments, so a fresh one is built with
        // only typeid; its other fields keep their defaults.
        if (mThemeTypeEntity == null) {
            mThemeTypeEntity = new ThemeTypeEntityResult.ThemeTypeEntity();
            mThemeTypeEntity.typeid = getArguments().getString("typeid");
        }
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_leyuan_hot_chird;
    }

    @Override
    protected void initViewsAndEvents() {
        initListener();

        // loadBanner inflates the header and starts the banner load at once, from cache or
        // network, before the pull-to-refresh setup.
        pla_load_more_list_view.addHeaderView(loadBanner());
        super.initPullRefresh();

    }


    @Override
    protected void initListener() {
        pla_load_more_list_view.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the banner header
                if (position >= 1 && position - 1 < mAdapter.getList().size()) {
                    // The upper bound keeps positions past the posts out: with 10 posts, positions
                    // 1 to 10 open items 0 to 9 and position 11 is ignored.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ReleaseEntity", mAdapter.getList().get(position - 1));
                    bundle.putString("id", mAdapter.getList().get(position - 1).releaseid);
                    readyGo(LeyuanDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initAdapter() {
        // Each row shows the post's first picture, nickname, head image, fans count and content;
        // the head image opens DetailInformationActivity and im_like asks for attention.
        mAdapter = new CommonAdapter<ReleaseEntityResult.ReleaseEntity>(getActivity(), R.layout.item_leyuan_hot_chrid) {
            @Override
            public void convert(CommonAdapterHelper helper, final ReleaseEntityResult.ReleaseEntity item) {
                final SuperImageView imageView = helper.getView(R.id.iv_image);
                final ImageLoader imageLoader = ImageLoader.getInstance();
                //读取图片，用默认参数
                if (item.listPic != null && item.listPic.size() > 0) {
                    final ReleaseEntityResult.ReleaseEntity.ListPicEntity picEntity = item.listPic.get(0);
                    if (!picEntity.fileUrl.contains("error")) {
                        // Known sizes (both above -1) go straight to helper.setImageUrl; otherwise
                        // the bitmap is loaded first so its size can be measured and stored in
                        // picEntity, and later binds of this post take the known-size path.
                        if (picEntity.width > -1 && picEntity.height > -1) {

                            helper.setImageUrl(R.id.iv_image, ApiHttpClient.getAbsoluteApiUrl(picEntity.fileUrl));

                        } else {
                            // Loaded into the row's view, so a row recycled for another post
                            // before the load ends drops it (the loader cancels it).
                            imageLoader.displayImage(ApiHttpClient.getAbsoluteApiUrl(item.listPic.get(0).fileUrl), imageView, new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    int newwidth = loadedImage.getWidth();
                                    int newheight = loadedImage.getHeight();
                                    // The column is half the screen width; the height keeps the
                                    // bitmap's aspect ratio but is never less than the width. A
                                    // 400x300 bitmap on a 1080 screen gives width 540 and h =
                                    // 300/400*540 = 405, raised to 540; an 800x1200 bitmap gives h
                                    // = 810.
                                    int width = mScreenWidth / 2;

                                    int h = (int) ((float) newheight / (float) newwidth * width);
                                    if (h < width) {
                                        imageView.setImageHeight(width);
                                        picEntity.height = width;
                                    } else {
                                        imageView.setImageHeight(h);
                                        picEntity.height = h;
                                    }
                                    picEntity.width = width;
                                    imageView.setImageWidth(width);
                                    imageView.setImageBitmap(loadedImage);


                                }
                            });
                        }
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_username, item.nickname)
                        .setText(R.id.tv_count, item.fansCount + "")
                        .setImageUrl(R.id.im_user, ApiHttpClient.getAbsoluteApiUrl(item.headImg))
                        .setText(R.id.tv_content, item.content)
                        .setOnClickListener(R.id.im_user, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("knum", item.knum);
                                bundle.putSerializable("releaseEntity", item);
                                readyGo(DetailInformationActivity.class, bundle);
                            }
                        }).setOnClickListener(R.id.im_like, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An attention request is sent only when the post's knum differs from
                        // InfoUtil.getKnum() and the item is not already marked attended; the
                        // row's count view is passed so that it can be updated on success.
                        if (item.knum.equals(InfoUtil.getKnum())) {
                            AbToastUtils.show("您不能关注自己");
                        } else if (item.isAttention()) {
                            AbToastUtils.show("您已经关注了");
                        } else {
                            addAttention(item, helper.getView(R.id.tv_count));
                        }
                    }

                });
            }


        };

    }

    /**
     * Shows a progress dialog, sends one appUserAttentionAndCancel request with the post's knum
     * and InfoUtil.getKnum(), and hides the dialog on both outcomes. Any body that does not parse
     * to a success, including unparsable text, gets the already-attended toast.
     */
    private void addAttention(final ReleaseEntityResult.ReleaseEntity item, final TextView tvCount) {
        showProgressDialog();
        Api.appUserAttentionAndCancel(item.knum, InfoUtil.getKnum(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                AbLog.e(throwable);
                hideProgressDialog();
                AbToastUtils.show("网络异常，请稍后重试");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                AbLog.d(s);
                hideProgressDialog();
                BaseEntity baseEntity = AbGsonUtil.json2Bean(s, BaseEntity.class);
                if (baseEntity != null && (baseEntity.isSuccess())) {
                    // Only the text goes up by one here, so 7 shows as 8; item.fansCount itself is
                    // left as it is.
                    tvCount.setText(item.fansCount + 1 + "");
                    item.setIsAttention(true);
                    // The event carries this same item, already marked by setIsAttention, so
                    // handlers see isAttention() as true.
                    EventBus.getDefault().post(
                            new EventCenter<ReleaseEntityResult.ReleaseEntity>(
                                    Constant.EVENT_BUS_ATTENTION_UPDATE_CODE, item));
                    AbToastUtils.show("关注成功");

                } else {
                    AbToastUtils.show("您已经关注了");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // With no theme type nothing loads.
        if (mThemeTypeEntity != null) {
            // The list cache is keyed by the bare typeid, while the banner cache prefixes it with
            // BannerImage, so the two entries for one theme do not clash.
            String cacheData = AbPropertiesUtils.init(mContext).get(mThemeTypeEntity.typeid);
            // The cached page goes through the same onLoadDataSuccess call and prompt text as a
            // network result.
            if (!TextUtils.isEmpty(cacheData) && isFirstInit) {
                isFirstInit = false;
                ReleaseEntityResult releaseEntityResult = AbGsonUtil.json2Bean(cacheData, ReleaseEntityResult.class);
                onLoadDataSuccess(releaseEntityResult.data, "请点击右上角，留下美好回忆吧~~");

            } else {
                // A first load from the network ends the first load too: page 2 must not read the cache.
                isFirstInit = false;
                // The first three arguments are null; the request also carries typeid, the
                // coordinates from InfoUtil, and mPage and mPageSize.
                Api.appReleaseGetList(null, null, null, mThemeTypeEntity.typeid,
                        InfoUtil.getMyLatitude(), InfoUtil.getMyLongitude(), mPage, mPageSize, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                AbLog.e(throwable);
                                onLoadDataFail();
                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                AbLog.d(s);
                                // A literal notexsit body is treated as a success with a null list
                                // and the prompt text, not as a failure.
                                if (s.equals("notexsit")) {
                                    onLoadDataSuccess(null, "请点击右上角，留下美好回忆吧~~");
                                } else {
                                    ReleaseEntityResult releaseEntityResult = AbGsonUtil.json2Bean(s, ReleaseEntityResult.class);
                                    // A body that is no list result (an error page) fails the load
                                    // and is not cached.
                                    if (releaseEntityResult == null) {
                                        onLoadDataFail();
                                        return;
                                    }
                                    // Only the refresh response overwrites the cache, so the cache
                                    // holds one page of data, not an accumulation of pages.
                                    if (mState == STATE_REFRESH) {
                                        AbPropertiesUtils.init(mContext).set(mThemeTypeEntity.typeid, s);
                                    }
                                    onLoadDataSuccess(releaseEntityResult.data, "请点击右上角，留下美好回忆吧~~");

                                }

                            }
                        });
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return swipe_refresh_layout;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // Only the page whose typeid equals the event's String data refreshes; because && stops at
        // the first false, the String cast runs only after the code matches.
        if (eventCenter.getEventCode() == Constant.EVENT_BUS_PUBLISH_CODE
                && ((String) eventCenter.getData()).equals(mThemeTypeEntity.typeid)) {
            refreshData();
        } else if (eventCenter.getEventCode() == Constant.EVENT_BUS_DELETE_RELEASE_CODE) {
            ReleaseEntityResult.ReleaseEntity data = (ReleaseEntityResult.ReleaseEntity) eventCenter.getData();
            mAdapter.remove(data);
        } else if (eventCenter.getEventCode() == Constant.EVENT_BUS_ATTENTION_UPDATE_CODE) {
            ReleaseEntityResult.ReleaseEntity data = (ReleaseEntityResult.ReleaseEntity) eventCenter.getData();
            // Every listed post with the event's knum is updated, not just one. With three posts
            // sharing a knum, an attended event raises each fansCount by 1 and marks all three; a
            // non-attended event lowers each by 1.
            for (ReleaseEntityResult.ReleaseEntity releaseEntity : mAdapter.getList()) {
                if (releaseEntity.knum.equals(data.knum)) {
                    if (data.isAttention()) {
                        releaseEntity.setIsAttention(true);
                        releaseEntity.fansCount++;
                    } else {
                        releaseEntity.setIsAttention(false);
                        releaseEntity.fansCount--;
                    }

                }
            }
            // One redraw after the loop; a row that addAttention set to fansCount + 1 now shows
            // the same number from its updated field.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * The header is inflated without a parent; loadBannerImage, called before returning, reads
     * mThemeTypeEntity.typeid, so the theme must already be set.
     */
    private View loadBanner() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_convenient_banner_hot, null);
        mConvenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        loadBannerImage();
        return view;
    }

    private void loadBannerImage() {

        // Banner JSON is cached per theme: for typeid 12 the key is BannerImage12, although the
        // request below takes no typeid.
        String cacheJson = AbPropertiesUtils.init(mContext).get("BannerImage" + mThemeTypeEntity.typeid);
        if (!TextUtils.isEmpty(cacheJson) && isFirstInitBannerImage) {
            isFirstInitBannerImage = false;
            BannerEntityResult bannerEntityResult = AbGsonUtil.json2Bean(cacheJson, BannerEntityResult.class);
            // A cached entry is used only when it parses, reports success and holds at least one
            // banner; otherwise control falls through to the network request.
            if (bannerEntityResult != null && bannerEntityResult.isSuccess() && bannerEntityResult.data != null && bannerEntityResult.data.size() > 0) {
                mImages = bannerEntityResult.data;
                setImg(mImages);
                return;
            }
        }
        // A failure shows and retries nothing. A success with an empty list switches to local
        // images, and a non-success or unparsable body leaves the banner as it was.
        Api.appActivityGetTopActivity(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                AbLog.e(throwable);

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                AbLog.d(s);
                BannerEntityResult bannerEntityResult = AbGsonUtil.json2Bean(s, BannerEntityResult.class);
                if (bannerEntityResult != null && (bannerEntityResult.isSuccess())) {
                    if (bannerEntityResult.data != null && bannerEntityResult.data.size() > 0) {

                        // Only a non-empty successful response replaces the cached JSON, so an
                        // empty answer never overwrites a good cache.
                        AbPropertiesUtils.init(mContext).set("BannerImage" + mThemeTypeEntity.typeid, s);
                        mImages = bannerEntityResult.data;
                        setImg(mImages);
                    } else {
                        setLocalImg();
                    }
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mConvenientBanner != null && mImages != null && mImages.size() > 0) {
            //开始自动翻页
            mConvenientBanner.startTurning(5000);
        }

    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        if (mConvenientBanner != null && mImages != null && mImages.size() > 0) {
            mConvenientBanner.stopTurning();
        }

    }

    /**
     * Each page gets a NetworkImageHolderView, and turning starts at a 5000 ms interval right
     * away, whether or not onResume has run.
     */
    private void setImg(List<BannerEntityResult.BannerEntity> images) {

        mConvenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, images)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

        mConvenientBanner.startTurning(5000);
    }

    private void setLocalImg() {
        List<Integer> localImages = new ArrayList<>();
        // The loop runs for i = 1 only, so the banner gets the single drawable img_1, looked up by
        // name through getResId.
        for (int i = 1; i < 2; i++) {
            localImages.add(getResId("img_" + i, R.drawable.class));
        }

        mConvenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

        mConvenientBanner.startTurning(5000);
    }

    /**
     * UpdateUI reuses the view from createView. On a click, banner_type 1 opens
     * MyEventDetailActivity with activityId as eventId, and 2 opens imgLink in a browser; other
     * types, and empty ids or links, do nothing.
     */
    public class NetworkImageHolderView implements CBPageAdapter.Holder<BannerEntityResult.BannerEntity> {

        private SelectableRoundedImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = (SelectableRoundedImageView) LayoutInflater.from(context).inflate(R.layout.view_rounded_image_view, null).findViewById(com.tb.emoji.R.id.image);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final BannerEntityResult.BannerEntity data) {
            // The view first gets the image from a drawable URI; then the banner URL is requested
            // for the same view, and its result replaces that image.
            ImageLoader.getInstance().displayImage("drawable://2130837922", imageView);
            ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(data.imgurl), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (data.banner_type) {
                        case 1:
                            if (!TextUtils.isEmpty(data.activityId)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("eventId", data.activityId);
                                readyGo(MyEventDetailActivity.class, bundle);
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(data.imgLink)) {
                                UIHelper.openBrowser(mContext, data.imgLink);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Shows a drawable by resource id and sets an empty click listener, so taps on local pages do
     * nothing.
     */
    public class LocalImageHolderView implements CBPageAdapter.Holder<Integer> {
        private SelectableRoundedImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = (SelectableRoundedImageView) LayoutInflater.from(context).inflate(R.layout.view_rounded_image_view, null).findViewById(com.tb.emoji.R.id.image);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            imageView.setImageResource(data);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Reads a static int field named variableName from class c by reflection, so img_1 on
     * R.drawable gives that drawable's id. Passing the Field as the instance works because static
     * fields ignore it; any failure prints the stack trace and returns -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        Field field;
        try {
            field = c.getDeclaredField(variableName);
            //取得静态变量的值
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
