package com.ixnetec.witpark;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.login.features.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import testsupport.Fresh;
import testsupport.Launcher;

/**
 * Runs the app, not a test (run-app.sh starts it): from the launcher intent against the back end
 * at -Dbackend, logging in when -Dapp.user and -Dapp.password are given; prints the screen it
 * reaches and saves a picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Fresh.reset();
        SPUtils.getInstance().put("bset_http_url", System.getProperty("backend", "http://127.0.0.1:8080/"));
        Launcher.grantPermissions();
        Activity screen = Launcher.launch();
        String user = System.getProperty("app.user");
        if (screen instanceof LoginActivity && user != null) {
            ((EditText) screen.findViewById(com.velbevio.login.R.id.et_username)).setText(user);
            ((EditText) screen.findViewById(com.velbevio.login.R.id.et_password)).setText(System.getProperty("app.password", ""));
            screen.findViewById(com.velbevio.login.R.id.btn_confirm).performClick();
            screen = Launcher.next(screen);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getName() + " (picture: target/screen.png)");
    }
}
