package com.cydavio.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Starts the camera (request code 2449) or the album (any other code) for a result.
 */
public class FileChooseUtil {

    private final Activity mActivity;

    public FileChooseUtil(Activity activity) {
        mActivity = activity;
    }

    public void chooseFile(int requestCode) {
        Intent intent = requestCode == 2449 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        mActivity.startActivityForResult(intent, requestCode);
    }
}
