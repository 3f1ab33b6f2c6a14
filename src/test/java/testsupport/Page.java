package testsupport;

import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the page's side of the JS bridge: a message from the page is the address that the page
 * would load, handed to the bridge's WebViewClient; the app's messages to the page are its
 * javascript: loads.
 */
public final class Page {

    /** The page calls the app's handler; callbackId asks for an answer. */
    public static void call(WebView webView, String handlerName, String data, String callbackId) throws Exception {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", callbackId);
        load(webView, message);
    }

    /** The page answers the app's call that carried callbackId. */
    public static void answer(WebView webView, String callbackId, String data) throws Exception {
        JSONObject message = new JSONObject();
        message.put("responseId", callbackId);
        message.put("responseData", data);
        load(webView, message);
    }

    private static void load(WebView webView, JSONObject message) throws Exception {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "jsbridge://message/" + URLEncoder.encode(message.toString(), "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's last message to the page, or null when the last load was no bridge message. */
    public static JSONObject lastMessage(WebView webView) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        String quoted = url.substring(prefix.length(), url.length() - 2);
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }
}
