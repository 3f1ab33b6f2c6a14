/*
 * Stand-in for Fotoapparat's Frame: one preview frame, NV21 bytes of the given size.
 */
package io.fotoapparat.preview;

import io.fotoapparat.parameter.Resolution;

public class Frame {

    private final Resolution size;
    private final byte[] image;

    public Frame(Resolution size, byte[] image) {
        this.size = size;
        this.image = image;
    }

    public Resolution getSize() {
        return size;
    }

    public byte[] getImage() {
        return image;
    }
}
