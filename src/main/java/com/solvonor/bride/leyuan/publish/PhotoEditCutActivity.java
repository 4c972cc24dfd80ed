/*
 * Lets the user crop a local picture before it is published. Once the crop view has been measured,
 * a pre-draw listener reads the file's size and loads a copy scaled to fit the view through
 * ImageLoader. That copy is shown in the CropImageView. Buttons fix the crop frame to 3:4, 1:1 or
 * 4:3 and turn the view by quarter turns, counted in startProgress. The next button takes the
 * cropped region and turns it by the same count. It then writes the result as PNG beside the
 * source file under a new name, posts that path as event code 1000 and closes.
 */
package com.solvonor.bride.leyuan.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.AbAnimationsUtils;
import com.dream.library.utils.AbToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.edmodo.cropper.CropImageView;
import com.solvonor.bride.camera.ProcessImage;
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
 * 裁剪图片
 */
public class PhotoEditCutActivity extends BaseFragmentActivity {

	@BindView(R.id.pic)
	private CropImageView pic;
	@BindView(R.id.bt_back)
	private ImageView bt_back;
	@BindView(R.id.bt_next)
	private ImageButton bt_next;
	@BindView(R.id.im_rotate)
	private ImageButton im_rotate;
	@BindView(R.id.im_three)
	private Button im_three;
	@BindView(R.id.im_four)
	private Button im_four;
	@BindView(R.id.im_one)
	private Button im_one;
	private String url;
	/**
	 * These arrive as extras, but onPreDraw overwrites them with the fitted size before the load
	 * uses them.
	 */
	private int imageSizeWidth;
	private int imageSizeHeight;
	private boolean needLoadImage = true;
	/**
	 * The angle in degrees that the rotate button has reached. It grows by 90 for each tap and is
	 * never reset, so the save step reduces it modulo 360: 450 gives one turn.
	 */
	private float startProgress = 0f;
	private WeakReference<CropImageView> weakCropImageView;
	private WeakReference<Bitmap> weakBitmap;

	@Override
	protected boolean isApplyStatusBarTranslucency() {

		return false;
	}

	@Override
	protected boolean isBindEventBus() {

		return false;
	}

	@Override
	protected boolean isApplyKitKatTranslucency() {

		return false;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		this.url = extras.getString("url");
		this.imageSizeWidth = extras.getInt("imageSizeWidth");
		this.imageSizeHeight = extras.getInt("imageSizeHeight");
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {

	}

	@Override
	protected int getContentViewLayoutId() {

		return R.layout.pop_cut_photo;
	}

	@Override
	protected View getLoadingTargetView() {

		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		initImage();
		im_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weakCropImageView.get().setFixedAspectRatio(true);
				// Width 3 to height 4 gives a portrait frame; im_four below uses 4:3 for
				// landscape.
				weakCropImageView.get().setAspectRatio(3, 4);
			}
		});
		im_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weakCropImageView.get().setFixedAspectRatio(true);
				// Equal sides, so 10:10 keeps the frame square.
				weakCropImageView.get().setAspectRatio(10, 10);
			}
		});
		im_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weakCropImageView.get().setFixedAspectRatio(true);
				weakCropImageView.get().setAspectRatio(4, 3);
			}
		});
		im_rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first argument reads startProgress before the add and the second reads it
				// after, so the second tap animates from 90 to 180.
				weakCropImageView.get().startAnimation(
						AbAnimationsUtils.getRotateAnimation(startProgress,
								startProgress += 90, 200));
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to crop before the picture has loaded, or when it failed to load.
				if (weakBitmap == null) {
					return;
				}
				File f = new File(url);
				// The thread's CPU-time millis are prefixed to the original name in the same
				// folder: with 1234, /sdcard/a.jpg becomes /sdcard/1234a.jpg.
				File filePath = new File(f.getParent()
						+ File.separatorChar
						+ SystemClock.currentThreadTimeMillis() + f.getName());
				Bitmap cropped = weakCropImageView.get().getCroppedImage();
				// The rotate button turns only the view: the saved picture is turned as far, a
				// quarter to the right for each tap.
				for (int turns = (int) startProgress % 360 / 90; turns > 0; turns--) {
					cropped = ProcessImage.getProcessingBitmap(cropped, ProcessImage.ImageStyle.ratateRight90.value());
				}
				// The file is written before the event is posted, so subscribers to code 1000
				// receive a path that already holds the cropped image; a file that could not be
				// written is not handed on.
				shoot(filePath, cropped);
				if (!filePath.exists()) {
					AbToastUtils.show("保存失败");
					return;
				}
				EventBus.getDefault().post(
						new EventCenter<String>(1000, filePath.getAbsolutePath()));
				finish();
			}
		});

	}

	/**
	 * The view's size is known only after measurement, so the decode waits for a pre-draw pass
	 * instead of running here.
	 */
	private void initImage() {
		weakCropImageView = new WeakReference<CropImageView>(pic);
		ViewTreeObserver vto = weakCropImageView.get().getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private float scale;

			@Override
			public boolean onPreDraw() {
				// onPreDraw fires before every frame. The flag makes the decode and load run only
				// once, on the first frame after layout.
				if (needLoadImage) {
					needLoadImage = false;
					int height = weakCropImageView.get().getMeasuredHeight();
					int width = weakCropImageView.get().getMeasuredWidth();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					// With inJustDecodeBounds no pixels are decoded; only outWidth and outHeight
					// are filled in.
					BitmapFactory.decodeFile(url, opts);
					int srcWidth = opts.outWidth;
					int srcHeight = opts.outHeight;
					float widthScale = width / (float) srcWidth;
					float heightScale = height / (float) srcHeight;
					scale = 1.0f;
					// The smaller ratio makes the whole picture fit. A 1000×2000 file in a 500×800
					// view gives 0.5 and 0.4, so scale is 0.4 and the target is 400×800.
					if (widthScale < heightScale) {
						scale = widthScale;
					} else if (widthScale >= heightScale) {
						scale = heightScale;
					}

					imageSizeWidth = (int) (srcWidth * scale);
					imageSizeHeight = (int) (srcHeight * scale);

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
									// This is the only place weakBitmap is set, which is what lets
									// the next button proceed.
									weakBitmap = new WeakReference<Bitmap>(
											loadedImage);
									weakCropImageView.get().setImageBitmap(
											weakBitmap.get());
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				}
				// Returning true lets the pending frame draw.
				return true;
			}
		});
	}


	/**
	 * 按比例缩放图片
	 */
	public Bitmap big(Bitmap b, float sc) {
		Matrix matrix = new Matrix();
		matrix.postScale(sc, sc); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
				b.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * Creates missing parent folders first. A failed open is only logged and leaves no file, which
	 * the caller detects through exists(). The stream is flushed and closed in finally whether or
	 * not compress ran. PNG is lossless, so the quality value has no effect.
	 */
	public void shoot(File filePath, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			if (null != filePath) {
				if (!filePath.getParentFile().exists())
					filePath.getParentFile().mkdirs();
				out = new FileOutputStream(filePath);
				if (out != null) {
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

	@Override
	protected void onNetworkConnected(AbNetUtils.NetType type) {

	}

	@Override
	protected void onNetworkDisConnected() {

	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		// Enter and exit transitions use the BOTTOM mode because the toggle above returns true.
		return TransitionMode.BOTTOM;
	}

}
