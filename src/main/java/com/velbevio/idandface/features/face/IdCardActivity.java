/*
 * Runs a back-camera preview for photographing an ID card, with a scan line that sweeps repeatedly
 * across the preview. The frame processor keeps replacing pictureFrame with the latest preview
 * frame until isTakePhoto is set. A tap on the take-photo button sets that flag, saves the held
 * frame as a JPEG and opens ImageConfirmActivity with handle type 2. The bottom prompt finishes
 * with a RESULT_OK result of handle type 0. An exit AppEvent on the EventBus finishes with handle
 * type 2 and the event's image extra.
 */
package com.velbevio.idandface.features.face;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.commonbusiness.common.constants.ExtraConstants;
import com.velbevio.commonbusiness.common.event.AppEvent;
import com.velbevio.commonbusiness.common.utils.VelbevioImgTool;
import com.velbevio.idandface.R;
import com.velbevio.idandface.features.face.contract.IdCardContract;
import com.velbevio.idandface.features.face.presenter.IdCardPresenter;
import com.yanzhenjie.permission.AndPermission;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.view.CameraView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IdCardActivity extends BaseMvpActivity<IdCardContract.View, IdCardContract.Presenter> implements IdCardContract.View {
    Toolbar commonToolbar;
    TextView tvShowPrompt;
    CameraView cameraView;
    ImageView ivScan;
    ImageView ivTakePhoto;
    TextView tvBottomPrompt;
    private Fotoapparat fotoapparat;

    /**
     * Once true, pictureFrame is no longer replaced; onStart sets it back to false.
     */
    volatile boolean isTakePhoto = false;
    /**
     * 用于拍照的帧
     */
    Frame pictureFrame = null;

    private int whichWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_idcard_camera;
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
        // Becomes -1 when the launching Intent has no WHICH_WEBVIEW extra.
        whichWebView = getIntent().getIntExtra(ExtraConstants.WHICH_WEBVIEW, -1);
    }

    @Override
    public void initView() {
        commonToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        tvShowPrompt = (TextView) findViewById(R.id.tv_show_prompt);
        cameraView = (CameraView) findViewById(R.id.cv_camera);
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        ivTakePhoto = (ImageButton) findViewById(R.id.iv_take_photo);
        tvBottomPrompt = (TextView) findViewById(R.id.tv_bottom_prompt);

        // throttleFirst handles only the first tap in each one-second window and drops any repeats
        // within it.
        RxView.clicks(ivTakePhoto).throttleFirst(1, TimeUnit.SECONDS).doOnNext(v -> {
            ToastUtils.showShort("拍照");
            // Set before reading pictureFrame so the frame processor stops overwriting it while
            // the photo is saved.
            isTakePhoto = true;
            // The frame is saved in RGB_565 format, unlike the face screen's ARGB_8888 photo.
            Bitmap bitmapPhoto = VelbevioImgTool.frame2BitmapWithRgb_565(pictureFrame);
            File file = new File(getExternalFilesDir("photos"), System.currentTimeMillis() + ".jpg");
            ImageUtils.save(bitmapPhoto, file, Bitmap.CompressFormat.JPEG);

            Intent intent = new Intent();
            intent.putExtra("extra:id_img", file.getAbsolutePath());
            intent.putExtra(ExtraConstants.HANDLE_TYPE, 2);
            intent.setClass(this, ImageConfirmActivity.class);
            ActivityUtils.startActivity(intent);
        }).subscribe();


        commonToolbar.setNavigationOnClickListener(v -> actionFinish(v));

        // post runs after layout, so getTop, getBottom and the scan image's height are already
        // measured.
        cameraView.post(() -> {
            int startY = cameraView.getTop();
            int endY = cameraView.getBottom();
            int scanHeight = ivScan.getHeight();

            // The line sweeps from startY - scanHeight to endY - scanHeight. For example, with top
            // 100, bottom 900 and a 20 px image it moves from 80 to 880.
            ObjectAnimator translate = ObjectAnimator.ofFloat(ivScan, "translationY", startY - scanHeight, endY - scanHeight);
            translate.setDuration(3000);
            // With infinite repeats and the default restart mode, each 3-second sweep jumps back
            // to the start.
            translate.setRepeatCount(ValueAnimator.INFINITE);
            translate.setInterpolator(new AccelerateDecelerateInterpolator());
            translate.start();
        });

        // The bottom prompt leaves the camera and returns handle type 0 to the caller.
        RxView.clicks(tvBottomPrompt).throttleFirst(1, TimeUnit.SECONDS).doOnNext(v -> {
            Intent intent = new Intent();
            intent.putExtra(ExtraConstants.HANDLE_TYPE, 0);
            setResult(RESULT_OK, intent);
            finish();
        }).subscribe();


        fotoapparat = Fotoapparat
                .with(this)
                .into(cameraView)           // view which will draw the camera preview
                .previewScaleType(ScaleType.CenterCrop)  // we want the preview to fill the view
                .lensPosition(LensPositionSelectorsKt.back())
                .focusMode(SelectorsKt.firstAvailable(
                        FocusModeSelectorsKt.continuousFocusPicture(),
                        FocusModeSelectorsKt.autoFocus(),//老的一般手机 可能不支持，那么使用下面 的对焦方式
                        FocusModeSelectorsKt.fixed())) // (optional) use the first focus mode which is supported by device
                .frameProcessor(frame -> {
                    // Once a photo is being taken the processor stops replacing the frame, so the
                    // saved image comes from the frame held at the moment of the tap.
                    if (isTakePhoto) return;
                    this.pictureFrame = frame;

                })
                .logger(LoggersKt.loggers(
                        LoggersKt.logcat(),
                        LoggersKt.fileLogger(this)
                ))
                .cameraErrorCallback(e -> Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show())
                .build();
    }

    @Override
    public void initData() {
    }

    @NonNull
    @Override
    public IdCardContract.Presenter createPresenter() {
        return new IdCardPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start, so coming back from the confirm screen resumes frame capture.
        isTakePhoto = false;
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA)
                .onGranted(permissions -> fotoapparat.start())
                .start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fotoapparat.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventFinish(AppEvent appEvent) {
        // Only exit events act: the event's image is returned with handle type 2, matching the
        // face screen.
        if (appEvent.isExit()) {
            Intent intent = new Intent();
            intent.putExtra(ExtraConstants.HANDLE_TYPE, 2);
            intent.putExtra("extra:img_64", appEvent.getSaveImgEven());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
