/*
 * Handles download broadcasts in two ways. A click on a download's notification opens the system
 * downloads list. A completed download is checked against the id saved in shared preferences, and
 * only that one is opened with the package installer.
 */
package com.velbevio.commonbusiness.common.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;

/**
 * When the app's update download completes, opens the installer for it; a click on the download's
 * notification opens the downloads list.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // A notification click needs nothing else, so it stops here.
            return;
        }
        // -1 is the fallback for a missing id and is rejected below.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Any other download's completion is ignored.
        if (id == -1 || id != DaoSharedPreferences.getInstance().getDownloadId()) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null when the download failed or cannot be found, in which case nothing is opened.
        Uri apk = manager.getUriForDownloadedFile(id);
        if (apk != null) {
            // The receiver's context is not an activity, so NEW_TASK is needed; the read grant
            // lets the installer open the content Uri.
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(apk, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }
}
