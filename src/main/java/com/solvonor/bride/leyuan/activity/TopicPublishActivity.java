package com.solvonor.bride.leyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.qi.photoselecter.model.PhotoModel;
import com.cn.qi.photoselecter.ui.PhotoSelectorActivity;
import com.milelio.www.R;
import com.dream.library.adapter.CommonAdapter;
import com.dream.library.adapter.CommonAdapterHelper;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbGsonUtil;
import com.dream.library.utils.AbListViewAndGridViewUtils;
import com.dream.library.utils.AbStringUtils;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.logger.AbLog;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.dream.library.widgets.XGridView;
import com.solvonor.bride.entity.BaseEntity;
import com.solvonor.bride.entity.SendTopicEntityResult;
import com.solvonor.bride.http.Api;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.utils.InfoUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements OnClickListener only for the three popup rows; the form's buttons get their own
 * anonymous listeners in initListener.
 */
public class TopicPublishActivity extends BaseFragmentActivity implements View.OnClickListener {
    @BindView(R.id.et_topic)
    private EditText et_topic;
    @BindView(R.id.et_theme)
    private EditText et_theme;
    @BindView(R.id.et_content)
    private EditText et_content;
    @BindView(R.id.bt_yse)
    private ImageButton bt_yse;
    @BindView(R.id.bt_no)
    private ImageView bt_no;
    @BindView(R.id.gv_image)
    private XGridView gv_image;
    @BindView(R.id.bt_send)
    private Button bt_send;
    @BindView(R.id.gv_bg)
    private XGridView gv_bg;
    // 请求码：相册
    public static final int REQUEST_CODE_GET_IMAGE_BY_SDCARD_IMAGE = 1;
    // 请求码：相机
    public static final int REQUEST_CODE_GET_IMAGE_BY_CAMERA_IMAGE = 2;
    private String mTopic;
    private String mTheme;
    private String mContent;
    private String mMobile;
    private String mNickName;
    private String mLat;
    private String mLng;
    private String mKnum;
    private String mTopicId;
    public static final int REQUEST_CODE_GET_IMAGE_BY_SDCARD_BG=3;
    public static final int REQUEST_CODE_GET_IMAGE_BY_CAMERA_BG = 4;
    private String camreaPath;
    private String mSex;
    /**
     * Tells which grid the popup currently serves, SELECT_IMAGE or SELECT_BG. Each add tile sets
     * it before opening the popup, and both the camera and album branches pick their request code
     * from it.
     */
    private int state = SELECT_IMAGE;
    public static final int SELECT_IMAGE = 5;
    public static final int SELECT_BG = 6;
    /**
     * The popup and its inflated view are built lazily in showSelectPop and reused every time it
     * opens after that.
     */
    private PopupWindow pop_select;
    private View pop_select_ablum;
    private TextView tv_camrea;
    private TextView tv_alubm;
    private TextView tv_cancel;
    /**
     * Bound through an id from the emoji library's R class. initData scrolls it back to the top
     * after the grids get their heights.
     */
    @BindView(com.tb.emoji.R.id.scrollView)
    private ScrollView scrollView;
    //主题图片
    private CommonAdapter<String> mImageGridViewAdapter = new CommonAdapter<String>(this, R.layout.item_publish_grid) {
        @SuppressLint("NewApi")
        @Override
        public void convert(CommonAdapterHelper helper, final String item) {
            ImageView im = helper.getView(R.id.item_grida_image);
            ImageView im_delect = helper.getView(R.id.im_delect);
            // Square cells of a third of the inherited screen width minus 40 density units. For
            // example, a width of 1080 at density 3 gives 360 - 120 = 240 pixels a side.
            im.setLayoutParams(new RelativeLayout.LayoutParams((int) (mScreenWidth / 3 - mScreenDensity * 40), (int) (mScreenWidth / 3 - mScreenDensity * 40)));
            if (item.equals("add")) {
                // Loads the add-tile icon through ImageLoader's drawable scheme instead of a file
                // path.
                ImageLoader.getInstance().displayImage("drawable://2130837572", im);
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the target grid before showing the popup, because one popup
                        // serves both grids.
                        state = SELECT_IMAGE;
                        showSelectPop();
                    }
                });
                im.setBackgroundColor(getResources().getColor(R.color.publish_bg));
                im.setScaleType(ImageView.ScaleType.FIT_XY);
                im_delect.setVisibility(View.GONE);
            } else {
                im_delect.setVisibility(View.VISIBLE);
                im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                im.setBackgroundColor(getResources().getColor(com.tb.emoji.R.color.transparent));
                ImageLoader.getInstance().displayImage(item, im);
                // Replaces any add-tile listener left on a reused cell view, so tapping a chosen
                // photo does nothing instead of opening the popup.
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                im_delect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the cell by its current position. Eight remaining cells with no
                        // "add" can only follow a full grid of nine photos losing one, so the tile
                        // is appended back at the end.
                        mImageGridViewAdapter.remove(helper.getPosition());
                        if (mImageGridViewAdapter.getCount() == 8 && !mImageGridViewAdapter.getList().contains("add"))
                            mImageGridViewAdapter.add("add");
                    }
                });
            }
        }
    };
    /**
     * Same cell binding for the background grid. This list holds either just "add" or exactly one
     * photo, so the add tile disappears once a background is chosen.
     */
    private CommonAdapter<String> mBgGridViewAdapter = new CommonAdapter<String>(this, R.layout.item_publish_grid) {
        @SuppressLint("NewApi")
        @Override
        public void convert(CommonAdapterHelper helper, final String item) {
            ImageView im = helper.getView(R.id.item_grida_image);
            final ImageView im_delect = helper.getView(R.id.im_delect);
            im.setLayoutParams(new RelativeLayout.LayoutParams((int) (mScreenWidth / 3 - mScreenDensity * 40), (int) (mScreenWidth / 3 - mScreenDensity * 40)));
            if (item.equals("add")) {
                ImageLoader.getInstance().displayImage("drawable://2130837572", im);
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        state=SELECT_BG;
                        showSelectPop();
                    }
                });
                im.setScaleType(ImageView.ScaleType.FIT_XY);
                im.setBackgroundColor(getResources().getColor(R.color.publish_bg));
                im_delect.setVisibility(View.GONE);
            }else {
                im_delect.setVisibility(View.VISIBLE);
                im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                im.setBackgroundColor(getResources().getColor(com.tb.emoji.R.color.transparent));
                ImageLoader.getInstance().displayImage(item, im);
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        }

                });
                im_delect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting the single background leaves an empty list with a count of 0,
                        // so "add" is put back and the tile reappears.
                        mBgGridViewAdapter.remove(helper.getPosition());
                        if (mBgGridViewAdapter.getCount() == 0 && !mBgGridViewAdapter.getList().contains("add"))
                            mBgGridViewAdapter.add("add");
                    }
                });
            }
        }
    };


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_topic_publish;
    }

    @Override
    protected BaseFragmentActivity.TransitionMode getOverridePendingTransitionMode() {
        return BaseFragmentActivity.TransitionMode.BOTTOM;
    }

    @Override
    protected void initViewsAndEvents() {
        // Listeners are wired before initData fills the grids.
        initListener();
        initData();
    }

    /**
     * 添加监听
     */
    private void initListener() {
        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_yse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the poster's profile and stored location once; send passes them unchanged into the
        // topic request.
        mNickName = InfoUtil.getNickName();
        mKnum = InfoUtil.getKnum();
        mMobile = InfoUtil.getMobile();
        mSex = InfoUtil.getSex();
        mLat = InfoUtil.getMyLatitude();
        mLng = InfoUtil.getMyLongitude();
        gv_image.setAdapter(mImageGridViewAdapter);
        // Each grid starts with only the add tile. The height call re-measures the grid from its
        // children, and this class repeats it after changes that add cells.
        mImageGridViewAdapter.add("add");
        AbListViewAndGridViewUtils.setGridViewHeightBasedOnChildren(gv_image);
        scrollView.smoothScrollTo(0, 0);
        gv_bg.setAdapter(mBgGridViewAdapter);
        mBgGridViewAdapter.add("add");
        AbListViewAndGridViewUtils.setGridViewHeightBasedOnChildren(gv_bg);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 发送数据
     */

    private void send() {
        // Text is trimmed first, so input made only of spaces fails the empty checks below.
        mTopic = et_topic.getText().toString().trim();
        mTheme = et_theme.getText().toString().trim();
        mContent = et_content.getText().toString().trim();
        if (AbStringUtils.isEmpty(mTopic)) {
            AbToastUtils.show("请输入话题");
        } else if (AbStringUtils.isEmpty(mTheme)) {
            AbToastUtils.show("请输入主题");
        } else if (AbStringUtils.isEmpty(mContent)) {
            AbToastUtils.show("请输入内容");
        } else if (mBgGridViewAdapter.getList().contains("add") && mBgGridViewAdapter.getList().size() == 1) {
            AbToastUtils.show("必须添加背景");
        } else if (mImageGridViewAdapter.getList().contains("add") && mImageGridViewAdapter.getList().size() == 1) {
            AbToastUtils.show("必须添加图片");
        } else {
            // The dialog stays up through the text request and both upload phases. Every failure
            // path hides it, and so does the final success.
            showProgressDialog();
            Api.appTopicSaveTopic(mNickName, mKnum, mMobile, mSex, mTopic, mTheme, mContent, mLat, mLng, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    AbLog.e(throwable);
                    hideProgressDialog();
                    AbToastUtils.show("网络异常，请稍后重试");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    AbLog.d(s);
                    SendTopicEntityResult result = AbGsonUtil.json2Bean(s, SendTopicEntityResult.class);
                    // A null result is handled like a refused request.
                    if (result != null && result.isSuccess()) {
                        mTopicId = result.topicId;
                        // The server's topic id is what ties the following uploads to this topic.
                        uploadBg(mTopicId);
                    } else {
                        hideProgressDialog();
                        AbToastUtils.show("发送数据失败");
                    }
                }
            });
        }

    }

    /**
     * 上传背景
     *
     * @param topicId
     */
    private void uploadBg(final String topicId) {
        // "add" entries are counted at once, and each real file is counted when its upload
        // succeeds; the phase ends when the counter equals list.size(). Example: [photo] has size
        // 1, so its one successful upload brings the counter to 1 and starts uploadImage.
        final List<String> list = mBgGridViewAdapter.getList();
        if (list != null && list.size() > 0) {
            mImageListCount = 0;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).equals("add")) {
                    mImageListCount = mImageListCount + 1;
                    continue;
                } else {
                    File photo = new File(list.get(i).substring(7));
                    // One upload starts per file without waiting for the others, and the answers
                    // may arrive in any order; only the count decides when the phase is done.
                    Api.appTopicSaveCoverImg(topicId, photo, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            // A failed upload hides the dialog and leaves the counter short, so
                            // the next phase never starts. Other uploads already in flight still
                            // run.
                            AbLog.e(throwable);
                            hideProgressDialog();
                            AbToastUtils.show("网络异常，请稍后重试");
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            AbLog.d(s);
                            // An upload the server refuses stops the chain, as a network failure does.
                            BaseEntity result = AbGsonUtil.json2Bean(s, BaseEntity.class);
                            if (result == null || !result.isSuccess()) {
                                hideProgressDialog();
                                AbToastUtils.show("发送数据失败");
                                return;
                            }
                            mImageListCount = mImageListCount + 1;
                            if (mImageListCount == list.size()) {
                                // Resets the shared counter before the picture phase, which reuses
                                // it.
                                mImageListCount = 0;
                                uploadImage(topicId);
                            }
                        }
                    });
                }
            }
        } else {
            // A null or empty list closes the screen without uploading anything.
            finish();

        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(final String topicId) {
        // Uses the same counting scheme as uploadBg, over the picture grid. Example: three photos
        // plus "add" give a size of 4; "add" counts 1 at once, and the three successes bring the
        // counter to 4.
        final List<String> list = mImageGridViewAdapter.getList();
        if (list != null && list.size() > 0) {
            mImageListCount = 0;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).equals("add")) {
                    mImageListCount = mImageListCount + 1;
                    continue;
                } else {
                    File photo = new File(list.get(i).substring(7));
                    Api.appTopicSaveFile(topicId, photo, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            AbLog.e(throwable);
                            hideProgressDialog();
                            AbToastUtils.show("网络异常，请稍后重试");
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            AbLog.d(s);
                            // An upload the server refuses stops the chain, as a network failure does.
                            BaseEntity result = AbGsonUtil.json2Bean(s, BaseEntity.class);
                            if (result == null || !result.isSuccess()) {
                                hideProgressDialog();
                                AbToastUtils.show("发送数据失败");
                                return;
                            }
                            mImageListCount = mImageListCount + 1;
                            // Reached once per publish, by whichever picture upload answers last.
                            if (mImageListCount == list.size()) {
                                hideProgressDialog();
                                AbToastUtils.show("发布成功");
                                // Tells other screens through EventBus that a topic was published.
                                // This activity only posts to the bus; isBindEventBus returns
                                // false.
                                EventBus.getDefault().post(new EventCenter<String>(Constant.EVENT_BUS_TOPIC_PUBLISH_CODE));
                                finish();
                            }
                        }
                    });
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Takes no extras, so the form always starts empty.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * No events are handled here.
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    /**
     * No loading target view is supplied to the base class.
     */
    @Override
    protected View getLoadingTargetView() {
        return null;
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

    /**
     * Together with TransitionMode.BOTTOM from getOverridePendingTransitionMode, turns on the base
     * class's custom transition.
     */
    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Handles only the three popup rows, and each branch dismisses the popup.
        switch (v.getId()) {
            case R.id.tv_cancel:
                pop_select.dismiss();
                break;
            case R.id.tv_camrea:
                // startCamrea reads state to pick its request code, so a tile must have opened the
                // popup first.
                startCamrea();
                pop_select.dismiss();
                break;
            case R.id.tv_alubm:
                if (state == SELECT_IMAGE) {
                    Bundle bundle = new Bundle();
                    // The selector gets a maximum of 9 and the number already chosen. With "add"
                    // present, getCount() - 1 is the photo count; for example, three photos plus
                    // the tile give 3.
                    bundle.putInt("key_max", 9);
                    bundle.putInt("CurrentCount", mImageGridViewAdapter.getCount() - 1);
                    readyGoForResult(PhotoSelectorActivity.class, REQUEST_CODE_GET_IMAGE_BY_SDCARD_IMAGE, bundle);
                }else if (state==SELECT_BG){
                    Bundle bundle = new Bundle();
                    // The background allows one pick. Its tile only shows while the list is just
                    // "add", so CurrentCount here is 0.
                    bundle.putInt("key_max", 1);
                    bundle.putInt("CurrentCount", mBgGridViewAdapter.getCount() - 1);
                    readyGoForResult(PhotoSelectorActivity.class, REQUEST_CODE_GET_IMAGE_BY_SDCARD_BG, bundle);
                }
                pop_select.dismiss();
                break;
        }
    }

    /**
     * 显示选择图片的popupwindow
     */
    private void showSelectPop() {
        // The view and its listeners are created on the first call only.
        if (pop_select_ablum == null) {
            pop_select_ablum = View.inflate(mContext, R.layout.pop_select_ablum, null);
            tv_camrea = (TextView) pop_select_ablum.findViewById(R.id.tv_camrea);
            tv_alubm = (TextView) pop_select_ablum.findViewById(R.id.tv_alubm);
            tv_cancel = (TextView) pop_select_ablum.findViewById(R.id.tv_cancel);
            tv_camrea.setOnClickListener(this);
            tv_alubm.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
        }
        if (pop_select == null) {
            pop_select = new PopupWindow(mContext);
            pop_select.setAnimationStyle(R.style.anim_popup_dir);
            pop_select.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop_select.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_select.setBackgroundDrawable(new BitmapDrawable());
        }
        pop_select.setContentView(pop_select_ablum);
        // gv_image only supplies the window; the popup sits at the bottom of the screen whichever
        // grid opened it.
        pop_select.showAtLocation(gv_image, Gravity.BOTTOM, 0, 0);
        pop_select.update();
    }

    /**
     * 开启相机
     */
    private void startCamrea() {
        // Stays empty unless external storage is mounted, and the empty check below relies on
        // this.
        String savePath = "";
        // 判断是否装有SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 获取SD卡路径
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "ksky/Camera/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }

        // 没有挂载SD卡，无法保存文件
        if (AbStringUtils.isEmpty(savePath)) {
            ToastUtils.show(mContext, "无法保存照片，请检查SD卡是否挂载");
            return;
        }
        // Names the file from the time to the second, as "ksky" plus 14 digits plus ".jpg". Two
        // captures in the same second map to the same file.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = format.format(new Date());
        String fileName = "ksky" + timeStamp + ".jpg";// 照片命名
        File out = new File(savePath, fileName);
        Uri uri = Uri.fromFile(out);
        // Kept in a field because onActivityResult takes the path from here, not from the returned
        // intent.
        camreaPath = savePath + fileName;
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (state == SELECT_IMAGE) {
            startActivityForResult(i, REQUEST_CODE_GET_IMAGE_BY_CAMERA_IMAGE);
        } else if (state == SELECT_BG) {
            startActivityForResult(i, REQUEST_CODE_GET_IMAGE_BY_CAMERA_BG
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Cancelled or failed picks leave both grids unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GET_IMAGE_BY_CAMERA_IMAGE) {
                // Below nine cells the photo is inserted first and "add" stays last. At nine
                // cells, for example eight photos plus "add", the insert makes ten, and removing
                // index 9 drops the trailing "add", leaving nine photos and no tile.
                if (mImageGridViewAdapter.getCount() < 9) {
                    mImageGridViewAdapter.add(0, "file://" + camreaPath);
                    AbListViewAndGridViewUtils.setGridViewHeightBasedOnChildren(gv_image);
                } else {
                    mImageGridViewAdapter.add(0, "file://" + camreaPath);
                    mImageGridViewAdapter.remove(9);
                    AbListViewAndGridViewUtils.setGridViewHeightBasedOnChildren(gv_image);
                }
            } else if (requestCode == REQUEST_CODE_GET_IMAGE_BY_SDCARD_IMAGE) {
                // The selector returns a serializable list of PhotoModel under "photos".
                ArrayList<PhotoModel> models = (ArrayList<PhotoModel>) imageReturnIntent.getSerializableExtra("photos");
                List<String> images = new ArrayList<String>();
                for (PhotoModel photo : models) {
                    // Inserting at 0 reverses the returned order: picks [A, B] become [B, A], and
                    // addAll then places them ahead of the existing photos.
                    images.add(0, "file://" + photo.getOriginalPath());
                }
                mImageGridViewAdapter.addAll(0, images);
                AbListViewAndGridViewUtils.setGridViewHeightBasedOnChildren(gv_image);
                // Ten cells means nine photos plus the trailing "add", so removing index 9 hides
                // the tile.
                if (mImageGridViewAdapter.getCount() == 10) {
                    mImageGridViewAdapter.remove(9);
                }
            }else if (requestCode==REQUEST_CODE_GET_IMAGE_BY_CAMERA_BG){
                if (mBgGridViewAdapter.getCount()<1){
                    mBgGridViewAdapter.add(mBgGridViewAdapter.getList().size()-1,"file://" + camreaPath);
                }else {
                    // Inserting before the last element and then removing index 1 leaves only the
                    // new photo: ["add"] becomes [photo, "add"] and then [photo].
                    mBgGridViewAdapter.add(mBgGridViewAdapter.getList().size()-1,"file://" + camreaPath);
                    mBgGridViewAdapter.remove(1);
                    AbListViewAndGridViewUtils.setGridViewHeightBasedOnChildren(gv_bg);
                }
            }
            else if (requestCode==REQUEST_CODE_GET_IMAGE_BY_SDCARD_BG){
                ArrayList<PhotoModel> models = (ArrayList<PhotoModel>) imageReturnIntent.getSerializableExtra("photos");
                List<String> images = new ArrayList<String>();
                for (PhotoModel photo : models) {
                    images.add(0, "file://" + photo.getOriginalPath());
                }
                // An album pick is reshaped the same way: it is inserted before "add", and index 1
                // is removed when two cells result, so ["add"] becomes [photo, "add"] and then
                // [photo].
                mBgGridViewAdapter.addAll(mBgGridViewAdapter.getCount()-1, images);
                AbListViewAndGridViewUtils.setGridViewHeightBasedOnChildren(gv_bg);
                if (mBgGridViewAdapter.getCount() == 2) {
                    mBgGridViewAdapter.remove(1);
                }
            }
        }
    }

    /**
     * Progress counter shared by both upload phases; each phase resets it to 0 before counting.
     */
    private int mImageListCount = 0;

}
