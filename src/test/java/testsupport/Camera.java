/*
 * A JUnit rule that grants camera and storage permissions and feeds the camera a picture through
 * the camera.picture system property, which holds a temporary PNG path. before resets shared state
 * and clears the property. after clears it again, so a later test cannot see an old picture.
 */
package testsupport;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Grants the camera and shows the stand-in camera a picture (system property camera.picture).
 */
public class Camera extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        Fresh.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        System.clearProperty("camera.picture");
    }

    @Override
    protected void after() {
        System.clearProperty("camera.picture");
    }

    /** Shows the camera a QR code of the text. */
    public void showQrCode(String text) throws Exception {
        // ZXing returns a 240-square matrix; each set bit becomes a black pixel and the rest
        // white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap code = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        show(code);
    }

    public void show(Bitmap picture) throws Exception {
        File file = File.createTempFile("camera", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is published only after the file has been fully written and closed.
        System.setProperty("camera.picture", file.getPath());
    }
}
