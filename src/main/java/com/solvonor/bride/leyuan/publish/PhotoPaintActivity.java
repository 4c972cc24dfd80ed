/*
 * Lets the user draw over a local picture and saves what the screen shows. Once the image view is
 * laid out, a pre-draw listener loads the picture into the ImageView through ImageLoader. It also
 * gives MyPaintView a blank ARGB_4444 layer sized from the file's header. The radio group calls
 * setPrintMode or setEraserMode on MyPaintView, and the seek bar feeds setRomvePaintStroke. The
 * next button captures the window, cuts out the region where the picture is shown and writes it as
 * PNG beside the source. It then asks the media scanner to index the file, posts its path as event
 * code 1000 and closes. weakBitmap stays null until the load completes, which keeps the next
 * button inert.
 */
package com.solvonor.bride.leyuan.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.edmodo.cropper.util.ImageViewUtil;
import com.solvonor.bride.weight.MyPaintView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 涂鸦
 */
@SuppressLint("NewApi")
public class PhotoPaintActivity extends BaseFragmentActivity {

    @BindView(R.id.bt_back)
    private ImageView bt_back;
    @BindView(R.id.bt_next)
    private ImageButton bt_next;
    @BindView(R.id.radioGroup)
    private RadioGroup radioGroup;
    @BindView(R.id.youhuabi)
    private RadioButton youhuabi;
    @BindView(R.id.xiangpica)
    private RadioButton xiangpica;

    @BindView(R.id.ll_imagelist)
    private RelativeLayout ll_imagelist;
    @BindView(R.id.seek)
    private SeekBar seek;
    @BindView(R.id.view_paint)
    private MyPaintView view_paint;
    @BindView(R.id.group)
    private LinearLayout group;
    @BindView(R.id.tv)
    private TextView tv;

    private String url;
    @BindView(R.id.im)
    private ImageView im;
    /**
     * Taken from the extras and passed unchanged as ImageLoader's target size.
     */
    private int imageSizeWidth;
    private int imageSizeHeight;
    /**
     * Record the pixel size of the bitmap ImageLoader returned.
     */
    private int bitmapW;
    private int bitmapH;
    private WeakReference<Bitmap> weakBitmap;
    private WeakReference<ImageView> weakImageView;
    /**
     * Cleared on the first pre-draw pass so the load starts once.
     */
    private boolean needLoadImage = true;

    @Override
    protected void getBundleExtras(Bundle extras) {
        this.url = extras.getString("url");
        this.imageSizeWidth = extras.getInt("imageSizeWidth");
        this.imageSizeHeight = extras.getInt("imageSizeHeight");
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_paint;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void initViewsAndEvents() {
        weakImageView = new WeakReference<ImageView>(im);
        initBitmap();
        // Print mode is set before the radio group is checked, so the paint view starts in that
        // mode.
        view_paint.setPrintMode();
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset of 14 keeps the value above zero: progress 0 passes 14 and progress
                // 10 passes 24.
                view_paint.setRomvePaintStroke(progress + 14);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.youhuabi) {
                    view_paint.setPrintMode();
                }
                if (checkedId == R.id.xiangpica) {
                    // Before setEraserMode, view_paint's current bitmap is handed back to
                    // initCanvars.
                    Bitmap bitmap = view_paint.getBitmap();
                    view_paint.initCanvars(bitmap);
                    view_paint.setEraserMode();
                }
            }
        });
        // Checking youhuabi makes the radio state match the print mode set above.
        radioGroup.check(R.id.youhuabi);

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to save before the picture has loaded, or when it failed to load.
                if (weakBitmap == null) {
                    return;
                }
                File f = new File(url);
                // The thread's CPU-time millis are prefixed to the source name in the same folder,
                // as in the crop screen.
                File filePath = new File(f.getParent() + File.separatorChar
                        + SystemClock.currentThreadTimeMillis() + f.getName());
                shoot(filePath);
                // A file that could not be written is neither scanned nor handed on.
                if (!filePath.exists()) {
                    AbToastUtils.show("保存失败");
                    return;
                }
                // The broadcast asks the media scanner to index the new file so gallery apps can
                // list it.
                Uri uri = Uri.fromFile(filePath);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                PhotoPaintActivity.this.sendBroadcast(intent);
                EventBus.getDefault().post(new EventCenter<String>(1000, filePath.getAbsolutePath()));
                finish();
            }
        });

    }

    /**
     * 按指定宽高缩放图片
     */
    public Bitmap big(Bitmap b, float x, float y) {
        int w = b.getWidth();
        int h = b.getHeight();
        float sx = x / w;
        float sy = y / h;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
        return resizeBmp;
    }

    private void initBitmap() {
        // The decode waits for the first pre-draw so it runs after the view hierarchy is laid out.
        ViewTreeObserver viewTreeObserver = weakImageView.get().getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The flag limits this to the first frame after layout, because onPreDraw runs
                // before every frame.
                if (needLoadImage) {
                    needLoadImage = false;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    // Reads the file's dimensions only. srcWidth and srcHeight size the drawing layer
                    // below.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(url, options);
                    final int srcWidth = options.outWidth;
                    final int srcHeight = options.outHeight;
                    ImageLoader.getInstance().loadImage(
                            "file://" + url,
                            new ImageSize(imageSizeWidth, imageSizeHeight),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    weakBitmap = new WeakReference<>(
                                            loadedImage);
                                    weakImageView.get().setImageBitmap(weakBitmap.get());
                                    bitmapW = weakBitmap.get().getWidth();
                                    bitmapH = weakBitmap.get().getHeight();
                                    // The layer is sized from the file's header, not from the
                                    // loaded bitmap. At 2 bytes per ARGB_4444 pixel, a 3000×4000
                                    // file needs 24,000,000 bytes.
                                    view_paint.initCanvars(Bitmap.createBitmap(srcWidth, srcHeight,
                                            Bitmap.Config.ARGB_4444));
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                                               View view) {

                                }
                            });
                }
                return true;
            }
        });
    }

    /**
     * Creates missing folders, then writes takeScreenShot's result as PNG. The saved image is
     * therefore the picture with the drawing over it, at the resolution shown on screen. An open
     * failure is only logged and leaves no file for the caller to find.
     */
    public void shoot(File filePath) {
        FileOutputStream out = null;
        try {
            if (null != filePath) {
                if (!filePath.getParentFile().exists())
                    filePath.getParentFile().mkdirs();
                out = new FileOutputStream(filePath);
                if (out != null) {
                    Bitmap bitmap = takeScreenShot(PhotoPaintActivity.this);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Captures the whole window through the decor view's drawing cache, then cuts out the
     * picture's area. The top of the visible display frame is taken as the status bar height.
     */
    private Bitmap takeScreenShot(Activity activity) {
        // 对整个窗口截图
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap windowBitmap = view.getDrawingCache();
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        System.out.println(statusBarHeight);
        // 获取图片在ImageView中的显示区域
        Rect rect = ImageViewUtil.getBitmapRectCenterInside(weakBitmap.get(), weakImageView.get());
        // 去掉状态栏
        Bitmap imageBitmap = Bitmap.createBitmap(windowBitmap, rect.left, (statusBarHeight
                + ll_imagelist.getHeight() + rect.top), rect.width(), rect.height());
        // The cache is released only after the region has been cut from it.
        view.destroyDrawingCache();
        return imageBitmap;
    }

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
    protected boolean isApplyKitKatTranslucency() {

        return false;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        // Enter and exit transitions use BOTTOM, matching the crop screen.
        return TransitionMode.BOTTOM;
    }
}
