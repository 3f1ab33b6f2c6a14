/*
 * Stand-in for the TakePhoto library (not served): takes a picture with the camera app or picks
 * one from the gallery by intent, and reports it to its listener as a file in the app's cache.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * In the TakePhoto library this is an interface implemented by TakePhotoImpl; here it is a
 * concrete class.
 */
public class TakePhoto {

    public static final int REQUEST_CAPTURE = 1001;
    public static final int REQUEST_GALLERY = 1002;
    private static final String KEY_CAPTURE_FILE = "takephoto:capture_file";

    private final Activity activity;
    private final TakeResultListener listener;
    private File captureFile;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CAPTURE_FILE) != null) {
            captureFile = new File(savedInstanceState.getString(KEY_CAPTURE_FILE));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (captureFile != null) {
            outState.putString(KEY_CAPTURE_FILE, captureFile.getPath());
        }
    }

    /** The camera app writes the picture into a new file in the app's cache. */
    public void onPickFromCapture() {
        // Takes no output Uri, unlike the library's onPickFromCapture, which writes to the Uri the
        // caller passes.
        File dir = new File(activity.getExternalCacheDir(), "photos");
        dir.mkdirs();
        captureFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    public void onPickFromGallery() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            TResult result = new TResult(new TImage(captureFile.getPath()));
            if (captureFile.length() > 0) {
                listener.takeSuccess(result);
            } else {
                listener.takeFail(result, "no picture was taken");
            }
            return;
        }
        File picked = new File(activity.getExternalCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(picked)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            listener.takeSuccess(new TResult(new TImage(picked.getPath())));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(new TResult(new TImage(picked.getPath())), String.valueOf(e.getMessage()));
        }
    }

    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
