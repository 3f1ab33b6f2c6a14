/*
 * Drives login through the login screen and the site picker, with the BackEnd server behind them.
 * Success is judged by the appToken, siteID and account values in the LOOK preferences. An account
 * with one site logs in directly, while one with several opens SiteSelectListActivity, which logs
 * in with the picked site. Without a type extra, the picker just returns the picked site.
 */
package com.velbevio.login.features.login;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.commonbusiness.common.bean.SiteBean;
import com.velbevio.login.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import testsupport.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public BackEnd backEnd = new BackEnd();

    /**
     * Reads from the LOOK preferences the login flow writes to; an unset key reads as the empty
     * string, which the isEmpty checks rely on.
     */
    private static String saved(String key) {
        return SPUtils.getInstance("LOOK").getString(key);
    }

    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_confirm).performClick();
        return activity;
    }

    @Test
    public void emptyFieldsToast() {
        // With an empty password the screen toasts before any request, so no token is saved.
        login("13800000001", "");
        assertEquals("请输入用户名或密码！", ShadowToast.getTextOfLatestToast());
        assertTrue(saved("appToken").isEmpty());
    }

    @Test
    public void oneSiteUserIsLoggedIn() {
        // This account has one site, 330100, so login completes with no picker.
        login("13800000001", "pass1234");
        BackEnd.await(() -> !saved("appToken").isEmpty());
        assertEquals("330100", saved("siteID"));
        assertEquals("13800000001", saved("account"));
    }

    @Test
    public void severalSitesOpenSiteListWhichLogsInWithThePickedOne() {
        LoginActivity activity = login("13800000002", "pass5678");
        // The picker is started asynchronously after the server answers, so the test waits until
        // it is queued.
        BackEnd.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SiteSelectListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.<SiteBean>getParcelableArrayListExtra("extra:site_list").size());
        // No token yet: login waits until a site is picked.
        assertTrue(saved("appToken").isEmpty());

        SiteSelectListActivity list = Robolectric.buildActivity(SiteSelectListActivity.class, next).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        assertEquals(2, listView.getCount());
        // Position 1 is the second site, 320500, which becomes the saved siteID.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        BackEnd.await(() -> !saved("appToken").isEmpty());
        assertEquals("320500", saved("siteID"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void aScreenRecreatedAfterAFailedLoginStillLogsIn() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) screen.get().findViewById(R.id.et_password)).setText("wrong");
        screen.get().findViewById(R.id.btn_confirm).performClick();
        // The failed attempt must finish before recreate, so the recreated screen starts after a
        // completed failure.
        BackEnd.await(() -> ShadowToast.getTextOfLatestToast() != null);
        screen.recreate();
        ((EditText) screen.get().findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) screen.get().findViewById(R.id.et_password)).setText("pass1234");
        screen.get().findViewById(R.id.btn_confirm).performClick();
        BackEnd.await(() -> !saved("appToken").isEmpty());
    }

    @Test
    public void aFailedSiteLoginIsToldAndTheRecreatedListStillLogsIn() throws Exception {
        LoginActivity activity = login("13800000002", "pass5678");
        BackEnd.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ActivityController<SiteSelectListActivity> list = Robolectric.buildActivity(SiteSelectListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // Going offline makes the site login fail with a network toast, and the loading dialog is
        // closed instead of left open.
        backEnd.offline();
        ListView listView = list.get().findViewById(R.id.list_view);
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        BackEnd.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        backEnd.online();
        // Recreated after the failure and back online, the list must still be able to log in.
        list.recreate();
        listView = list.get().findViewById(R.id.list_view);
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        BackEnd.await(() -> !saved("appToken").isEmpty());
        assertEquals("320500", saved("siteID"));
    }

    @Test
    public void typeZeroReturnsThePickedSite() {
        ArrayList<SiteBean> sites = new ArrayList<>();
        for (String id : new String[]{"330100", "320500"}) {
            SiteBean site = new SiteBean();
            site.setId(id);
            site.setName("站点" + id);
            sites.add(site);
        }
        // No type extra is given, so the list returns the pick as a result instead of logging in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteSelectListActivity.class)
                .putParcelableArrayListExtra("extra:site_list", sites);
        SiteSelectListActivity list = Robolectric.buildActivity(SiteSelectListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The picked SiteBean comes back under extra:site_item, which is the site at position 1.
        SiteBean picked = shadowOf(list).getResultIntent().getParcelableExtra("extra:site_item");
        assertEquals("320500", picked.getId());
        assertTrue(list.isFinishing());
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText password = activity.findViewById(R.id.et_password);
        // The field starts masked; each eye click toggles it, the first to plain TYPE_CLASS_TEXT
        // and the second back to password.
        assertTrue((password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        activity.findViewById(R.id.layou_see).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        activity.findViewById(R.id.layou_see).performClick();
        assertTrue((password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
    }
}
