/*
 * Drives the main web screen, after a real login, through both ways a page reaches the app: bridge
 * calls made with Page.call and a handler name, and the interface registered as cydavio, called
 * with startFunction and names such as app_target. It covers follow-on pages started for result,
 * sharing through the system chooser, QR scans through CaptureActivity, and the update flow from
 * the dialog through DownloadManager to the install offer. Results between screens and download
 * status changes are fed in by hand through Robolectric shadows, and then the main looper is idled
 * so the app reacts.
 */
package com.ixnetec.witpark.features.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetec.witpark.R;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.feautre.other.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import testsupport.BackEnd;
import testsupport.Camera;
import testsupport.Launcher;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowOnPagesTest {

    /**
     * Serves the app's requests and the download addresses that the update tests use.
     */
    @Rule
    public BackEnd backEnd = new BackEnd();
    /**
     * Supplies the camera frames, so showQrCode decides what CaptureActivity decodes.
     */
    @Rule
    public Camera camera = new Camera();

    /**
     * The bridge's appShare takes this whole object, while the interface's app_share takes only
     * its shareContent part.
     */
    private static final String SHARE = "{\"menus\":[{\"name\":\"分享\",\"content\":[\"onMenuShareQQ\"]}],"
            + "\"shareContent\":{\"title\":\"园区活动\",\"content\":\"周末市集\",\"url\":\"http://127.0.0.1/site/330100/market.htm\"}}";

    private WebViewActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test starts on the main screen that the login reaches.
        main = (WebViewActivity) Launcher.logIn("13800000001", "pass1234");
    }

    private static WebView webView(Activity screen) {
        return screen.findViewById(R.id.event_wv);
    }

    private static JavaScriptInterface cydavio(Activity screen) {
        // The object the page sees as cydavio, taken from the main web view's registered
        // interfaces.
        return (JavaScriptInterface) shadowOf(webView(screen)).getJavascriptInterface("cydavio");
    }

    private static String title(int toolbar, String... menus) throws Exception {
        // appTooleBar 1 shows the title bar and 0 hides it; append builds the menus array on its
        // first call, so title(0, "收藏", "举报") gives menus [{name:收藏},{name:举报}].
        JSONObject title = new JSONObject().put("appTooleBar", toolbar).put("url", "http://127.0.0.1/site/330100/detail.htm");
        for (String menu : menus) {
            title.append("menus", new JSONObject().put("name", menu));
        }
        return title.toString();
    }

    /** The text that the last share handed to the system's chooser. */
    private static String shared() {
        // Each call takes the next started activity, which must be the chooser wrapping the share
        // intent.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void appTargetOpensAPageWithShareThatClosesBackToTheMainScreen() throws Exception {
        // The bridge's appTarget opens a follow-on page, started for result with request code 13.
        Page.call(webView(main), "appTarget", "{\"success\":\"1\",\"data\":" + title(1, "分享") + "}", null);
        ShadowActivity.IntentForResult target = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(13, target.requestCode);
        // The started activity is only recorded, so Launcher.start creates the screen from its
        // intent.
        NextWVActivity next = (NextWVActivity) Launcher.start(target.intent);
        assertEquals("http://127.0.0.1/site/330100/detail.htm", shadowOf(webView(next)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, next.findViewById(R.id.title_rl).getVisibility());
        // With toolbar 1 and a share menu, both the title bar and its share button show.
        assertEquals(View.VISIBLE, next.findViewById(R.id.share_tv).getVisibility());
        // Before the page has sent what to share, the button does nothing.
        next.findViewById(R.id.share_tv).performClick();

        // Once appShare has sent the content, the button shares its text and a completion toast
        // follows.
        Page.call(webView(next), "appShare", "{\"success\":\"1\",\"data\":" + SHARE + "}", null);
        next.findViewById(R.id.share_tv).performClick();
        assertTrue(shared().startsWith("周末市集"));
        assertEquals("操作完成", ShadowToast.getTextOfLatestToast());

        // Starting to load an address that carries appWebviewClose=1 finishes the follow-on page.
        String close = "http://127.0.0.1/site/330100/pay.htm?appWebviewClose=1";
        ((WebViewClient) shadowOf(webView(next)).getWebViewClient()).onPageStarted(webView(next), close, null);
        assertTrue(next.isFinishing());
        // The result is handed to main by hand; main then tells its own page, through appSkipPage,
        // to go to the closing address.
        shadowOf(main).receiveResult(target.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        JSONObject skip = Page.lastMessage(webView(main));
        assertEquals("appSkipPage", skip.getString("handlerName"));
        assertEquals(close, new JSONObject(skip.getString("data")).getString("url"));
    }

    @Test
    public void javascriptTargetWithMenusBackFinishAndRefresh() throws Exception {
        // The interface's app_target opens the same kind of page; toolbar 0 hides the title bar,
        // and the two menus go behind the other button.
        cydavio(main).startFunction("app_target", title(0, "收藏", "举报"));
        ShadowActivity.IntentForResult target = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(13, target.requestCode);
        NextWVActivity next = (NextWVActivity) Launcher.start(target.intent);
        assertEquals(View.GONE, next.findViewById(R.id.title_rl).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.other_iv).getVisibility());
        next.findViewById(R.id.other_iv).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_lv);
        assertEquals(2, menu.getAdapter().getCount());
        // Menu entries keep the order in which the page sent them.
        assertEquals("举报", menu.getAdapter().getItem(1));

        ((WebViewClient) shadowOf(webView(next)).getWebViewClient()).onReceivedError(webView(next), -2, "offline", "http://127.0.0.1/site/330100/detail2.htm");
        // The error was reported for detail2, so refresh reloads that failed address, not the
        // first one loaded.
        next.findViewById(R.id.refresh_tv).performClick();
        assertEquals("http://127.0.0.1/site/330100/detail2.htm", shadowOf(webView(next)).getLastLoadedUrl());

        // While the web view can go back, back steps through its history instead of closing, and a
        // finish button then appears that closes the page at once.
        shadowOf(webView(next)).setCanGoBack(true);
        next.findViewById(R.id.back_iv).performClick();
        assertEquals(1, shadowOf(webView(next)).getGoBackInvocations());
        assertEquals(View.VISIBLE, next.findViewById(R.id.finish_tv).getVisibility());
        next.findViewById(R.id.finish_tv).performClick();
        assertTrue(next.isFinishing());
    }

    @Test
    public void shareFromTheJavascriptInterfaceAndTheBridge() throws Exception {
        // The interface shares shareContent straight away, and the text includes its address.
        cydavio(main).startFunction("app_share", new JSONObject(SHARE).getString("shareContent"));
        assertTrue(shared().contains("http://127.0.0.1/site/330100/market.htm"));
        // Here the bridge payload carries shareContent, so appShare on the main screen shares at
        // once; the text starts with the content.
        Page.call(webView(main), "appShare", "{\"success\":\"1\",\"data\":" + SHARE + "}", null);
        assertTrue(shared().startsWith("周末市集"));
        assertEquals("操作完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedAddressOpensInAFollowOnPage() throws Exception {
        // The camera is set before the scan starts, so the first frames already carry the code.
        camera.showQrCode("http://127.0.0.1/site/330100/coupon.htm");
        Page.call(webView(main), "appQRCodeScan", "{}", null);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan screen opens a follow-on page with the scanned address.
        Activity next = Launcher.next(Launcher.start(scan));
        assertEquals(NextWVActivity.class, next.getClass());
        assertEquals("http://127.0.0.1/site/330100/coupon.htm", shadowOf(webView(next)).getLastLoadedUrl());

        // The interface's app_scan opens the same scan screen.
        cydavio(main).startFunction("app_scan", "");
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Confirms the update dialog and returns the address that DownloadManager was given. */
    private static String confirmUpdate() {
        // Exactly one request must exist; its id isn't returned, so ids 0 to 9 are tried in turn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        for (long id = 0; id < 10; id++) {
            if (downloads.getRequest(id) != null) {
                return shadowOf(downloads.getRequest(id)).getUri().toString();
            }
        }
        throw new AssertionError("no download");
    }

    @Test
    public void appStoreUpdateDownloadsAndInstalls() throws Exception {
        String apk = backEnd.server.baseUrl() + "download/witpark.apk";
        // appSkipToAppStore reads the address from data.url and offers the update dialog.
        Page.call(webView(main), "appSkipToAppStore", "{\"data\":{\"url\":\"" + apk + "\"}}", null);
        assertEquals(apk, confirmUpdate());
        // This download's id, Robolectric's first, is also the stored id's default.
        lastDownloadEnds(DownloadManager.STATUS_SUCCESSFUL);
        assertInstallStarted();
    }

    /** DownloadManager reports the given status for the last download that the app started. */
    private void lastDownloadEnds(int status) {
        // Finds the request by the id the app stored, sets its status, and signals the downloads
        // content address, so the app's observer reads the change once the main looper is idled.
        DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(DaoSharedPreferences.getInstance().getDownloadId());
        shadowOf(request).setStatus(status);
        main.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String update(int version, String apk) {
        // Every version used with this helper is above the app's versionCode of 100, which
        // javascriptUpdateAndAppInfo checks, and minVersion 1 keeps the update optional.
        return "{\"lastVersion\":" + version + ",\"minVersion\":1,\"updateUrl\":\"" + apk + "\"}";
    }

    private void assertInstallOffered() {
        // The install offer is a dialog whose message is the download_complete text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.download_complete), message.getText().toString());
    }

    @Test
    public void finishedDownloadOffersToInstallAndANewerVersionAfterADeclineIsDownloadedFromItsOwnAddress() throws Exception {
        // Robolectric's download cursor gives this text as the downloaded file's name.
        File downloaded = new File("local file name not implemented");
        // createNewFile fails if the file is left over, and the finally block removes it so later
        // tests start clean.
        assertTrue(downloaded.createNewFile());
        try {
            cydavio(main).startFunction("app_update", update(301, backEnd.server.baseUrl() + "download/witpark.apk"));
            confirmUpdate();
            lastDownloadEnds(DownloadManager.STATUS_SUCCESSFUL);
            assertInstallOffered();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

            // Declining the install leaves the app free to offer a newer version, 302 here.
            String apk = backEnd.server.baseUrl() + "download/witpark-302.apk";
            cydavio(main).startFunction("app_update", update(302, apk));
            Dialog progress = ShadowDialog.getLatestDialog();
            progress.findViewById(R.id.confirm_btn).performClick();
            DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE))
                    .getRequest(DaoSharedPreferences.getInstance().getDownloadId());
            // The new download uses its own address rather than the finished 301 file.
            assertEquals(apk, shadowOf(request).getUri().toString());
            // A change with no final status keeps the same progress dialog on screen.
            main.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(progress, ShadowDialog.getLatestDialog());
            // The second download's success offers the install again.
            lastDownloadEnds(DownloadManager.STATUS_SUCCESSFUL);
            assertInstallOffered();
        } finally {
            downloaded.delete();
        }
    }

    private static void assertInstallStarted() {
        // Install goes through a VIEW intent with the package MIME type and a content address.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void forcedUpdateLetsTheFinishedDownloadBeInstalled() throws Exception {
        File downloaded = new File("local file name not implemented");
        assertTrue(downloaded.createNewFile());
        try {
            String apk = backEnd.server.baseUrl() + "download/witpark.apk";
            // minVersion 200 is above 100, so this update is forced.
            cydavio(main).startFunction("app_update", "{\"lastVersion\":301,\"minVersion\":200,\"updateUrl\":\"" + apk + "\"}");
            confirmUpdate();
            lastDownloadEnds(DownloadManager.STATUS_SUCCESSFUL);
            assertInstallOffered();
            // The forced update keeps the screen open while the install is offered, and the
            // positive button starts the install.
            assertFalse(main.isFinishing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertInstallStarted();
        } finally {
            downloaded.delete();
        }
    }

    @Test
    public void deniedStorageLeavesTheNextConfirmFreeToDownload() throws Exception {
        // With storage denied, confirming opens a permission screen; denying there shows a failure
        // toast within 100 ms.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        String apk = backEnd.server.baseUrl() + "download/witpark.apk";
        cydavio(main).startFunction("app_update", update(101, apk));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Activity ask = Launcher.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                shadowOf(ask).getLastRequestedPermission().requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

        // The denial leaves nothing blocking: a fresh confirm downloads.
        Launcher.grantPermissions();
        cydavio(main).startFunction("app_update", update(101, apk));
        assertEquals(apk, confirmUpdate());
    }

    @Test
    public void failedDownloadStartsAgainOnTheNextConfirm() throws Exception {
        String apk = backEnd.server.baseUrl() + "download/witpark.apk";
        cydavio(main).startFunction("app_update", update(101, apk));
        confirmUpdate();
        // A failed download shows update_fail, and the next update starts a new request.
        lastDownloadEnds(DownloadManager.STATUS_FAILED);
        assertEquals(main.getString(R.string.update_fail), ShadowToast.getTextOfLatestToast());
        cydavio(main).startFunction("app_update", update(101, apk));
        assertEquals(apk, confirmUpdate());
    }

    @Test
    public void followOnPageOffersUpdatesAndTakesANestedPagesClose() throws Exception {
        // title(1) with no menus; the follow-on page still answers the update bridge call.
        Page.call(webView(main), "appTarget", "{\"success\":\"1\",\"data\":" + title(1) + "}", null);
        NextWVActivity next = (NextWVActivity) Launcher.start(shadowOf(main).getNextStartedActivityForResult().intent);
        String apk = backEnd.server.baseUrl() + "download/witpark.apk";
        Page.call(webView(next), "appSkipToAppStore", "{\"data\":{\"url\":\"" + apk + "\"}}", null);
        assertEquals(apk, confirmUpdate());

        // A page opened from a follow-on page is also started for result with code 13, and its
        // close goes back to the follow-on page as appSkipPage.
        Page.call(webView(next), "appTarget", "{\"success\":\"1\",\"data\":" + title(1) + "}", null);
        ShadowActivity.IntentForResult target = shadowOf(next).getNextStartedActivityForResult();
        assertEquals(13, target.requestCode);
        NextWVActivity nested = (NextWVActivity) Launcher.start(target.intent);
        String close = "http://127.0.0.1/site/330100/pay.htm?appWebviewClose=1";
        ((WebViewClient) shadowOf(webView(nested)).getWebViewClient()).onPageStarted(webView(nested), close, null);
        shadowOf(next).receiveResult(target.intent, shadowOf(nested).getResultCode(), shadowOf(nested).getResultIntent());
        JSONObject skip = Page.lastMessage(webView(next));
        assertEquals("appSkipPage", skip.getString("handlerName"));
        assertEquals(close, new JSONObject(skip.getString("data")).getString("url"));
    }

    @Test
    public void javascriptUpdateAndAppInfo() throws Exception {
        String apk = backEnd.server.baseUrl() + "download/witpark.apk";
        cydavio(main).startFunction("app_update", update(101, apk));
        assertEquals(apk, confirmUpdate());

        // appSetInfoFunc returns JSON with the version name, the version code and the system;
        // appType returns a fixed type string.
        JSONObject info = new JSONObject(cydavio(main).appSetInfoFunc());
        assertEquals("1.0.0", info.getString("version"));
        assertEquals(100, info.getInt("versionCode"));
        assertEquals("Android", info.getString("system"));
        assertEquals("Velbevio-witpark", cydavio(main).appType());
    }
}
