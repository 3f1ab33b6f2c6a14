/*
 * Checks when the update manager asks for an update, given the installed versionCode of 100.
 * lastVersion above 100 means an update; minVersion above 100 forces it, so it cannot be ignored
 * or cancelled. The ignore choice outlives the manager instance that made it.
 */
package com.velbevio.commonbusiness.common.utils;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velbevio.commonbusiness.R;
import com.velbevio.commonbusiness.common.bean.Version;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's versionCode is 100 (AndroidManifest.xml). */
@RunWith(RobolectricTestRunner.class)
public class VelbevioUpdateManagerTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        Fresh.reset();
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    /**
     * Each call builds a new manager, so any state shared between calls must be stored outside the
     * instance.
     */
    private VelbevioUpdateManager<Version> manager(int lastVersion, int minVersion) {
        Version version = new Version();
        version.lastVersion = lastVersion;
        version.minVersion = minVersion;
        version.updateUrl = "http://127.0.0.1/app.apk";
        return new VelbevioUpdateManager<>(activity, version);
    }

    @Test
    public void needUpdateAndIgnore() {
        // 100 equals the installed version, and a manager without a Version has nothing to
        // compare, so neither needs an update.
        assertFalse(manager(100, 1).checkNeedUpdate());
        assertFalse(new VelbevioUpdateManager<Version>(activity).checkNeedUpdate());
        assertTrue(manager(101, 1).checkNeedUpdate());

        // Ignoring 101 through one manager makes a fresh manager for 101 report no update and show
        // no dialog.
        manager(101, 1).ignoreVersion();
        assertFalse(manager(101, 1).checkNeedUpdate());
        manager(101, 1).showRemindDialog(false);
        assertNull(ShadowDialog.getLatestDialog());
        // The ignore applies only to the version ignored, so 102 is offered again.
        assertTrue(manager(102, 1).checkNeedUpdate());
    }

    @Test
    public void forcedUpdateCannotBeIgnoredOrCancelled() {
        // minVersion 101 is above the installed 100, so the update is forced.
        VelbevioUpdateManager<Version> manager = manager(102, 101);
        manager.ignoreVersion();
        assertTrue(manager.checkNeedUpdate());
        manager.showRemindDialog(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // In the forced case the cancel button reads 退出 instead of offering to skip, and the
        // dialog cannot be dismissed.
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.cancel_btn)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
