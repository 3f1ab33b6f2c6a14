/*
 * Robolectric tests of the site list, registration and password reset, run against a local HTTP
 * server that the BackEnd rule starts for each test. Screens are started from the intents they
 * fire through Launcher, and BackEnd.await pumps the main looper until network answers land.
 * Helpers type into fields, join list names and read the image code back from its drawn bitmap so
 * that the server's check passes. SMS codes are read from the server's log. Registration and reset
 * both end by setting a password, which is checked on the server and, for reset, by logging in.
 */
package com.velbevio.login.features.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetec.witpark.features.main.WebViewActivity;
import com.velbevio.commonbusiness.common.SideBar;
import com.velbevio.commonbusiness.common.bean.SortModel;
import com.velbevio.commonbusiness.feautre.webview.UrlWebViewActivity;
import com.velbevio.login.R;
import com.velbevio.login.features.login.AllSiteActivity;
import com.velbevio.login.features.login.SiteSelectListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.BackEnd;
import testsupport.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {

    @Rule
    public BackEnd backEnd = new BackEnd();

    /**
     * Takes the next started intent from the application's shadow, so intents from every screen
     * started by Launcher arrive in one queue; each call consumes one intent.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Joins the names of every adapter item, not only the laid-out rows, with spaces between them;
     * an empty adapter gives an empty string.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((SortModel) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        return names.toString().trim();
    }

    /** The image code shown in an ImageView, read from its picture. */
    private static String imageCode(Activity screen, int id) {
        // The picture arrives with a network answer, so the test waits for the drawable before
        // casting it to BitmapDrawable to read its pixels.
        BackEnd.await(() -> ((ImageView) screen.findViewById(id)).getDrawable() != null);
        Bitmap picture = ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
        return BackEnd.readImageCode(picture);
    }

    /**
     * Opens the all-sites list from the register screen's site row, taps the row at position and
     * returns the register screen holding that site. Because getChildAt is used, position must be
     * a row that is laid out.
     */
    private RegisterActivity registerWithSite(int position) throws Exception {
        RegisterActivity register = (RegisterActivity) Launcher.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        register.findViewById(R.id.layou_select_site).performClick();
        AllSiteActivity allSites = (AllSiteActivity) Launcher.start(next());
        ListView list = allSites.findViewById(R.id.country_lvcountry);
        BackEnd.await(() -> list.getAdapter() != null);
        // performItemClick takes the row view, its position and an id; the position is passed as
        // the id too.
        list.performItemClick(list.getChildAt(position), position, position);
        // Awaiting a condition that is already true still idles the looper once, which delivers
        // the picked site back to the register screen.
        BackEnd.await(() -> true);
        return register;
    }

    @Test
    public void allSitesSortedFilteredByNameAndPinyinAndBySideLetter() throws Exception {
        AllSiteActivity allSites = (AllSiteActivity) Launcher.start(new Intent(RuntimeEnvironment.getApplication(), AllSiteActivity.class));
        ListView list = allSites.findViewById(R.id.country_lvcountry);
        BackEnd.await(() -> list.getAdapter() != null);
        // The names are sorted by their pinyin initials. The side-bar check below relies on this
        // order, with the N name third at index 2.
        assertEquals("北京中关村园区 杭州未来科技园 宁波智慧园区 苏州工业园区", names(list));

        // Typing Chinese text narrows the list to one match. The count is awaited rather than read
        // at once, in case the filter applies later.
        type(allSites, R.id.filter_edit, "工业");
        BackEnd.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("苏州工业园区", names(list));
        // A pinyin spelling filters as well as the characters do.
        type(allSites, R.id.filter_edit, "hang");
        BackEnd.await(() -> names(list).equals("杭州未来科技园"));
        // Clearing the filter brings all four sites back.
        type(allSites, R.id.filter_edit, "");
        BackEnd.await(() -> list.getAdapter().getCount() == 4);

        SideBar sideBar = allSites.findViewById(R.id.sidrbar);
        // Y at the centre of the N slot. The bar splits its height evenly among LETTERS, so slot k
        // spans k to k+1 times height/length; for instance, k 13 of 26 letters on a 520-pixel bar
        // gives 13.5 × 20 = 270.
        float y = (java.util.Arrays.asList(SideBar.LETTERS).indexOf("N") + 0.5f) * sideBar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x 5 is enough for the bar to pick a letter and show it in the
        // dialog view.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("N", ((TextView) allSites.findViewById(R.id.dialog)).getText().toString());
        // In touch mode ListView.setSelection keeps the position to scroll to.
        java.lang.reflect.Field target = android.widget.AbsListView.class.getDeclaredField("mResurrectToPosition");
        // The private field is read by reflection because the scroll target is only stored until
        // the next layout; 2 is the index of the N name.
        target.setAccessible(true);
        assertEquals(2, target.getInt(list));
    }

    @Test
    public void siteListThatCannotBeHadIsTold() throws Exception {
        // offline binds a loopback port and closes it again, so the request's connection fails and
        // the screen shows its failure toast.
        backEnd.offline();
        Launcher.start(new Intent(RuntimeEnvironment.getApplication(), AllSiteActivity.class));
        BackEnd.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the start of the toast text is fixed, so only the prefix is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
    }

    @Test
    public void screensClosedWhileTheirRequestsRunTakeTheAnswersQuietly() throws Exception {
        // Each screen is destroyed while its request is still running. answered then pumps the
        // looper until the server has logged the path and OkGo has no running calls. The late
        // answer is delivered after the screen is gone, and the test passes as long as nothing
        // throws.
        ActivityController<ForgetPasswordActivity> forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        type(forget.get(), R.id.phone_et, "13800000001");
        forget.get().findViewById(R.id.next_btn).performClick();
        forget.pause().stop().destroy();
        backEnd.answered("register/vcode.json");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterGetPhoneCodeActivity.class).putExtra("PHONE", "13900000013");
        ActivityController<RegisterGetPhoneCodeActivity> codes = Robolectric.buildActivity(RegisterGetPhoneCodeActivity.class, intent).setup();
        // The code is read from the picture so that the send gets as far as the SMS log line
        // awaited below.
        type(codes.get(), R.id.et_image_code, imageCode(codes.get(), R.id.imgv_code));
        codes.get().findViewById(R.id.btn_send_code).performClick();
        codes.pause().stop().destroy();
        backEnd.answered("SMS to 13900000013");
        // A third instance waits for its image code, taps the code picture to ask for a new one,
        // and is destroyed before that answer arrives.
        codes = Robolectric.buildActivity(RegisterGetPhoneCodeActivity.class, intent).setup();
        imageCode(codes.get(), R.id.imgv_code);
        codes.get().findViewById(R.id.layou_image_code).performClick();
        codes.pause().stop().destroy();
        backEnd.answered("register/vcode.json");
    }

    @Test
    public void registerChecksSiteAndPhone() throws Exception {
        RegisterActivity register = (RegisterActivity) Launcher.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.ed_phone, "13900000011");
        // Without a site, the button reports the missing site even though a valid-looking phone
        // number is typed.
        register.findViewById(R.id.btn_net).performClick();
        assertEquals("请选择站点", ShadowToast.getTextOfLatestToast());

        // Position 1 is the second name in sorted order.
        register = registerWithSite(1);
        assertEquals("杭州未来科技园", ((TextView) register.findViewById(R.id.tv_site)).getText().toString());
        // An eleven-digit number that fails the phone check still enables the button; the check
        // only happens on click.
        type(register, R.id.ed_phone, "12345678901");
        assertTrue(register.findViewById(R.id.btn_net).isEnabled());
        register.findViewById(R.id.btn_net).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerSequenceCreatesTheUserAndOpensTheMainScreen() throws Exception {
        // Granted up front because the screens in this flow ask for permissions.
        Launcher.grantPermissions();
        // Position 3 picks the fourth site, whose id the agreement address carries as siteId.
        RegisterActivity register = registerWithSite(3);
        type(register, R.id.ed_phone, "13900000012");
        register.findViewById(R.id.btn_net).performClick();
        // peek is used rather than get, so the intent stays queued for next().
        BackEnd.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity codes = Launcher.start(next());

        codes.findViewById(R.id.tv_agree).performClick();
        Intent agreement = next();
        assertEquals(UrlWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("http://www.vendor.example/velbevio-weixin/appRh/user/register/registerAgreement.htm?siteId=320500",
                agreement.getStringExtra("extra:url"));

        type(codes, R.id.et_image_code, imageCode(codes, R.id.imgv_code));
        codes.findViewById(R.id.btn_send_code).performClick();
        // Waiting until the send button is no longer clickable lets the send's answer arrive
        // before the SMS code is read from the server log.
        BackEnd.await(() -> !codes.findViewById(R.id.btn_send_code).isClickable());
        type(codes, R.id.et_phone_code, backEnd.smsCode("13900000012"));
        codes.findViewById(R.id.btn_register).performClick();
        BackEnd.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity password = Launcher.start(next());

        type(password, R.id.pwd_et, "newpass1");
        // Mismatched passwords are refused with a toast before the matching pair is sent.
        type(password, R.id.confirm_pwd_et, "newpass2");
        password.findViewById(R.id.confirm_btn).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(password, R.id.confirm_pwd_et, "newpass1");
        password.findViewById(R.id.confirm_btn).performClick();
        // Launcher.next follows each screen that is started until none comes for a second, which
        // ends on the main web view.
        assertEquals(WebViewActivity.class, Launcher.next(password).getClass());
        // The server itself, not only the screen, must hold the new password.
        assertTrue(backEnd.server.checkPassword("13900000012", "newpass1"));
    }

    /**
     * Runs the forgotten-password flow: phone, image code, optionally the site picker, SMS code,
     * then the new password twice. pickSite is for users who belong to more than one site.
     */
    private void reset(String phone, boolean pickSite, String newPassword) throws Exception {
        Activity forget = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
        type(forget, R.id.phone_et, phone);
        forget.findViewById(R.id.next_btn).performClick();
        // The image code is only awaited after the first next click, which sends the phone number
        // alone.
        String code = imageCode(forget, R.id.iv_image_code);
        if (pickSite) {
            forget.findViewById(R.id.tv_site).performClick();
            Intent pick = next();
            // The site list is started for result with request code 14. Robolectric does not
            // return a separately built activity's result on its own, so receiveResult hands it
            // back below.
            assertEquals(14, shadowOf(forget).getNextStartedActivityForResult().requestCode);
            SiteSelectListActivity list = (SiteSelectListActivity) Launcher.start(pick);
            ListView sites = list.findViewById(R.id.list_view);
            // This user has two sites, and the second one is picked.
            assertEquals(2, sites.getCount());
            sites.performItemClick(sites.getChildAt(1), 1, 1);
            shadowOf(forget).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
        type(forget, R.id.et_image_code, code);
        forget.findViewById(R.id.verification_code_btn).performClick();
        BackEnd.await(() -> !forget.findViewById(R.id.verification_code_btn).isClickable());
        type(forget, R.id.msg_code_et, backEnd.smsCode(phone));
        forget.findViewById(R.id.next_btn).performClick();
        BackEnd.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity password = Launcher.start(next());
        type(password, R.id.pwd_et, newPassword);
        type(password, R.id.confirm_pwd_et, newPassword);
        password.findViewById(R.id.confirm_btn).performClick();
        // Confirming finishes the password screen, and only then is the server checked.
        BackEnd.await(password::isFinishing);
        assertTrue(backEnd.server.checkPassword(phone, newPassword));
    }

    @Test
    public void resetOneSiteUser() throws Exception {
        reset("13800000001", false, "changed1");
        // A user with one site logs in straight to the main screen.
        assertEquals(WebViewActivity.class, Launcher.logIn("13800000001", "changed1").getClass());
    }

    @Test
    public void resetSeveralSiteUserPicksTheSite() throws Exception {
        reset("13800000002", true, "changed2");
        // A user with several sites stops at the site choice after logging in.
        assertEquals(SiteSelectListActivity.class, Launcher.logIn("13800000002", "changed2").getClass());
    }
}
