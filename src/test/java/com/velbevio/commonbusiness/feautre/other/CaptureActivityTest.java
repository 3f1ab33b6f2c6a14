/*
 * Checks the QR scanner screen using frames supplied by the Camera rule. A decoded QR code
 * finishes the screen and starts the class named in extra:jump_class, passing the decoded text as
 * extra:url; a frame without a code starts nothing.
 */
package com.velbevio.commonbusiness.feautre.other;

import android.content.Intent;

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

    /**
     * The jump class is given as an intent extra, so the scanner does not fix where a scan leads.
     */
    private CaptureActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("extra:jump_class", UrlWebViewActivity.class);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void qrCodeOpensTheJumpClassWithItsAddress() throws Exception {
        camera.showQrCode("http://127.0.0.1:8080/site/330100/coupon.htm");
        CaptureActivity capture = open();
        // Finishing is the sign that a code was decoded, so the test waits for it before reading
        // the started intent.
        BackEnd.await(capture::isFinishing);
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(UrlWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/site/330100/coupon.htm", next.getStringExtra("extra:url"));
    }

    @Test
    public void plainFrameOpensNothing() throws Exception {
        CaptureActivity capture = open();
        // The pause gives the scanner time to examine frames before the test asserts that nothing
        // happened.
        Thread.sleep(600);
        BackEnd.await(() -> true);
        assertNull(shadowOf(capture).getNextStartedActivity());
        assertFalse(capture.isFinishing());
    }
}
