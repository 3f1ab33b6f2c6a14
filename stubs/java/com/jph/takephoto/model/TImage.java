/*
 * Stand-in for TakePhoto's TImage (not served): a picture taken or picked, as a local file.
 */
package com.jph.takephoto.model;

public class TImage {

    private final String path;

    public TImage(String path) {
        this.path = path;
    }

    /** The stand-in doesn't compress: this is the picture's file. */
    public String getCompressPath() {
        return path;
    }
}
