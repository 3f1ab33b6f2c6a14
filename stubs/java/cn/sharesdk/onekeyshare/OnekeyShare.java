/*
 * Plain stand-in for ShareSDK's OnekeyShare (a share service, not served): hands the title, text
 * and link to the system's share chooser and reports the share done to the callback.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private final List<String> hiddenPlatforms = new ArrayList<>();
    private PlatformActionListener callback;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;

    /**
     * Does nothing in this stub, while ShareSDK's OnekeyShare turns off sign-on through installed
     * client apps.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text + "\n" + (url != null ? url : titleUrl))
                .putExtra("imageUrl", imageUrl)
                .putStringArrayListExtra("hiddenPlatforms", new ArrayList<>(hiddenPlatforms));
        context.startActivity(Intent.createChooser(send, title));
        // Reports success once the chooser opens, unlike ShareSDK, which reports when the share
        // ends.
        if (callback != null) {
            callback.onComplete(new Platform(), Platform.SHARE, new HashMap<>());
        }
    }
}
