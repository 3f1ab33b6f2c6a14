/*
 * Stand-in for TakePhoto's TResult (not served): the pictures of one take.
 */
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {

    private final ArrayList<TImage> images = new ArrayList<>();

    public TResult(TImage image) {
        images.add(image);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
