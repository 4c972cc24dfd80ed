/*
 * Records a camera video with sound into a new .3gp file under a V folder on external storage,
 * with a live preview on the SurfaceView, and passes the file's path to PublishedActivity's static
 * handler when recording ends. initViewsAndEvents runs init, which prepares the folder, the
 * surface holder and one MediaRecorder, and wires the buttons. Start runs recorder(), which
 * configures and starts the recorder, makes a fresh counting Handler and schedules a one-second
 * Timer whose ticks reach the Handler on the main thread. Stop, or the Handler after 60 counted
 * seconds, releases the recorder, cancels the timer, posts strVideoPath and finishes.
 */
package com.solvonor.bride.find.activity;

import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milelio.www.R;
import com.dream.library.base.BaseFragmentActivity;
import com.dream.library.eventbus.EventCenter;
import com.dream.library.utils.ToastUtils;
import com.dream.library.utils.netstatus.AbNetUtils;
import com.dream.library.utils.viewinject.BindView;
import com.solvonor.bride.leyuan.publish.PublishedActivity;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 调用相机
 */
public class CameraCtrlActivity extends BaseFragmentActivity {
    /**
     * Set by each recorder() call; createTempFile gives every recording a new name, so earlier
     * files in the folder are not overwritten.
     */
    private File myRecVideoFile;
    /**
     * Folder for recordings, set by init before any recording can start; createTempFile in
     * recorder() writes into it.
     */
    private File dir;

    @BindView(R.id.videoView)
    private SurfaceView mSurfaceView;

    @BindView(R.id.start_video_record)
    private Button buttonStart;

    @BindView(R.id.stop_video_record)
    private Button buttonStop;

    @BindView(R.id.timer_record)
    private TextView timer_record;

    private SurfaceHolder mSurfaceHolder;

    private MediaRecorder recorder = null;

    private Timer timer;
    /**
     * Seconds counted by the Handler for the current recording; createHandler sets it back to 0.
     */
    private int nSecondStep = 0;
    /**
     * Absolute path of the current recording, null until the first Start; it is what Stop, the
     * auto-stop and getVideoFilePath hand out.
     */
    private String strVideoPath;

    // 初始化各个控件
    private void init() {
        File defaultDir = Environment.getExternalStorageDirectory();

        // The external storage root plus a V folder, for example /sdcard/V/ when the root is
        // /sdcard; string concatenation turns the char 'V' into the text V.
        String path = defaultDir.getAbsolutePath() + File.separator + 'V'
                + File.separator;
        /**
         * 建立保存的路径 首先检测是否存在
         */
        dir = new File(path);
        // mkdir's result is not checked. If the folder still does not exist, createTempFile in
        // recorder() throws an IOException, which recorder() reports with a toast.
        if (!dir.exists()) {
            dir.mkdir();
        }

        mSurfaceHolder = mSurfaceView.getHolder();

        // One recorder serves the whole screen; once a stop path releases it, it is set to null
        // and not rebuilt, and both stop paths then finish the activity.
        recorder = new MediaRecorder();

        // 录制视频的button
        buttonStart.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                recorder();
            }
        });
        buttonStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // stop, then reset, then release; after release the object can no longer be used,
                // so it is dropped to null below.
                recorder.stop();
                recorder.reset();
                recorder.release();
                timer.cancel();
                // 带回参数到父页面信息
                Message message = new Message();
                // what 200 with the path in obj is the reply for the publishing screen; when its
                // static handler is null the path is not delivered.
                message.what = 200;
                message.obj = strVideoPath;
                if (PublishedActivity.gHandler != null) {
                    PublishedActivity.gHandler.sendMessage(message);
                }

                recorder = null;

                finish();
            }

        });
        // Only Start is usable at first; recorder() swaps the two once recording has started.
        buttonStart.setEnabled(true);
        buttonStop.setEnabled(false);
    }

    /**
     * 实现录制视频的方法
     */
    public void recorder() {
        try {

            // createTempFile makes an empty file named video, some generated digits, then .3gp in
            // dir, and throws IOException if it cannot, which skips all of the setup below.
            myRecVideoFile = File.createTempFile("video", ".3gp", dir);

            strVideoPath = myRecVideoFile.getAbsolutePath();

            recorder.setPreviewDisplay(mSurfaceHolder.getSurface());

            // MediaRecorder needs this order: sources before the output format, then size, frame
            // rate and encoders, then the output file, prepare and start; calls out of order make
            // it throw IllegalStateException.
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

            // 建立输出VideoSize
            recorder.setVideoSize(800, 480);

            // 设置输出VideoFrameRate
            recorder.setVideoFrameRate(15);

            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);

            // 音频编码器
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // The limit is in milliseconds, so 1000000 is 1000 seconds, far beyond the 60-second
            // stop done by the Handler.
            recorder.setMaxDuration(1000000);

            recorder.setOutputFile(myRecVideoFile.getAbsolutePath());

            // prepare can throw IOException, handled by the catch below; start is reached only
            // after it succeeds.
            recorder.prepare();

            recorder.start(); // Recording is now started

            // Start is disabled while recording, so recorder() cannot run again on the same
            // recorder.
            buttonStart.setEnabled(false);
            buttonStop.setEnabled(true);
            // creat handler to count record times
            createHandler();

            TimerTask task = new TimerTask() {

                public void run() {
                    // run happens on the timer's thread; sending to mHandler moves the count and
                    // the UI update to the thread that made the Handler, the main thread here
                    // since recorder() runs from a click.
                    mHandler.sendEmptyMessage(1);
                }

            };

            // A daemon timer; the first tick comes one second after start and then one every
            // second, so tick n means about n seconds recorded.
            timer = new Timer(true);
            timer.schedule(task, 1000, 1000);

        } catch (IOException e) {
            e.printStackTrace();
            // The recorder goes back to its first state, so that Start can set it up again.
            recorder.reset();
            ToastUtils.show(mContext, "录制失败，请稍后再试");
        }
    }

    /**
     * 获取视频第一张截图
     */
    public static Bitmap getVideoThumbnail(String filePath, int width,
                                           int height) {

        // Gets a small frame of the video, then extractThumbnail scales and centre-crops it to
        // width by height; OPTIONS_RECYCLE_INPUT recycles the first bitmap, so only the returned
        // one may be used.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Returns null until a recording has been started in this instance.
     */
    public String getVideoFilePath() {
        return strVideoPath;
    }

    private Handler mHandler;

    void createHandler() {
        // Each recording counts again from zero.
        nSecondStep = 0;
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {
                    nSecondStep++;
                    // The check follows the increment, so the stop happens on the 61st tick, about
                    // 61 seconds after recording started; the steps below match the Stop button.
                    if (nSecondStep > 60) { // limit 60 seconds
                        recorder.stop();
                        recorder.reset();
                        recorder.release();
                        timer.cancel();
                        // 带回参数到父页面信息
                        Message message = new Message();
                        message.what = 200;
                        message.obj = strVideoPath;
                        if (PublishedActivity.gHandler != null) {
                            PublishedActivity.gHandler.sendMessage(message);
                        }

                        recorder = null;

                        finish();
                    }
                    // Shows the seconds counted so far, once per tick, including the tick that
                    // stops.
                    timer_record.setText(Integer.toString(nSecondStep));
                }
            }
        };
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_camera;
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
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(AbNetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void initViewsAndEvents() {
        init();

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
    protected void onDestroy() {
        // Leaving the screen while recording frees the recorder, and with it the camera, and stops
        // the ticks; the stop paths have done so already and cleared recorder.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
