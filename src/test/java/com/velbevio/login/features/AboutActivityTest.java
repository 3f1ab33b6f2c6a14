/*
 * Checks the About screen's version label and its update check against the BackEnd server. open()
 * asserts the label and clicks the update row. The result depends on the server's version, either
 * an update dialog or a toast that the app is current.
 */
package com.velbevio.login.features;

import android.app.Dialog;
import android.widget.TextView;

import com.velbevio.login.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Rule
    public BackEnd backEnd = new BackEnd();

    private AboutActivity open() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // The label shows the installed versionName, 1.0.0.
        assertEquals("版本号：1.0.0", ((TextView) activity.findViewById(R.id.version_name_tv)).getText().toString());
        activity.findViewById(R.id.update_version_layout).performClick();
        return activity;
    }

    @Test
    public void newerVersionOnServerShowsUpdateDialog() {
        // Server versionCode 101 is above the installed 100, so the update dialog shows the
        // server's release notes.
        backEnd.server.setVersion(101, 1, "1.0.1", "新版本说明");
        open();
        BackEnd.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本说明", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void equalVersionSaysNewest() {
        // With the server left as the rule sets it up, the check ends in the newest-version toast
        // and no dialog.
        open();
        BackEnd.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
