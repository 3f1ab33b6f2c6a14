/*
 * Robolectric tests for the bridge handlers of the main web-view activity that move pictures
 * between native screens and the page: camera and gallery, the ID card scan, the face screen for
 * the head picture, saving an image on long press, the start logo and the page's file chooser. A
 * fresh login before each test provides the activity and its web view. Tests answer the activities
 * the app starts for a result with shadowOf(main).receiveResult, standing in for the camera,
 * gallery or scan screens. Where the page gets a Base64 picture back, answeredColor decodes it and
 * near compares one pixel with the colour that was fed in.
 */
package com.ixnetec.witpark.features.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnetec.witpark.R;
import com.velbevio.commonbusiness.common.constants.ExtraConstants;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.common.event.SaveImgEven;
import com.velbevio.commonbusiness.common.utils.Base64Util;
import com.velbevio.idandface.features.face.FaceDetectedActivity;
import com.velbevio.idandface.features.face.IdCardActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.BackEnd;
import testsupport.Launcher;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityPicturesTest {

    @Rule
    public BackEnd backEnd = new BackEnd();

    /**
     * Set again in setUp before each test, so no state carries from one test to the next.
     */
    private WebViewActivity main;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        main = (WebViewActivity) Launcher.logIn("13800000001", "pass1234");
        webView = main.findViewById(R.id.event_wv);
    }

    /**
     * Filled with one colour, so any pixel, such as the one at (10, 10) that answeredColor reads,
     * shows that colour.
     */
    private static Bitmap picture(int color) {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }

    private static void write(Bitmap picture, File file) throws Exception {
        // The parent may not exist yet, e.g. the photos folder under the external cache, so it is
        // created first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Clicks the button of the showing action sheet with that title. */
    private static void sheet(String title) {
        // Searches every showing dialog's view tree, clicks the first button whose text matches
        // exactly and stops; it fails with the title named when no dialog has one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View button = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), title) : null;
            if (button != null) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    /**
     * Depth-first search that returns the first matching Button; a view that is not a ViewGroup
     * ends that branch.
     */
    private static View find(View view, String title) {
        if (view instanceof Button && title.equals(((Button) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The colour of the Base64 picture in the page's answer to callbackId. */
    private int answeredColor(String callbackId) throws Exception {
        // Waits until the last message is the reply to this callback id; messages for other ids do
        // not end the wait.
        BackEnd.await(() -> {
            try {
                JSONObject message = Page.lastMessage(webView);
                return message != null && callbackId.equals(message.optString("responseId"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject answer = new JSONObject(Page.lastMessage(webView).getString("responseData"));
        assertEquals("1", answer.getString("success"));
        // The data field is a Base64 picture; decoding it and reading one pixel is enough because
        // the pictures sent in are one solid colour.
        return Base64Util.stringToBitmap(answer.getString("data")).getPixel(10, 10);
    }

    /**
     * Each of red, green and blue must differ by less than 12 and alpha is ignored, e.g. red 200
     * against 190 passes (10) while 200 against 188 fails (12).
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 12 && Math.abs(Color.green(color) - Color.green(expected)) < 12
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 12;
    }

    @Test
    public void cameraAndGalleryPicturesGoToThePage() throws Exception {
        // The sheet's first choice takes a photo; the callback id ties the later answer to this
        // call.
        Page.call(webView, "AppGetPicturesGallery", "{\"success\":\"1\"}", "page_camera");
        sheet("拍照");
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under the external cache's photos folder, named after the last
        // segment of the output Uri in the capture intent, which is where the app then reads it.
        write(picture(Color.rgb(200, 30, 30)), new File(main.getExternalCacheDir(), "photos/" + output.getLastPathSegment()));
        // The camera result carries no data intent, so the picture can only come from the file
        // written above.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(near(answeredColor("page_camera"), Color.rgb(200, 30, 30)));

        Page.call(webView, "AppGetPicturesGallery", "{\"success\":\"1\"}", "page_gallery");
        sheet("从相册选择");
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = new File(main.getCacheDir(), "gallery.png");
        write(picture(Color.rgb(30, 30, 200)), picked);
        // The gallery result names the chosen picture through the data Uri of the result intent.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(near(answeredColor("page_gallery"), Color.rgb(30, 30, 200)));
    }

    /**
     * handleType goes into the result intent while imageType goes into the image event; the tests
     * pass 2 and 2 for the ID card and 2 and 1 for the head picture.
     */
    private static Intent cameraResult(int handleType, int imageType, Bitmap picture) {
        SaveImgEven image = new SaveImgEven();
        image.setHandleType(imageType);
        image.setImgBase64(Base64Util.Bitmap2StrByBase64(picture));
        return new Intent().putExtra(ExtraConstants.HANDLE_TYPE, handleType).putExtra("extra:img_64", image);
    }

    @Test
    public void idCardPictureOrItsDataGoToThePage() throws Exception {
        // The card data sent by the page is handed back later, unchanged, to the face check.
        String card = "{\"name\":\"张三\",\"idNo\":\"330100199001011234\"}";
        Page.call(webView, "AppScanIdCardYqb", card, "page_idcard");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IdCardActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan screen is started for a result with request code 1234.
        assertEquals(1234, scan.requestCode);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, cameraResult(2, 2, picture(Color.rgb(30, 160, 30))));
        assertTrue(near(answeredColor("page_idcard"), Color.rgb(30, 160, 30)));

        // A second result with handle type 0 and no image makes the app push AppJumpFaceAuthYqb
        // instead of a picture answer.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(ExtraConstants.HANDLE_TYPE, 0));
        JSONObject faceAuth = Page.lastMessage(webView);
        assertEquals("AppJumpFaceAuthYqb", faceAuth.getString("handlerName"));
        JSONObject data = new JSONObject(faceAuth.getString("data"));
        // The name and number match the first call, so the app keeps the card data from the scan
        // call until this result.
        assertEquals("张三", data.getString("name"));
        assertEquals("330100199001011234", data.getString("idNo"));
    }

    @Test
    public void headPictureComesFromTheFaceScreen() throws Exception {
        Page.call(webView, "AppChangHeadImgYqb", "{}", "page_head");
        ShadowActivity.IntentForResult face = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FaceDetectedActivity.class.getName(), face.intent.getComponent().getClassName());
        assertEquals(1234, face.requestCode);
        shadowOf(main).receiveResult(face.intent, Activity.RESULT_OK, cameraResult(2, 1, picture(Color.rgb(160, 160, 30))));
        assertTrue(near(answeredColor("page_head"), Color.rgb(160, 160, 30)));
    }

    @Test
    public void longPressSavesBase64AndFetchedImages() throws Exception {
        // Saved images are counted in the public Pictures folder, each round adding exactly one
        // file.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String base64 = "data:image/png;base64," + Base64.encodeToString(pngBytes(picture(Color.BLUE)), Base64.NO_WRAP);
        // One image arrives as a Base64 data URL and one as a URL fetched from the test server;
        // both must be saved.
        for (String image : new String[]{base64, backEnd.server.baseUrl() + "img/logo-330100.png"}) {
            int before = pictures.exists() ? pictures.list().length : 0;
            // The long press acts on the web view's hit test result, so it is set to an image with
            // that URL before the click.
            shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
            shadowOf(webView).getOnLongClickListener().onLongClick(webView);
            sheet("保存图片");
            BackEnd.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before + 1, pictures.list().length);
            // Resetting the toasts keeps the next round's wait from ending early on this round's
            // success toast.
            ShadowToast.reset();
        }
    }

    private static byte[] pngBytes(Bitmap picture) {
        // Turns the picture into PNG bytes that are then Base64-encoded into a data URL.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void startLogoAndFileChooser() throws Exception {
        String logo = backEnd.server.baseUrl() + "img/logo-330100.png";
        Page.call(webView, "AppStartLogo", "{\"success\":\"1\",\"data\":{\"startLogoUrl\":\"" + logo + "\"}}", null);
        // Both waits are needed because the logo URL is stored first and the picture is shown in
        // temp_iv later.
        BackEnd.await(() -> logo.equals(DaoSharedPreferences.getInstance().getStartLogoUrl()));
        BackEnd.await(() -> ((ImageView) main.findViewById(R.id.temp_iv)).getDrawable() != null);

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Arrays let the lambda record what it gets; answered tells a call with null apart from no
        // call at all.
        Uri[][] chosen = new Uri[1][];
        boolean[] answered = new boolean[1];
        ValueCallback<Uri[]> callback = value -> {
            chosen[0] = value;
            answered[0] = true;
        };
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        chrome.onShowFileChooser(webView, callback, params);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 1.
        assertEquals(1, chooser.requestCode);
        File file = new File(main.getCacheDir(), "upload.png");
        write(picture(Color.GRAY), file);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Uri.fromFile(file), chosen[0][0]);

        // Cleared so the cancel case must call the callback again.
        answered[0] = false;
        chrome.onShowFileChooser(webView, callback, params);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
        // A cancelled chooser still answers the page, with null rather than an empty array.
        assertNull(chosen[0]);
    }
}
