package testsupport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velbevio.login.R;
import com.velbevio.login.features.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens the way Android would: the manifest's launcher intent first, then each screen
 * that the current one starts, until none starts for a while.
 */
public final class Launcher {

    /** The permissions a user grants when the screens ask. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION");
    }

    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return next(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs the user in on the login screen and returns the screen that the login ends on. */
    public static Activity logIn(String user, String password) throws Exception {
        grantPermissions();
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_confirm).performClick();
        return next(login);
    }

    /** Waits for the screen that the current one starts (after a request, say), then follows on. */
    public static Activity next(Activity current) throws Exception {
        BackEnd.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(current, 1000);
    }

    /** Starts what the current screen starts, until nothing new comes for quietMillis. */
    public static Activity follow(Activity current, long quietMillis) throws Exception {
        long quietUntil = System.currentTimeMillis() + quietMillis;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quietUntil = System.currentTimeMillis() + quietMillis;
            }
            Thread.sleep(20);
        }
        return current;
    }
}
