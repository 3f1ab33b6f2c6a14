/*
 * Checks that a Wi-Fi connect broadcast starts an APK download only when the saved version is
 * newer than the installed app, whose versionCode is 100. Each test resets shared state through
 * Fresh, sends the broadcast, runs the main looper, then inspects the shadow DownloadManager's
 * queued requests.
 */
package com.velbevio.commonbusiness.common.app;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.velbevio.commonbusiness.common.bean.Version;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.Fresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectChangedReceiverTest {

    private Application app;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        Fresh.reset();
        app = RuntimeEnvironment.getApplication();
        // The storage permission is granted up front so the download path is exercised rather than
        // any permission branch.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void wifiConnected() {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Network type 1 is ConnectivityManager.TYPE_WIFI, and the state is CONNECTED, which
        // together form the case the receiver acts on.
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the receiver before the assertions run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiWithNewerSavedVersionEnqueuesDownload() {
        Version version = new Version();
        // 101 is newer than the installed 100, so a download is expected.
        version.lastVersion = 101;
        version.updateUrl = "http://127.0.0.1/witpark.apk";
        DaoSharedPreferences.getInstance().setVersion(version);

        wifiConnected();

        assertEquals(1, downloads.getRequestCount());
        // The download id saved in preferences must point at the request for the saved updateUrl.
        assertEquals("http://127.0.0.1/witpark.apk", shadowOf(downloads.getRequest(DaoSharedPreferences.getInstance().getDownloadId())).getUri().toString());
    }

    @Test
    public void wifiWithoutNewerVersionDoesNothing() {
        // The first broadcast comes with no saved version, and the second with 100, equal to the
        // installed version; neither may enqueue anything.
        wifiConnected();
        Version version = new Version();
        version.lastVersion = 100;
        DaoSharedPreferences.getInstance().setVersion(version);
        wifiConnected();

        assertEquals(0, downloads.getRequestCount());
    }
}
