/*
 * Runs a front-camera preview and checks sampled frames for a face using
 * android.media.FaceDetector. initView starts three spinning ring animations and builds the
 * camera; onStart starts it once the CAMERA permission is granted, and onStop stops it. The frame
 * processor passes every third frame to faceDetected, and the isDetected flag keeps a new check
 * from starting while one is running. When a face is near enough, faceDetected stops the camera,
 * saves a full-colour JPEG and opens ImageConfirmActivity with handle type 1. An exit AppEvent on
 * the EventBus finishes the screen with a RESULT_OK result.
 */
package com.velbevio.idandface.features.face;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.velbevio.commonbusiness.common.constants.ExtraConstants;
import com.velbevio.commonbusiness.common.event.AppEvent;
import com.velbevio.commonbusiness.common.utils.VelbevioImgTool;
import com.velbevio.idandface.R;
import com.velbevio.idandface.features.face.contract.FaceDetectedContract;
import com.velbevio.idandface.features.face.presenter.FaceDetectedPresenter;
import com.yanzhenjie.permission.AndPermission;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.selector.AspectRatioSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.selector.SensorSensitivitySelectorsKt;
import io.fotoapparat.view.CameraView;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceDetectedActivity extends BaseMvpActivity<FaceDetectedContract.View, FaceDetectedContract.Presenter> implements FaceDetectedContract.View {
    Toolbar commonToolbar;
    ImageView ivFirstRing;
    ImageView ivSecondRing;
    ImageView ivThirdRing;
    CameraView cvRender;
    private Fotoapparat fotoapparat;
    /**
     * Counts preview frames since the last camera start; onGranted resets it to 0.
     */
    private int frameTime;
    /**
     * Sampling interval. With 3, frames 3, 6, 9 and so on are checked and the others are skipped.
     */
    private int regular = 3;
    /**
     * Shared by the frame-processor callback, faceDetected and onResume, which is why it is
     * volatile.
     */
    volatile boolean isDetected = false;
    private static final int MAX_FACES = 1; // 要检测的人脸个数

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_detected;
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void initView() {
        commonToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        ivFirstRing = (ImageView) findViewById(R.id.iv_first_ring);
        ivSecondRing = (ImageView) findViewById(R.id.iv_second_ring);
        ivThirdRing = (ImageView) findViewById(R.id.iv_third_ring);
        cvRender = (CameraView) findViewById(R.id.cv_render);

        // The first and third rings turn clockwise and the second turns the other way; the linear
        // interpolator keeps the speed constant.
        Animation firstRingAnim = AnimationUtils.loadAnimation(this, R.anim.face_ring_rotate_clockwise_anim);
        firstRingAnim.setInterpolator(new LinearInterpolator());
        Animation secondRingAnim = AnimationUtils.loadAnimation(this, R.anim.face_ring_rotate_anticlockwise_anim);
        secondRingAnim.setInterpolator(new LinearInterpolator());
        Animation thirdRingAnim = AnimationUtils.loadAnimation(this, R.anim.face_ring_rotate_clockwise_anim);
        thirdRingAnim.setInterpolator(new LinearInterpolator());
        ivFirstRing.startAnimation(firstRingAnim);
        ivSecondRing.startAnimation(secondRingAnim);
        ivThirdRing.startAnimation(thirdRingAnim);

        // The camera is built once here; onStart and onStop only start and stop it.
        fotoapparat = Fotoapparat
                .with(this)
                .into(cvRender)           // view which will draw the camera preview
                .previewScaleType(ScaleType.CenterCrop)  // we want the preview to fill the view
                .lensPosition(LensPositionSelectorsKt.front())
                .focusMode(SelectorsKt.firstAvailable(
                        FocusModeSelectorsKt.autoFocus(),//老的一般手机 可能不支持，那么使用下面 的对焦方式
                        FocusModeSelectorsKt.continuousFocusPicture(),//连续自动对焦图像,适用于拍照
                        FocusModeSelectorsKt.fixed()))
                .previewResolution(AspectRatioSelectorsKt.wideRatio(ResolutionSelectorsKt.highestResolution()))
                .photoResolution(AspectRatioSelectorsKt.wideRatio(ResolutionSelectorsKt.highestResolution()))
                .frameProcessor(frame -> {
                    frameTime++;
                    // Skips every frame while a check or a capture is under way. Otherwise a frame
                    // is checked only when the counter is a multiple of regular, for example the
                    // 6th frame since the start.
                    if (!isDetected && frameTime % regular == 0) {
                        faceDetected(frame);
                    }
                })
                .previewFpsRange(PreviewFpsRangeSelectorsKt.highestFps())  // we want to have the maximum FPS in preview
                .sensorSensitivity(SensorSensitivitySelectorsKt.highestSensorSensitivity())  // we want to have the best quality video
                .logger(LoggersKt.loggers(
                        LoggersKt.logcat(),
                        LoggersKt.fileLogger(this)
                ))
                .cameraErrorCallback(e -> Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show())
                .build();
        commonToolbar.setNavigationOnClickListener(v -> actionFinish(v));
    }

    @Override
    public void initData() {

    }

    @NonNull
    @Override
    public FaceDetectedContract.Presenter createPresenter() {
        return new FaceDetectedPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(permissions -> {
                    // Resetting the counter makes sampling restart from the first frame after each
                    // camera start.
                    frameTime = 0;
                    fotoapparat.start();
                })
                .start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fotoapparat.stop();
    }

    /**
     * 人脸检测
     *
     * @param frame 相机视频流中的一帧
     */
    private void faceDetected(Frame frame) {
        FaceDetector faceDetector;
        // Set before the slow work so that frames arriving meanwhile are skipped by the frame
        // processor.
        isDetected = true;

        // FaceDetector accepts only RGB_565 bitmaps, so this frame is converted to that format for
        // detection.
        Bitmap bitmap = VelbevioImgTool.frame2BitmapWithRgb_565(frame);

        // The detector is sized to this bitmap, so a new one is built for each frame checked.
        faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES]; // 用来存放人脸对象数组的对象
        // Fills the array with up to MAX_FACES results, and slots without a face stay null.
        faceDetector.findFaces(bitmap, faces); // 查找人脸方法
        for (int i = 0; i < faces.length; i++) {
            // Once findFaces has returned, the detection bitmap is no longer needed, so it is
            // freed on the first pass.
            if (!bitmap.isRecycled()) {

                bitmap.recycle();
            }
            FaceDetector.Face face = faces[i];
            // A null slot fails the emptiness check. eyesDistance is measured in bitmap pixels, so
            // a face only counts when it is close enough to the camera for its eyes to be more
            // than 100 px apart.
            if (ObjectUtils.isNotEmpty(face) && face.eyesDistance() > 100) { //100可根据实际情况调节，请距离和识别率取一个平衡，以达到最好的效果
                // Stopping the camera here means no more frames arrive while the confirm screen
                // opens.
                fotoapparat.stop();
                // The photo is converted again as ARGB_8888, so the saved image keeps full colour
                // rather than the RGB_565 used for detection.
                Bitmap photo = VelbevioImgTool.frame2BitmapWithARGB_8888(frame);

                ToastUtils.showShort("检测到人脸");
                isDetected = true;
                // The file is named after the current time in milliseconds, inside the app's
                // external "photos" directory.
                File file = new File(getExternalFilesDir("photos"), System.currentTimeMillis() + ".jpg");
                ImageUtils.save(photo, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true);

                Intent intent = new Intent(this, ImageConfirmActivity.class);
                intent.putExtra(ExtraConstants.HANDLE_TYPE,1);
                intent.putExtra("extra:id_img",file.getAbsolutePath());
                startActivity(intent);

                break;
            }

            // Reached when a slot has no face or the face is too small; clearing the flag lets the
            // next sampled frame be checked.
            isDetected = false;
        }
        if (ObjectUtils.isNotEmpty(bitmap)
                && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the confirm screen re-enables detection, while onStart has already
        // restarted the camera.
        isDetected = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(AppEvent appEvent) {
        // Only exit events act: the image extra from the event is passed back with handle type 2
        // before finishing.
        if (appEvent.isExit()) {
            Intent intent = new Intent();
            intent.putExtra(ExtraConstants.HANDLE_TYPE,2);
            intent.putExtra("extra:img_64",appEvent.getSaveImgEven());
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
