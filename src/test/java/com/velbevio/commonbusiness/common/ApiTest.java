/*
 * Exercises the Api calls against the BackEnd rule's server, which reads image codes and SMS codes
 * so whole login, register and reset flows can run. Each call either returns an Observable, read
 * through first(), or reports into an Answer, whose awaited result holds a success response or an
 * error. validateMobile covers the shared part of register and reset: an image code, an SMS code,
 * then validation. The order matters, since registering or resetting is only accepted once
 * validation has passed for that number.
 */
package com.velbevio.commonbusiness.common;

import android.graphics.Bitmap;

import com.google.gson.reflect.TypeToken;
import com.velbevio.commonbusiness.common.bean.BaseBean;
import com.velbevio.commonbusiness.common.bean.CheckUserBean;
import com.velbevio.commonbusiness.common.bean.LoginBean;
import com.velbevio.commonbusiness.common.bean.LoginCheckUserBean;
import com.velbevio.commonbusiness.common.bean.NewParkBean;
import com.velbevio.commonbusiness.common.bean.RegisterBean;
import com.velbevio.commonbusiness.common.bean.RegisterGetSiteBean;
import com.velbevio.commonbusiness.common.bean.SiteBean;
import com.velbevio.commonbusiness.common.utils.Base64Util;
import com.velbevio.commonbusiness.common.utils.GsonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.BackEnd;
import testsupport.BackEnd.Answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * The rule's server backs the Api calls and also exposes smsCode, checkPassword and
     * setVersion, so tests can read or seed its state.
     */
    @Rule
    public BackEnd backEnd = new BackEnd();

    /**
     * Subscribes, waits until the stream ends, and returns the first emitted item, or null if
     * nothing was emitted before completion or error.
     */
    private static <T> T first(io.reactivex.Observable<T> observable) {
        List<T> items = new ArrayList<>();
        // A one-element array so the lambdas can set the flag, since a captured local must be
        // effectively final.
        boolean[] done = new boolean[1];
        // Both error and completion end the wait; errors are swallowed, so a rejected call such as
        // a wrong password shows up as a null return.
        observable.subscribe(items::add, e -> done[0] = true, () -> done[0] = true);
        BackEnd.await(() -> done[0]);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Reads the body of a successful response as a BaseBean and returns its success flag; a
     * server-side refusal still arrives as a response, with the flag false.
     */
    private static boolean success(Answer answer) {
        return GsonUtil.parse(answer.await().success.body(), BaseBean.class).getSuccess();
    }

    private String imageCode(String mobile) {
        Answer answer = new Answer();
        Api.registerImageCode(mobile, answer);
        // The TypeToken keeps the String type argument, which a plain Class cannot carry, so info
        // parses as a String.
        BaseBean<String> bean = GsonUtil.parse(answer.await().success.body(), new TypeToken<BaseBean<String>>() {
        }.getType());
        // info holds the image as Base64; it is decoded to a Bitmap and the rule reads the code
        // text from it.
        Bitmap bitmap = Base64Util.stringToBitmap(bean.getInfo());
        return BackEnd.readImageCode(bitmap);
    }

    /** Image code, SMS code, validation; the msgId that the server tied to the SMS code. */
    private String validateMobile(String mobile, String unionId, boolean reset) {
        Answer wrong = new Answer();
        // Guarantees a wrong image code: if the real one is 0000, 1111 is sent, otherwise 0000.
        // Each imageCode call fetches a fresh code.
        Api.sendCode(mobile, "0000".equals(imageCode(mobile)) ? "1111" : "0000", unionId, wrong);
        assertFalse(success(wrong));

        Answer sent = new Answer();
        if (reset) {
            // The reset flow has its own send and validate endpoints; the rest of the steps are
            // shared with registration.
            Api.resetPasswordSendPhoneCode(mobile, imageCode(mobile), unionId, sent);
        } else {
            Api.sendCode(mobile, imageCode(mobile), unionId, sent);
        }
        // info carries the msgId, which ties the later validation to this SMS code.
        String msgId = GsonUtil.parse(sent.await().success.body(), NewParkBean.class).getInfo();
        String code = backEnd.smsCode(mobile);

        Answer bad = new Answer();
        // Prefixing x makes the code always differ from the real one, so this validation must
        // fail.
        Api.validateRegisterInfo(msgId, "x" + code, mobile, bad);
        assertFalse(success(bad));
        Answer good = new Answer();
        if (reset) {
            Api.resetPasswordVaildateRegisterInfo(msgId, code, mobile, "1", good);
        } else {
            Api.validateRegisterInfo(msgId, code, mobile, good);
        }
        assertTrue(success(good));
        return msgId;
    }

    @Test
    public void checkUserThenLoginThenTokenLogin() {
        // This account belongs to two sites; the second is the one used for login below.
        LoginCheckUserBean checked = first(Api.checkUser("13800000002", "pass5678", "1.0.0", "1"));
        ArrayList<SiteBean> sites = checked.getInfo().getSites();
        assertEquals(2, sites.size());
        assertEquals("苏州工业园区", sites.get(1).getName());

        // A wrong password makes the stream emit nothing, so first returns null and the error
        // toast is shown.
        assertNull(first(Api.checkUser("13800000002", "wrong", "1.0.0", "1")));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        SiteBean site = sites.get(1);
        LoginBean login = first(Api.login(site, "13800000002", "pass5678", "1.0.0", "", site.getUnionId(), "ANDROID", "1080*1920"));
        String token = login.getInfo().getAppToken();
        assertNotNull(token);

        // The token from login is accepted, an unknown token ends in error, and after logout the
        // same token ends in error too.
        Answer good = new Answer();
        Api.loginWithApptoken(token, site.getUnionId(), site.getDomainName(), "ANDROID", "1080*1920", good);
        assertNotNull(good.await().success);
        Answer unknown = new Answer();
        Api.loginWithApptoken("no-such-token", site.getUnionId(), site.getDomainName(), "ANDROID", "1080*1920", unknown);
        assertNotNull(unknown.await().error);

        Answer logout = new Answer();
        Api.logout("13800000002", site.getUnionId(), logout);
        assertTrue(success(logout));
        Answer afterLogout = new Answer();
        Api.loginWithApptoken(token, site.getUnionId(), site.getDomainName(), "ANDROID", "1080*1920", afterLogout);
        assertNotNull(afterLogout.await().error);
    }

    @Test
    public void registerSequenceCreatesUser() {
        // The server lists four sites for registration; the first is used.
        List<SiteBean> all = first(Api.registerGetSite()).getInfo();
        assertEquals(4, all.size());
        SiteBean site = all.get(0);

        // 13800000001 already exists, so its mobile check fails; 13900000009 is free.
        Answer taken = new Answer();
        Api.registerCheckMobile("13800000001", site.getUnionId(), taken);
        assertFalse(success(taken));
        Answer free = new Answer();
        Api.registerCheckMobile("13900000009", site.getUnionId(), free);
        assertTrue(success(free));

        validateMobile("13900000009", site.getUnionId(), false);
        Answer register = new Answer();
        Api.registerUserInfo(site.getId(), "13900000009", "1", site.getUnionId(), "newpass1", "ANDROID", "1080*1920", register);
        RegisterBean bean = GsonUtil.parse(register.await().success.body(), RegisterBean.class);
        assertTrue(bean.getSuccess());
        assertNotNull(bean.getInfo().getAppToken());
        // Confirms on the server side that the new account stores the chosen password.
        assertTrue(backEnd.server.checkPassword("13900000009", "newpass1"));
    }

    @Test
    public void resetSequenceChangesPassword() {
        Answer check = new Answer();
        Api.resetPasswordCheckUser("13800000001", check);
        CheckUserBean checked = GsonUtil.parse(check.await().success.body(), CheckUserBean.class);
        SiteBean site = checked.getInfo().getSites().get(0);

        // Resetting before the SMS validation is refused.
        Answer early = new Answer();
        Api.resetPassword("13800000001", site.getUnionId(), "changed9", early);
        assertFalse(success(early));

        validateMobile("13800000001", site.getUnionId(), true);
        Answer reset = new Answer();
        Api.resetPassword("13800000001", site.getUnionId(), "changed9", reset);
        assertTrue(success(reset));
        // A non-null result proves login now works with the new password.
        assertNotNull(first(Api.checkUser("13800000001", "changed9", "1.0.0", "1")));
    }

    @Test
    public void versionCheck() {
        backEnd.server.setVersion(101, 1, "1.0.1", "修复问题");
        // The server builds updateUrl from its base URL plus download/ and the app name passed to
        // checkVersion.
        com.cydavio.library.utils.UpdateManager.Version version = first(Api.checkVersion("witpark")).info;
        assertEquals(101, version.lastVersion);
        assertEquals(backEnd.server.baseUrl() + "download/witpark.apk", version.updateUrl);
    }
}
