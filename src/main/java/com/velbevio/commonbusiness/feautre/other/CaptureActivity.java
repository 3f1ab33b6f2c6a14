/*
 * Shows the back camera, asks for the camera permission each time the screen starts, and passes
 * every preview frame to decode. The first frame that decodes as a QR code ends the scan: the flag
 * turns away later frames, and the UI thread opens the target screen and closes this one. The
 * camera is built in findView, which must run before onStart starts it, and it is stopped in
 * onStop.
 */
package com.velbevio.commonbusiness.feautre.other;

import android.content.Intent;
import android.os.Bundle;

import com.cydavio.library.activity.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velbevio.commonbusiness.R;
import com.yanzhenjie.permission.AndPermission;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.view.CameraView;

/**
 * QR scan: decodes the camera's frames; a decoded text opens the class in extra:jump_class with
 * the text as extra:url.
 */
public class CaptureActivity extends BaseActivity {

    private Fotoapparat fotoapparat;
    /**
     * Frames are decoded off the UI thread, which is why the result is posted with runOnUiThread;
     * volatile lets every frame callback see the flag.
     */
    private volatile boolean decoded;

    @Override
    public void onCreate(Bundle savedInstanceState, String pageName) {
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void findView() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        fotoapparat = Fotoapparat.with(this)
                .into((CameraView) findViewById(R.id.cv_capture))
                .lensPosition(LensPositionSelectorsKt.back())
                .frameProcessor(this::decode)
                .build();
    }

    @Override
    public void initialize() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The permission is asked again after every return to the screen; without a grant the
        // camera stays off.
        AndPermission.with(this).runtime().permission("android.permission.CAMERA")
                .onGranted(permissions -> fotoapparat.start())
                .start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fotoapparat.stop();
    }

    private void decode(Frame frame) {
        if (decoded) {
            return;
        }
        int width = frame.getSize().width;
        int height = frame.getSize().height;
        // Only the first width*height bytes, the luma plane, are read; the crop covers the whole
        // frame and is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.getImage(), width, height,
                0, 0, width, height, false);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return;
        }
        // The flag is set before posting, so frames already on their way return early and only one
        // screen is opened.
        decoded = true;
        runOnUiThread(() -> {
            // extra:jump_class must hold the Class of the screen to open with the scanned text.
            Intent intent = new Intent(this, (Class<?>) getIntent().getSerializableExtra("extra:jump_class"));
            intent.putExtra("extra:url", result.getText());
            startActivity(intent);
            finish();
        });
    }
}
