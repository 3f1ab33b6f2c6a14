package com.cydavio.library.utils;

import com.jph.takephoto.app.TakePhoto;

/**
 * Starts a take: type 0 with the camera, 1 from the gallery. Cropping is not offered.
 */
public class CustomHelper {

    public void TakePhoto(TakePhoto takePhoto, int type, boolean crop) {
        if (type == 0) {
            takePhoto.onPickFromCapture();
        } else {
            takePhoto.onPickFromGallery();
        }
    }
}
