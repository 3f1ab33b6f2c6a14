/*
 * Runs the app's start paths under Robolectric against the BackEnd rule's server. With nothing
 * stored, the launcher lands on login; a login leads to the main web screen and leaves a token, so
 * a later splash start skips login; a token the server rejects leads back to login; and the
 * branded splash shows its pictures in turn before moving on. Launcher starts screens and follows
 * each one to the screen it opens next.
 */
package com.ixnetec.witpark;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.ixnetec.witpark.features.main.WebViewActivity;
import com.velbevio.commonbusiness.common.constants.AppConfig;
import com.velbevio.login.features.login.LoginActivity;
import com.velbevio.login.features.login.SplashActivity;
import com.velbevio.login.features.login.WitparkSplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.BackEnd;
import testsupport.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public BackEnd backEnd = new BackEnd();

    @Before
    public void setUp() {
        // Permissions are granted before any screen is launched in each test.
        Launcher.grantPermissions();
    }


    @Test
    public void withoutTokenTheLauncherOpensLogin() throws Exception {
        // A first start with nothing stored lands on login.
        assertEquals(LoginActivity.class, Launcher.launch().getClass());
    }

    @Test
    public void loginEndsOnTheMainScreenThenTheTokenStartsThere() throws Exception {
        Activity login = Launcher.launch();
        ((EditText) login.findViewById(com.velbevio.login.R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(com.velbevio.login.R.id.et_password)).setText("pass1234");
        login.findViewById(com.velbevio.login.R.id.btn_confirm).performClick();
        // Launcher.next follows the login screen to the screen it opens after the confirm click.
        Activity main = Launcher.next(login);
        assertEquals(WebViewActivity.class, main.getClass());
        WebView webView = main.findViewById(R.id.event_wv);
        // The main screen loads the site's index page from the back end's address.
        assertEquals(backEnd.server.baseUrl() + "site/330100/app/index/index.htm", shadowOf(webView).getLastLoadedUrl());
        // The app appends its own marker to the web view's user agent.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" Vendor/1.0.0"));
        // The stored token reaches the page as an appToken cookie on the server address.
        assertEquals("appToken=" + SPUtils.getInstance("LOOK").getString("appToken"),
                CookieManager.getInstance().getCookie(AppConfig.IP_PORT));

        // The login picture may not exist yet when the main screen opens, so the test waits for
        // the file before starting the splash.
        BackEnd.await(() -> new File(SPUtils.getInstance("LOOK").getString("appLoginImgPath")).exists());
        Activity splash = Launcher.start(new Intent(main, SplashActivity.class));
        Bitmap shown = ((BitmapDrawable) ((ImageView) splash.findViewById(com.velbevio.login.R.id.imgv_bg)).getDrawable()).getBitmap();
        Bitmap saved = BitmapFactory.decodeFile(SPUtils.getInstance("LOOK").getString("appLoginImgPath"));
        // The splash shows the saved picture; the two are compared by their top-left pixel.
        assertEquals(saved.getPixel(0, 0), shown.getPixel(0, 0));
        // With the token stored, the splash goes straight to the main screen.
        assertEquals(WebViewActivity.class, Launcher.next(splash).getClass());
    }

    @Test
    public void unknownTokenOpensLogin() throws Exception {
        // A stored token and site address that the back end doesn't accept still end on login.
        SPUtils.getInstance("LOOK").put("appToken", "no-such-token");
        SPUtils.getInstance("LOOK").put("domainName", backEnd.server.baseUrl() + "site/330100/");
        assertEquals(LoginActivity.class, Launcher.launch().getClass());
    }

    @Test
    public void witparkSplashSwitchesPicturesThenGoesOn() throws Exception {
        WitparkSplashActivity splash = Robolectric.setupActivity(WitparkSplashActivity.class);
        ImageSwitcher switcher = splash.findViewById(com.velbevio.login.R.id.is_switch);
        // At first only the first picture's colour is shown; the second appears later, and then
        // the splash moves on to login.
        assertTrue(shows(switcher, 0xFF3949AB));
        assertFalse(shows(switcher, 0xFFF4511E));
        BackEnd.await(() -> shows(switcher, 0xFFF4511E));
        assertEquals(LoginActivity.class, Launcher.next(splash).getClass());
    }

    /** Whether the switcher holds a picture of that colour (Robolectric's ViewAnimator keeps its own displayed child). */
    private static boolean shows(ImageSwitcher switcher, int color) {
        // Checks every child, skips null drawables, and matches on the top-left pixel.
        for (int i = 0; i < switcher.getChildCount(); i++) {
            Drawable picture = ((ImageView) switcher.getChildAt(i)).getDrawable();
            if (picture != null && ((BitmapDrawable) picture).getBitmap().getPixel(0, 0) == color) {
                return true;
            }
        }
        return false;
    }
}
