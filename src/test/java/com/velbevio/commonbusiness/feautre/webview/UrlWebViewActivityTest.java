/*
 * Checks that the web screen loads the URL from its intent, shows the title for type 2, and
 * answers a page call over the JS bridge. It builds the activity in stages, checking the load
 * after create alone, then brings it to visible before the bridge call.
 */
package com.velbevio.commonbusiness.feautre.webview;

import android.content.Intent;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.velbevio.commonbusiness.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UrlWebViewActivityTest {

    @Test
    public void loadsItsUrlUnderItsTitleAndAnswersThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlWebViewActivity.class)
                .putExtra("extra:url", "http://127.0.0.1:8080/agreement.htm").putExtra("extra:type", 2);
        // Only create runs here, so the URL load and the title are shown to happen during
        // creation.
        ActivityController<UrlWebViewActivity> controller = Robolectric.buildActivity(UrlWebViewActivity.class, intent).create();
        UrlWebViewActivity activity = controller.get();
        BridgeWebView webView = activity.findViewById(R.id.event_wv);
        assertEquals("http://127.0.0.1:8080/agreement.htm", shadowOf(webView).getLastLoadedUrl());
        assertEquals("协议", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        controller.start().resume().visible();

        // Page.call invokes the jsAction handler with the data and the callback id page_1; the
        // handler toasts the data and replies.
        Page.call(webView, "jsAction", "来自页面", "page_1");
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());
        JSONObject answer = Page.lastMessage(webView);
        // The reply carries the caller's id as responseId, so the page can match it to its
        // request.
        assertEquals("page_1", answer.getString("responseId"));
        assertEquals("submitFromWeb exe, response data 中文 from Java", answer.getString("responseData"));
    }
}
