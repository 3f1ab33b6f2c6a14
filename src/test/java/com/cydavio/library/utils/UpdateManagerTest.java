/*
 * Checks how UpdateManager chooses between no prompt, an optional prompt and a forced one by
 * comparing the server's versions with the app's own. Each call of the helper builds a fresh
 * manager on the same activity, so the ignore test shows that an ignored version is stored beyond
 * one instance.
 */
package com.cydavio.library.utils;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cydavio.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's versionCode is 100 (AndroidManifest.xml). */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    /**
     * Sets the newest version, its name 1.0.N, the lowest allowed version and a local download
     * address.
     */
    private UpdateManager<UpdateManager.Version> manager(int lastVersion, int minVersion) {
        UpdateManager<UpdateManager.Version> manager = new UpdateManager<>(activity);
        manager.setVersion(lastVersion, "1.0." + lastVersion, minVersion, "http://127.0.0.1/app.apk", "");
        return manager;
    }

    @Test
    public void newerVersionShowsRemindDialog() {
        // 101 is above the app's 100, so the optional dialog shows, with a postpone button.
        manager(101, 1).showRemindDialog(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.cancel_btn)).getText().toString());
    }

    @Test
    public void sameVersionNeedsNoUpdate() {
        // Equal versions need no update and show no dialog.
        assertFalse(manager(100, 1).checkNeedUpdate());
        manager(100, 1).showRemindDialog(false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ignoredVersionShowsNothing() {
        manager(101, 1).ignoreVersion();
        assertFalse(manager(101, 1).checkNeedUpdate());
        manager(101, 1).showRemindDialog(false);
        assertNull(ShadowDialog.getLatestDialog());
        // Ignoring covers only that one version: 102 prompts again.
        assertTrue(manager(102, 1).checkNeedUpdate());
    }

    @Test
    public void versionBelowMinVersionForcesUpdate() {
        UpdateManager<UpdateManager.Version> manager = manager(102, 101);
        manager.ignoreVersion();
        // minVersion 101 is above 100, so the update is forced even though 102 was ignored; the
        // cancel button becomes an exit button that closes the activity.
        assertTrue(manager.checkNeedUpdate());
        assertTrue(manager.checkMinVersion());
        manager.showRemindDialog(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.cancel_btn)).getText().toString());
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
