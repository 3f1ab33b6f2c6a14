/*
 * Robolectric tests that drive the JavaScript bridge of the main web-view activity from the page
 * side. Each test logs in through Launcher, makes the page call a named handler with Page.call
 * and, where an answer is expected, waits with BackEnd.await for the message whose responseId
 * matches. It then checks the JSON answer against what the app saved in shared preferences, the
 * activities it started, the dialogs it showed or the web view's state. The BackEnd rule supplies
 * the server that every test's login and requests run against.
 */
package com.ixnetec.witpark.features.main;

import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.ixnetec.witpark.R;
import com.ixnetec.witpark.common.App;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.login.features.AboutActivity;
import com.velbevio.login.features.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import testsupport.BackEnd;
import testsupport.Launcher;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityBridgeTest {

    @Rule
    public BackEnd backEnd = new BackEnd();

    /**
     * Values the app wrote to the "LOOK" preference store after login, such as appToken, siteID
     * and unionId; tests compare the bridge's answers with them.
     */
    private static String saved(String key) {
        return SPUtils.getInstance("LOOK").getString(key);
    }

    /**
     * Looked up anew on each call, so it stays correct when a test switches to another activity.
     */
    private static WebView webView(Activity main) {
        return main.findViewById(R.id.event_wv);
    }

    /** The page calls a handler and waits for the app's answer. */
    private static JSONObject call(Activity main, String handler, String data) throws Exception {
        // The callback id is derived from the handler, e.g. appGetToken gives page_appGetToken, so
        // the wait below can tell this answer apart from other messages the app sends.
        Page.call(webView(main), handler, data, "page_" + handler);
        // Polls until the last message is the answer to this call; a message for another handler,
        // or none at all, keeps the wait going.
        BackEnd.await(() -> {
            try {
                JSONObject message = Page.lastMessage(webView(main));
                return message != null && ("page_" + handler).equals(message.optString("responseId"));
            } catch (Exception e) {
                // Wrapped because the wait condition cannot throw a checked exception, while
                // reading the message can.
                throw new AssertionError(e);
            }
        });
        // responseData holds JSON as a string, so it is parsed a second time to get the answer
        // object.
        return new JSONObject(Page.lastMessage(webView(main)).getString("responseData"));
    }

    @Test
    public void tokenAndLogoutKeepingTheLastPage() throws Exception {
        // Both this login and the one after the logout use the same account.
        Activity main = Launcher.logIn("13800000001", "pass1234");
        assertEquals(saved("appToken"), call(main, "appGetToken", "{}").getJSONObject("data").getString("appToken"));

        // The url handed to the logout is the page the user should return to after logging in
        // again.
        JSONObject answer = call(main, "appLogoutDeleteData",
                "{\"success\":\"1\",\"data\":{\"url\":\"http://127.0.0.1/site/330100/mine.htm\"}}");
        assertEquals("1", answer.getString("success"));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class, Launcher.follow(main, 500).getClass());
        // After logout the login screen's picture URL must already be stored.
        assertTrue(!saved("appLoginImgUrl").isEmpty());

        main = Launcher.logIn("13800000001", "pass1234");
        ((WebViewClient) shadowOf(webView(main)).getWebViewClient()).onPageFinished(webView(main), "index.htm");
        JSONObject handed = Page.lastMessage(webView(main));
        assertEquals("appGetToken", handed.getString("handlerName"));
        assertEquals(saved("appToken"), new JSONObject(handed.getString("data")).getJSONObject("data").getString("appToken"));
        // Answering the token push makes the app send its next message, the jump to the page saved
        // at logout.
        Page.answer(webView(main), handed.getString("callbackId"), "{\"success\":\"1\"}");
        JSONObject skip = Page.lastMessage(webView(main));
        assertEquals("appSkipPage", skip.getString("handlerName"));
        assertEquals("http://127.0.0.1/site/330100/mine.htm", new JSONObject(skip.getString("data")).getString("url"));
        Page.answer(webView(main), skip.getString("callbackId"), "ok");
        // The site id in the "LASTLOOK" store is expected to be empty once the saved page has been
        // handed back.
        assertEquals("", SPUtils.getInstance("LASTLOOK").getString("siteID"));
    }

    @Test
    public void logoutEndsTheTokenOnTheServer() throws Exception {
        Activity main = Launcher.logIn("13800000001", "pass1234");
        String token = saved("appToken");
        assertEquals("1", call(main, "appLogout", "{}").getString("success"));
        BackEnd.Answer tokenLogin = new BackEnd.Answer();
        // A login with the token from before the logout must fail, which proves the logout reached
        // the server and did not only clear local data.
        Api.loginWithApptoken(token, saved("unionId"), saved("domainName"), "ANDROID", "1*1", tokenLogin);
        assertNotNull(tokenLogin.await().error);
    }

    @Test
    public void userSitesAndSiteSwitch() throws Exception {
        // This account has two sites, so a site list appears first; clicking its first row opens
        // the main activity.
        Activity list = Launcher.logIn("13800000002", "pass5678");
        ListView sitesList = list.findViewById(com.velbevio.login.R.id.list_view);
        sitesList.performItemClick(sitesList.getChildAt(0), 0, 0);
        Activity main = Launcher.next(list);
        JSONObject sites = call(main, "appGetUserSite", "{}").getJSONObject("data");
        assertEquals(saved("siteID"), sites.getJSONObject("currentSite").getString("currentSiteID"));
        assertEquals(2, sites.getJSONArray("userSites").length());

        JSONObject other = sites.getJSONArray("userSites").getJSONObject(1);
        // No callback id is passed because the switch answers by starting a new activity instead
        // of replying to the page.
        Page.call(webView(main), "appSiteSwitch", new JSONObject().put("data", other).toString(), null);
        Activity switched = Launcher.next(main);
        assertEquals(WebViewActivity.class, switched.getClass());
        assertTrue(main.isFinishing());
        assertEquals("320500", saved("siteID"));
        // The new activity loads the index page of the chosen site, e.g. baseUrl +
        // "site/320500/app/index/index.htm".
        assertEquals(backEnd.server.baseUrl() + "site/320500/app/index/index.htm", shadowOf(webView(switched)).getLastLoadedUrl());
    }

    /**
     * Puts the device in the city with the given postal code and logs in, returning once the app
     * has derived that code as its city code.
     */
    private Activity locatedIn(String postalCode) throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setPostalCode(postalCode);
        // The geocoder field of App is private, so reflection makes it accessible before its
        // shadow is given the single fake address.
        Field geocoder = App.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(App.getInstance())).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.3);
        location.setLongitude(120.6);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The app reads a last known GPS location; its coordinates only need to exist, since the
        // shadowed geocoder returns the same address for any position.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Activity main = Launcher.logIn("13800000001", "pass1234");
        // The city is resolved after login without blocking it, so the test waits for App to
        // report it.
        BackEnd.await(() -> postalCode.equals(App.getInstance().getCityCode()));
        return main;
    }

    /** The change-city dialog while it shows. */
    private static Dialog cityDialog() {
        // Returns the first showing dialog that has a confirm button, or null; tests use it both
        // to wait for the dialog and to assert it never appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.confirm_btn) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void locatedInAnotherCityOffersTheChange() throws Exception {
        // The device is in 320500 while the page reports 330100, and that difference is what
        // brings up the change offer.
        Activity main = locatedIn("320500");
        Page.call(webView(main), "AppCityPosition", "{\"success\":\"1\",\"data\":{\"cityCode\":\"330100\"}}", "page_city");
        BackEnd.await(() -> cityDialog() != null);
        Dialog dialog = cityDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.content_tv)).getText().toString().contains("苏州工业园区"));
        dialog.findViewById(R.id.confirm_btn).performClick();
        // Read straight after the click with no wait, so the app answers the page within the click
        // handling itself.
        JSONObject answer = new JSONObject(Page.lastMessage(webView(main)).getString("responseData"));
        assertEquals("1", answer.getString("success"));
        // Confirming answers with the located city, 320500, not with the one the page sent.
        assertEquals("320500", answer.getJSONObject("data").getString("cityCode"));
        assertEquals(null, DaoSharedPreferences.getInstance().getCityCodes());

        DaoSharedPreferences.getInstance().setCityCodes(null);
        Page.call(webView(main), "AppCityPosition", "{\"success\":\"1\",\"data\":{\"cityCode\":\"110100\"}}", "page_city2");
        BackEnd.await(() -> cityDialog() != null);
        cityDialog().findViewById(R.id.cancel_btn).performClick();
        // Cancelling answers with success "0" for the other city, 110100, as well.
        assertEquals("0", new JSONObject(Page.lastMessage(webView(main)).getString("responseData")).getString("success"));
    }

    @Test
    public void sameCityAnswersTheErrorCallback() throws Exception {
        Activity main = locatedIn("330100");
        // Located and reported city are both 330100, so no dialog shows and the answer is the
        // error reply.
        JSONObject answer = call(main, "AppCityPosition", "{\"success\":\"1\",\"data\":{\"cityCode\":\"330100\"}}");
        assertEquals("0", answer.getString("success"));
        assertEquals(null, cityDialog());
    }

    @Test
    public void changeCityRefreshesTheStartAd() throws Exception {
        Activity main = Launcher.logIn("13800000001", "pass1234");
        JSONObject answer = call(main, "AppChangeCity", "{\"success\":\"1\",\"data\":{\"siteId\":\"320500\"}}");
        assertEquals("城市切换成功", answer.getString("data"));
        // The start advertisement for the new site arrives after the answer, so the test waits
        // until its file URL is stored.
        BackEnd.await(() -> DaoSharedPreferences.getInstance().getAdFileUrl() != null);
        assertEquals(backEnd.server.baseUrl() + "img/ad-320500.png", DaoSharedPreferences.getInstance().getAdFileUrl());
        assertEquals(backEnd.server.baseUrl() + "site/320500/ad.htm", DaoSharedPreferences.getInstance().getAdLinkUrl());
    }

    @Test
    public void settingsNoConnectionAndBack() throws Exception {
        WebViewActivity main = (WebViewActivity) Launcher.logIn("13800000001", "pass1234");
        Page.call(webView(main), "MS_UserSetting", "{}", null);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        WebViewClient client = shadowOf(webView(main)).getWebViewClient();
        // Error code -2 for the page's own URL switches to the no-connection layout and hides the
        // web view.
        client.onReceivedError(webView(main), -2, "offline", "http://127.0.0.1/site/330100/app/index/index.htm");
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_conect_layout).getVisibility());
        assertEquals(View.GONE, webView(main).getVisibility());
        main.findViewById(R.id.refresh_tv).performClick();
        assertEquals(1, shadowOf(webView(main)).getReloadInvocations());
        // A new page start is what hides the no-connection layout again; the reload alone is only
        // checked as called once.
        client.onPageStarted(webView(main), "http://127.0.0.1/site/330100/app/index/index.htm", null);
        assertEquals(View.GONE, main.findViewById(R.id.no_conect_layout).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(webView(main)).setCanGoBack(true);
        // While the web view can go back, Back navigates inside it and the activity stays.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(webView(main)).getGoBackInvocations());
        shadowOf(webView(main)).setCanGoBack(false);
        // Without page history the first Back only shows the exit hint; a second Back finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
