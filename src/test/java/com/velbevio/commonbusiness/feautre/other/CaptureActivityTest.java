package com.velbevio.commonbusiness.feautre.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velbevio.commonbusiness.feautre.webview.UrlWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.BackEnd;
import testsupport.Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Rule
    public Camera camera = new Camera();

    private CaptureActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("extra:jump_class", UrlWebViewActivity.class);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void qrCodeOpensTheJumpClassWithItsAddress() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("http://127.0.0.1:8080/site/330100/coupon.htm", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap code = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        camera.show(code);
        CaptureActivity capture = open();
        BackEnd.await(capture::isFinishing);
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(UrlWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/site/330100/coupon.htm", next.getStringExtra("extra:url"));
    }

    @Test
    public void plainFrameOpensNothing() throws Exception {
        CaptureActivity capture = open();
        Thread.sleep(600);
        BackEnd.await(() -> true);
        assertNull(shadowOf(capture).getNextStartedActivity());
        assertFalse(capture.isFinishing());
    }
}
