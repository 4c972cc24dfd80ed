/*
 * Edits one local photo before publishing. On open it copies the picture next to the original
 * under an MD5-prefixed name, and all later work reads and writes only that copy (newUrl). Once
 * the ImageView is measured, the copy is loaded scaled to fit it. Filters from a bottom popup
 * replace the in-memory bitmap held by weakBitmap; cropping and painting hand newUrl to other
 * activities. Tags come from a carousel popup, through activity results or an EventBus brand
 * event. Saving captures the screen area over the picture into newUrl and posts it; going back
 * deletes the copy.
 */
package com.solvonor.bride.leyuan.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbMd5;
import com.dream.library.utils.ScreenUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.edmodo.cropper.util.ImageViewUtil;
import com.solvonor.bride.camera.ProcessImage;
import com.solvonor.bride.entity.BrandEntityResult;
import com.solvonor.bride.leyuan.activity.LocationActivity;
import com.solvonor.bride.leyuan.adapter.CarouselImageAdapter;
import com.solvonor.bride.utils.Constant;
import com.solvonor.bride.weight.MyPopupWindow;
import com.solvonor.bride.weight.PictureTagLayout;
import com.solvonor.bride.weight.PictureTagView;
import com.solvonor.bride.weight.carouse.CarouselAdapter;
import com.solvonor.bride.weight.carouse.CarouselImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditActivity extends BaseFragmentActivity implements View.OnClickListener {

	@BindView(R.id.im)
	private ImageView im;
	/**
	 * 各滤镜是否可再次点选
	 */
	private boolean tag_food = true;
	private boolean tag_ziran = true;
	private boolean tag_yuantu = true;
	private boolean tag_liunian = true;
	private boolean tag_huiyi = true;
	@BindView(R.id.group)
	private RadioGroup group;
	private Animation enterAnim;
	private Animation exitAnim;
	private PopupWindow pop_Filter;
	private PopupWindow pop_Tag;

	private View view_filter;
	@BindView(R.id.im_cut)
	private Button im_cut;
	@BindView(R.id.im_filter)
	private Button im_filter;
	@BindView(R.id.im_tag)
	private Button im_tag;
	@BindView(R.id.im_paint)
	private Button im_paint;
	private View view_tag;

	@BindView(R.id.bt_back)
	private ImageView bt_back;
	
	@BindView(R.id.bt_next)
	private ImageButton bt_next;
	
	private MyPopupWindow.PopcloseListener popCloseListener = new MyPopupWindow.PopcloseListener() {

		@Override
		public void close() {
			showButtomView();
		}
	};
	/**
	 * Gate for the pre-draw listener in initImage: while true, the next frame decodes sizes and
	 * loads newUrl, then clears it. It starts true so the first frame loads the picture.
	 */
	private boolean needLoadImage = true;
	
	private ImageView im_food;
	private ImageView im_ziran;
	private ImageView im_yuantu;
	private ImageView im_liunian;
	private ImageView im_huiyi;
	private float newScale;
	public static final int PHOTO_CUT = 0;
	public static final int PRINT_CODE = 3;
	public static final int GET_LOCATION_SUCCESS = 1;
	public static final int GET_BIAOQING_SUCCESS = 2;
	/**
	 * Lazily created in initImage; every later access calls get() on it without a null check.
	 */
	private WeakReference<ImageView> referenceImage;
	
	/**
	 * Pixel size of the last bitmap delivered by ImageLoader; they stay 0 until a load completes.
	 */
	private int bitmapW = 0;
	private int bitmapH = 0;
	
	/** 原图 路径 */
	public String url;
	public String newUrl;
	@BindView(R.id.pic_tag)
	private PictureTagLayout pic_tag;
	@BindView(R.id.ll_imagelist)
	private RelativeLayout ll_imagelist;

	/**
	 * Working bitmap, filtered or not. It is null until the first load completes, which is what
	 * the bt_next case checks.
	 */
	private WeakReference<Bitmap> weakBitmap;

	/**
	 * Target size computed in onPreDraw from the view size and the original's bounds. It is 0
	 * until that runs, and is reused by showImage and passed to PhotoPaintActivity.
	 */
	private int imageSizeWidth;

	private int imageSizeHeight;

	@Override
	protected void getBundleExtras(Bundle extras) {
		url = extras.getString("url");
		File file = new File(url);
		String fileName = file.getName(); // 文件名
		String filePath = file.getParent(); // 文件路径
		// For example, url /sdcard/DCIM/a.jpg gives /sdcard/DCIM/ followed by the MD5 of that full
		// path, then a.jpg, so the same source path always maps to the same copy.
		newUrl = filePath + File.separatorChar + AbMd5.MD5(url) + fileName; // 新的文件名
		
		File newFile = new File(newUrl);
		// An existing copy is kept as is, so reopening the same source path continues from the
		// copy's current contents instead of the original.
		if(!newFile.exists()){
			Copy(file, newUrl);//复制图片到图片防止污染
		}
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_photo_edit;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
		// A brand chosen elsewhere arrives as a BrandEntity and becomes a brand-type tag on
		// pic_tag.
		if(eventCenter.getEventCode() == Constant.EVENT_BUS_BRAND_SELECT_CODE){
			
			BrandEntityResult.BrandEntity brandEntity = (BrandEntityResult.BrandEntity) eventCenter.getData();
			pic_tag.addTagView(brandEntity.brandName , PictureTagView.TYPE.PINGPAI);
		}else if(eventCenter.getEventCode() == 1000){
			newUrl = (String) eventCenter.getData();
			showImage();
		}
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		initListenr();
		initImage();
		exitAnim = AnimationUtils.loadAnimation(mContext, R.anim.edit_photo_pop_exit);
		enterAnim = AnimationUtils.loadAnimation(mContext, R.anim.edit_photo_pop_enter);
		
	}
	
	
	

	/**
	 * 监听 函数
	 *
	 */
	private void initListenr() {
		im_cut.setOnClickListener(this);
		im_filter.setOnClickListener(this);
		im_tag.setOnClickListener(this);
		im_paint.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_back:
				// Discards the edit: posts event 1111, asks the media scanner about the copy, then
				// deletes it before finishing.
				File file = new File(newUrl);
				EventBus.getDefault().post(new EventCenter(1111));
				Uri uri = Uri.fromFile(file);
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(uri);
				sendBroadcast(intent);
				file.delete();// 删除快照
				finish();
				break;

			case R.id.bt_next://保存
				// Nothing to save before the picture has loaded, or when it failed to load.
				if (weakBitmap == null) {
					break;
				}
				// Overwrites the copy with a PNG capture of the on-screen picture, rescans it, and
				// posts its path with EVENT_BUS_PHOTO_EDIT_CODE before closing.
				File path = new File(newUrl);
				shoot(path);
				Uri uri2 = Uri.fromFile(path);
				Intent intent2 = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent2.setData(uri2);
				sendBroadcast(intent2);
				
				EventBus.getDefault().post(new EventCenter(Constant.EVENT_BUS_PHOTO_EDIT_CODE , newUrl));
				finish();
				break;
			case R.id.im_cut:
				Bundle bundle = new Bundle();
				bundle.putString("url", newUrl);
			
				// The crop screen receives the copy's path, not the original's.
				readyGo(PhotoEditCutActivity.class,bundle);
				break;
			case R.id.im_filter://选用滤镜
				hideButtomView();
				showFilterPop();
				break;
			case R.id.im_tag://添加标签
				showCarouseImageView();
				break;
			case R.id.im_paint://图片画笔
				Bundle bundle2 = new Bundle();
				bundle2.putString("url", newUrl);
				bundle2.putInt("imageSizeWidth", imageSizeWidth);
				bundle2.putInt("imageSizeHeight", imageSizeHeight);
				readyGo(PhotoPaintActivity.class,bundle2);
				break;

			case R.id.im_food://食物效果
				// Each filter case processes whatever bitmap weakBitmap holds now, so a second
				// filter works on the first one's output. The flags keep the same filter from
				// running twice in a row: after a click exactly that flag is false and the other
				// four are true.
				if(tag_food){
					referenceImage.get().setImageBitmap(weakBitmap.get());
					Bitmap mBitmap = ProcessImage.getProcessingBitmap(
							weakBitmap.get(), ProcessImage.ImageStyle.Xpro.value());
					weakBitmap = new WeakReference<Bitmap>(mBitmap);
					referenceImage.get().setImageBitmap(weakBitmap.get());
					tag_food = false;
					tag_ziran = true;
					tag_yuantu = true;
					tag_liunian = true;
					tag_huiyi = true;
				}
				break;
			case R.id.im_ziran://自然效果
				if(tag_ziran){
					referenceImage.get().setImageBitmap(weakBitmap.get());
					Bitmap mBitmap1 = ProcessImage.getProcessingBitmap(
							weakBitmap.get(), ProcessImage.ImageStyle.Retro.value());
					weakBitmap = new WeakReference<Bitmap>(mBitmap1);
					referenceImage.get().setImageBitmap(weakBitmap.get());
					tag_food = true;
					tag_ziran = false;
					tag_yuantu = true;
					tag_liunian = true;
					tag_huiyi = true;
				}
				break;
			case R.id.im_yuantu://原图
				// Shows the current bitmap at once; the unfiltered picture returns when the
				// pre-draw listener reloads newUrl and replaces weakBitmap.
				if(tag_yuantu){
					needLoadImage = true;
					referenceImage.get().setImageBitmap(weakBitmap.get());
					tag_food = true;
					tag_ziran = true;
					tag_yuantu = false;
					tag_liunian = true;
					tag_huiyi = true;
				}
				break;
			case R.id.im_liunian://留念
				if(tag_liunian){
					referenceImage.get().setImageBitmap(weakBitmap.get());
					Bitmap mBitmap2 = ProcessImage.getProcessingBitmap(
							weakBitmap.get(), ProcessImage.ImageStyle.Sahara.value());
					weakBitmap = new WeakReference<Bitmap>(mBitmap2);
					referenceImage.get().setImageBitmap(weakBitmap.get());
					tag_food = true;
					tag_ziran = true;
					tag_yuantu = true;
					tag_liunian = false;
					tag_huiyi = true;
				}
				break;
			case R.id.im_huiyi://回忆
				if(tag_huiyi){
					referenceImage.get().setImageBitmap(weakBitmap.get());
					Bitmap mBitmap3 = ProcessImage.getProcessingBitmap(
							weakBitmap.get(), ProcessImage.ImageStyle.Georgia.value());
					weakBitmap = new WeakReference<Bitmap>(mBitmap3);
					referenceImage.get().setImageBitmap(weakBitmap.get());
					tag_food = true;
					tag_ziran = true;
					tag_yuantu = true;
					tag_liunian = true;
					tag_huiyi = false;
				}
				break;
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and a non-empty extra are checked; resultCode is not looked at, so
		// any returned text becomes a tag.
		if (requestCode == GET_LOCATION_SUCCESS) {// 位置标签
			if (data != null
					&& !TextUtils.isEmpty(data.getStringExtra("location"))) {
				pic_tag.addTagView(data.getStringExtra("location"), PictureTagView.TYPE.LOCATION);
			}
		} else if (requestCode == GET_BIAOQING_SUCCESS ) {// 表情标签
			if (data != null
					&& !TextUtils.isEmpty(data.getStringExtra("content"))) {
				pic_tag.addTagView(data.getStringExtra("content"), PictureTagView.TYPE.BIAOQING);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initImage() {

		if (referenceImage == null)
			referenceImage = new WeakReference<ImageView>(im);

		ViewTreeObserver obt = referenceImage.get().getViewTreeObserver();
		obt.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			private float scale;

			@Override
			public boolean onPreDraw() {
				// This listener is never removed and returns true on every frame. It only does
				// work while needLoadImage is true, so setting it back to true (as the original-image
				// filter does) reloads newUrl on the next draw.
				if (needLoadImage) {
					needLoadImage = false;

					// Measured sizes are read here because onPreDraw runs after layout, when they
					// are no longer 0.
					int imH = referenceImage.get().getMeasuredHeight();
					int imW = referenceImage.get().getMeasuredWidth();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// The bounds come from the original at url, while the bitmap loaded below is
					// the copy at newUrl.
					BitmapFactory.decodeFile(url, options);// 此时返回的bitmap为null
					// 计算缩放比例
					int width = options.outWidth;
					int height = options.outHeight;

					// The smaller of the two ratios wins, so the picture fits inside the view.
					// Example: view 1080x1440 and image 4000x3000 give 0.27 and 0.48, so scale
					// 0.27 and target 1080x810.
					float scaleWidth = (float) imW / width;
					float scaleHeight = (float) imH / height;
					scale = 1.0f;

					if (scaleWidth < scaleHeight) {
						scale = scaleWidth;
					} else if (scaleWidth >= scaleHeight) {
						scale = scaleHeight;
					}
					imageSizeWidth = (int) (width * scale);
					imageSizeHeight = (int) (height * scale);
					
					ImageLoader.getInstance().loadImage("file://" + newUrl ,new ImageSize(imageSizeWidth, imageSizeHeight), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							showProgressDialog("加载中...");
						}
						
						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							hideProgressDialog();
						}
						
						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
							// Storing the bitmap here is what makes bt_next and the filter cases
							// usable.
							weakBitmap = new WeakReference<Bitmap>(bitmap);
							referenceImage.get().setImageBitmap(weakBitmap.get());
							bitmapW = weakBitmap.get().getWidth();
							bitmapH = weakBitmap.get().getHeight();
							hideProgressDialog();
						}
						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							
						}
					});
					
				}
				return true;
			}
		});

	}
	
	private void showImage(){
		// Same load as in initImage but without recomputing the target size, so it reuses
		// imageSizeWidth and imageSizeHeight from the first measurement.
		ImageLoader.getInstance().loadImage("file://" + newUrl ,new ImageSize(imageSizeWidth, imageSizeHeight), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				showProgressDialog("加载中...");
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				hideProgressDialog();
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				weakBitmap = new WeakReference<Bitmap>(bitmap);
				referenceImage.get().setImageBitmap(bitmap);
				bitmapW = weakBitmap.get().getWidth();
				bitmapH = weakBitmap.get().getHeight();
				hideProgressDialog();
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}

	private void showCarouseImageView() {

		// The tag popup content is inflated once and reused on later clicks.
		if (view_tag == null) {
			view_tag = View.inflate(mContext, R.layout.pop_tag_photo, null);
			
			CarouselImageView carousel = (CarouselImageView) view_tag.findViewById(R.id.carousel);
			
			List<Drawable> mDrawables = new ArrayList<Drawable>();
			mDrawables.add(getResources().getDrawable(R.drawable.tag_biaoqin));
			mDrawables.add(getResources().getDrawable(R.drawable.tag_location));
			mDrawables.add(getResources().getDrawable(R.drawable.tag_say));
			
			CarouselImageAdapter adapter = new CarouselImageAdapter(this, mDrawables, true);
			
			carousel.setAdapter(adapter);
			carousel.setOnItemClickListener(new CarouselAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(CarouselAdapter<?> parent, View view,
						int position, long id) {
					// Carousel positions follow the drawable order above. 0 and 1 return text
					// through onActivityResult; 2 starts BrandSelectActivity without a request
					// code, and brand tags reach this class through the
					// EVENT_BUS_BRAND_SELECT_CODE event.
					if (position == 0) {
						readyGoForResult(BiaoqingActivity.class,GET_BIAOQING_SUCCESS);
					} else if (position == 1) {
						readyGoForResult(LocationActivity.class,GET_LOCATION_SUCCESS);
					} else if (position == 2){
						readyGo(BrandSelectActivity.class);
					}
				}
			});
			
		}
			
			if (pop_Tag == null) {
				pop_Tag = new PopupWindow(mContext);
				pop_Tag.setContentView(view_tag);
				pop_Tag.setAnimationStyle(R.style.anim_popup_dir);
				pop_Tag.setWidth(LayoutParams.MATCH_PARENT);
				// The tag popup spans the width and is 200dp tall, converted to pixels.
				pop_Tag.setHeight(ScreenUtils.dpToPxInt(mContext,200));
				pop_Tag.setBackgroundDrawable(new BitmapDrawable());
				pop_Tag.setOutsideTouchable(true);
			}
			// The popup is centred over the picture view; the window is reused across clicks.
			pop_Tag.showAtLocation(referenceImage.get(), Gravity.CENTER, 0, 0);
			pop_Tag.update();
		
	}

	/**
	 * 显示滤镜菜单
	 */
	private void showFilterPop() {
		// Filter thumbnails are looked up and given this activity as listener once, so their
		// clicks reach the filter cases in onClick.
		if (view_filter == null) {
			view_filter = View
					.inflate(mContext, R.layout.pop_edit_photo_fitter, null);
			im_food = (ImageView) view_filter.findViewById(R.id.im_food);
			im_ziran = (ImageView) view_filter.findViewById(R.id.im_ziran);
			im_yuantu = (ImageView) view_filter.findViewById(R.id.im_yuantu);
			im_liunian = (ImageView) view_filter.findViewById(R.id.im_liunian);
			im_huiyi = (ImageView) view_filter.findViewById(R.id.im_huiyi);
			
			im_food.setOnClickListener(this);
			im_ziran.setOnClickListener(this);
			im_yuantu.setOnClickListener(this);
			im_liunian.setOnClickListener(this);
			im_huiyi.setOnClickListener(this);
			
		}
		// MyPopupWindow is given popCloseListener, whose close() brings the bottom buttons back
		// in.
		if (pop_Filter == null) {
			pop_Filter = new MyPopupWindow(mContext, popCloseListener);
			pop_Filter.setAnimationStyle(R.style.anim_popup_dir);
			pop_Filter.setWidth(LayoutParams.MATCH_PARENT);
			pop_Filter.setHeight(LayoutParams.WRAP_CONTENT);
			pop_Filter.setBackgroundDrawable(new BitmapDrawable());
			pop_Filter.setOutsideTouchable(true);
		}
		// The content view is set again on every show, even though view_filter is created only
		// once.
		pop_Filter.setContentView(view_filter);
		pop_Filter.showAtLocation(referenceImage.get(), Gravity.BOTTOM, 0, 0);
		pop_Filter.update();
		
	}

	/**
	 * 隐藏底部按钮视图
	 */
	private void hideButtomView() {
		// Clearing first stops any running enter animation, so the exit animation starts from a
		// clean state.
		group.clearAnimation();// 清除动画内容
		group.startAnimation(exitAnim);// 启动动画
	}

	/**
	 * 显示底部视图
	 */
	private void showButtomView() {
		group.clearAnimation();// 清除动画内容
		group.startAnimation(enterAnim);// 启动动画
	}
	
	
	
	public  void shoot(File path) {
		
		// Creates missing parent folders, then writes the capture as PNG; the quality value 100
		// has no effect for this lossless format. A FileNotFoundException is only printed, which
		// leaves the file as it was.
		if(path != null ){
			if(!path.getParentFile().exists()){
				path.getParentFile().mkdirs();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(path);
				if (null != fos) {
					takeScreenShot(this).compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取当前view的图像截图
	 */
	private Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap windowBitmap = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		System.out.println(statusBarHeight);

		// Rectangle of the displayed bitmap inside the ImageView, used to cut only the picture
		// area out of the whole-window capture. The capture includes anything drawn over that
		// area.
		Rect rect = ImageViewUtil.getBitmapRectCenterInside(weakBitmap.get(), referenceImage.get());
		
		// 去掉标题栏
		Bitmap imageBitmap = Bitmap.createBitmap(windowBitmap, rect.left, ll_imagelist.getHeight() + statusBarHeight + rect.top,
				rect.width(), rect.height());
		view.destroyDrawingCache();
		return imageBitmap;
	}
	
	/**
	 * Copies byte for byte. If the source is missing, nothing is created. Any exception is printed
	 * and swallowed, so the caller cannot tell whether the copy exists.
	 */
	public static void Copy(File oldfile , String newPath) { 
        try {
            int bytesum = 0;
            int byteread = 0;
            if (oldfile.exists()) {
                // Both streams are closed on the way out, after an error too.
                try (InputStream inStream = new FileInputStream(oldfile);
                        FileOutputStream fs = new FileOutputStream(newPath)) {
                    // bytesum is a running total that is printed after each chunk.
                    byte[] buffer = new byte[1444];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread;
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("error  ");
            e.printStackTrace();
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open filter popup and restores the bottom buttons; only when the
		// popup is absent or hidden does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && pop_Filter != null) {// 回退
																	// 取消弹出的popupWindow
			if (pop_Filter.isShowing()) {
				pop_Filter.dismiss();
				showButtomView();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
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
		return true;
	}

	@Override
	protected BaseFragmentActivity.TransitionMode getOverridePendingTransitionMode() {
		return BaseFragmentActivity.TransitionMode.BOTTOM;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the working bitmap only if the weak reference still holds it and it has not
		// already been recycled.
		if (weakBitmap != null && weakBitmap.get() != null
				&& !weakBitmap.get().isRecycled()) {
			weakBitmap.get().recycle();
			weakBitmap.clear();
			System.gc();
		}
	}
}
