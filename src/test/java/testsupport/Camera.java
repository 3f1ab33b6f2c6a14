package testsupport;

import android.graphics.Bitmap;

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

    public void show(Bitmap picture) throws Exception {
        File file = File.createTempFile("camera", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.picture", file.getPath());
    }
}
