/*
 * Robolectric tests for the guide pager and the ad splash screen. Each test resets shared app
 * state, builds the activity and drives it by clicks, a back key or the main looper's fake clock.
 * It then checks the intent the screen started and that the screen is finishing. The guide hands
 * over to the main web-view screen with a from-guide extra. The ad counts down once a second
 * before doing the same, can be skipped early, and opens its stored link in a URL web view.
 */
package com.velbevio.login.features.other;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixnetec.witpark.features.main.WebViewActivity;
import com.velbevio.commonbusiness.R;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.feautre.webview.UrlWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import testsupport.Fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideAndAdTest {

    @Before
    public void setUp() throws Exception {
        // Clears the preference singleton and other process-wide state, so a first-login flag or
        // ad link left by an earlier test cannot leak into this one.
        Fresh.reset();
    }

    @Test
    public void guideEntersFromTheLastPageOrWithBack() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // Setting up the guide is enough to clear the first-login flag; nothing has been clicked
        // yet.
        assertFalse(DaoSharedPreferences.getInstance().isFirstLogin());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumping to the third page only posts work; idling the main looper lays the pages out so
        // their enter buttons can be found.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbouring pages as children in no fixed order, so the enter button is
        // found by visibility rather than by index; the test relies on only the last page showing
        // it.
        TextView lastEnter = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView candidate = pager.getChildAt(i).findViewById(R.id.enter_btn);
            if (candidate.getVisibility() == View.VISIBLE) {
                lastEnter = candidate;
            }
        }
        lastEnter.performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("extra:from_guide", false));
        assertTrue(guide.isFinishing());

        // A fresh guide checks the back-key path, which must also start the main screen with the
        // extra and finish without any page change.
        GuideActivity again = Robolectric.setupActivity(GuideActivity.class);
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(again).getNextStartedActivity().getBooleanExtra("extra:from_guide", false));
        assertTrue(again.isFinishing());
    }

    @Test
    public void adCountsDownThenOpensTheMainScreen() {
        AdActivity ad = Robolectric.setupActivity(AdActivity.class);
        TextView count = ad.findViewById(R.id.count_down_tv);
        assertEquals("3跳过", count.getText().toString());
        // idleFor moves the looper's clock one second and runs the posted tick, so the label's
        // leading count drops from 3 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2跳过", count.getText().toString());
        // No screen may start while the countdown is still running.
        assertNull(shadowOf(ad).getNextStartedActivity());
        // Two more seconds bring the count to its end, three seconds in all, which starts the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(WebViewActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adSkipAndLink() {
        // A controller is kept so the skipped ad can be paused, stopped and destroyed before the
        // next instance is built.
        ActivityController<AdActivity> skipped = Robolectric.buildActivity(AdActivity.class).setup();
        skipped.get().findViewById(R.id.count_down_tv).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(skipped.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.get().isFinishing());
        skipped.pause().stop().destroy();

        // With a link stored in preferences, tapping the ad image opens that link in the URL web
        // view with type 1 instead of going to the main screen.
        DaoSharedPreferences.getInstance().setAdLinkUrl("http://127.0.0.1:8080/site/330100/ad.htm");
        AdActivity linked = Robolectric.setupActivity(AdActivity.class);
        linked.findViewById(R.id.ad_iv).performClick();
        Intent page = shadowOf(linked).getNextStartedActivity();
        assertEquals(UrlWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/site/330100/ad.htm", page.getStringExtra("extra:url"));
        assertEquals(1, page.getIntExtra("extra:type", -1));
        // A full three-second countdown passes; the null check after it shows that opening the
        // link stopped the countdown from starting the main screen.
        for (int second = 0; second < 3; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNull(shadowOf(linked).getNextStartedActivity());
    }
}
