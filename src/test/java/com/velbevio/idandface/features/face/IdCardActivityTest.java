/*
 * Drives the ID-card photo flow and the face screen using frames from the Camera rule.
 * IdCardActivity takes a picture, saves it to a file, and hands the path to ImageConfirmActivity
 * with handle type 2. Confirming returns the image as Base64 to IdCardActivity's result, while
 * going back returns to the camera. Tests wait for pictureFrame before clicking, because the
 * shutter needs a frame to capture.
 */
package com.velbevio.idandface.features.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import com.velbevio.commonbusiness.common.constants.ExtraConstants;
import com.velbevio.commonbusiness.common.event.SaveImgEven;
import com.velbevio.idandface.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testsupport.BackEnd;
import testsupport.Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdCardActivityTest {

    @Rule
    public Camera camera = new Camera();

    /**
     * Each channel may differ by up to 39, allowing for small colour shifts when the photo is
     * saved and decoded.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    @Test
    public void takesThePictureConfirmsItAndReturnsItsBase64() throws Exception {
        Bitmap card = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        new Canvas(card).drawColor(Color.rgb(200, 40, 40));
        new Canvas(Bitmap.createBitmap(card)).drawColor(0);
        // The right half turns blue and the left stays red, so the checks below show the photo
        // kept its width and was not mirrored.
        for (int x = 160; x < 320; x++) {
            for (int y = 0; y < 200; y++) {
                card.setPixel(x, y, Color.rgb(30, 60, 200));
            }
        }
        camera.show(card);
        IdCardActivity idCard = Robolectric.setupActivity(IdCardActivity.class);
        // pictureFrame being set shows the camera has delivered a frame, so the shutter click has
        // something to save.
        BackEnd.await(() -> idCard.pictureFrame != null);

        idCard.findViewById(R.id.iv_take_photo).performClick();
        Intent confirm = shadowOf(idCard).getNextStartedActivity();
        assertEquals(ImageConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // Handle type 2 marks this capture and is carried through to the final result.
        assertEquals(2, confirm.getIntExtra(ExtraConstants.HANDLE_TYPE, -1));
        String path = confirm.getStringExtra("extra:id_img");
        Bitmap photo = BitmapFactory.decodeFile(path);
        assertEquals(320, photo.getWidth());
        // Pixel 40 lies in the red half and pixel 280 in the blue half of the 320-wide image.
        assertTrue(near(photo.getPixel(40, 100), Color.rgb(200, 40, 40)));
        assertTrue(near(photo.getPixel(280, 100), Color.rgb(30, 60, 200)));

        ImageConfirmActivity confirmActivity = Robolectric.buildActivity(ImageConfirmActivity.class, confirm).setup().get();
        ImageView shown = confirmActivity.findViewById(R.id.iv_img);
        // The confirm button is used only after the image is shown, that is, once loading has
        // finished.
        BackEnd.await(() -> shown.getDrawable() != null);
        confirmActivity.findViewById(R.id.ivBtn_confirm).performClick();
        // Confirming on the second screen finishes the first, so the test waits on IdCardActivity,
        // not on the confirm screen.
        BackEnd.await(idCard::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(idCard).getResultCode());
        Intent result = shadowOf(idCard).getResultIntent();
        assertEquals(2, result.getIntExtra(ExtraConstants.HANDLE_TYPE, -1));
        SaveImgEven image = result.getParcelableExtra("extra:img_64");
        assertEquals(2, image.getHandleType());
        // Over 100 characters shows real image data was encoded, not an empty string.
        assertTrue(image.getImgBase64().length() > 100);
        assertTrue(confirmActivity.isFinishing());
        // After a confirm screen built from the same intent is created and destroyed, the photo
        // file at path no longer exists.
        Robolectric.buildActivity(ImageConfirmActivity.class, confirm).create().destroy();
        assertFalse(new File(path).exists());
    }

    @Test
    public void retakeGoesBackToTheCamera() throws Exception {
        camera.show(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
        IdCardActivity idCard = Robolectric.setupActivity(IdCardActivity.class);
        BackEnd.await(() -> idCard.pictureFrame != null);
        idCard.findViewById(R.id.iv_take_photo).performClick();
        Intent confirm = shadowOf(idCard).getNextStartedActivity();
        ImageConfirmActivity confirmActivity = Robolectric.buildActivity(ImageConfirmActivity.class, confirm).setup().get();
        // Back closes only the confirm screen; the camera screen stays open for another shot.
        confirmActivity.findViewById(R.id.ivBtn_back).performClick();
        assertTrue(confirmActivity.isFinishing());
        assertFalse(idCard.isFinishing());
    }

    @Test
    public void bottomPromptReturnsHandleTypeZero() {
        IdCardActivity idCard = Robolectric.setupActivity(IdCardActivity.class);
        // The bottom prompt returns at once with RESULT_OK and handle type 0, without a photo.
        idCard.findViewById(R.id.tv_bottom_prompt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(idCard).getResultCode());
        assertEquals(0, shadowOf(idCard).getResultIntent().getIntExtra(ExtraConstants.HANDLE_TYPE, -1));
        assertTrue(idCard.isFinishing());
    }

    @Test
    public void faceScreenStartsTheCameraAndStaysWithoutAFace() throws Exception {
        FaceDetectedActivity face = Robolectric.setupActivity(FaceDetectedActivity.class);
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fotoapparat.log");
        // The fotoapparat log file in the cache dir appears once the camera has started, which
        // makes it the start signal.
        BackEnd.await(() -> log.exists());
        // The pause lets frames arrive; since none contains a face, nothing starts and the screen
        // stays open.
        Thread.sleep(800);
        BackEnd.await(() -> true);
        assertNull(shadowOf(face).getNextStartedActivity());
        assertFalse(face.isFinishing());
    }
}
