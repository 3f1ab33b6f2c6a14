/*
 * Plain stand-in for the Fotoapparat camera library (not served) and the camera device behind it.
 * While started it hands frames to the frame processor on a background thread, ten a second: the
 * pixels of the picture that the system property "camera.picture" names (a file path), so that a
 * run can show the camera an ID card or a QR code, or a plain grey frame when none is named.
 */
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;

public class Fotoapparat {

    private final FrameProcessor frameProcessor;
    private final Logger logger;
    private final CameraErrorListener errorListener;
    private volatile Thread camera;

    Fotoapparat(FrameProcessor frameProcessor, Logger logger, CameraErrorListener errorListener) {
        this.frameProcessor = frameProcessor;
        this.logger = logger;
        this.errorListener = errorListener;
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder();
    }

    public synchronized void start() {
        if (camera != null) {
            return;
        }
        camera = new Thread(() -> {
            Frame frame;
            try {
                frame = frame(System.getProperty("camera.picture"));
            } catch (RuntimeException e) {
                if (errorListener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> errorListener.onError(e));
                }
                return;
            }
            log("camera started, frames " + frame.getSize().width + "x" + frame.getSize().height);
            while (camera == Thread.currentThread()) {
                if (frameProcessor != null) {
                    frameProcessor.process(frame);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "camera");
        camera.start();
    }

    public synchronized void stop() {
        Thread running = camera;
        camera = null;
        if (running != null) {
            running.interrupt();
            log("camera stopped");
        }
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    /** The picture's pixels as an NV21 frame, or a plain 640x480 grey frame without a picture. */
    private static Frame frame(String picture) {
        if (picture == null) {
            byte[] grey = new byte[640 * 480 * 3 / 2];
            java.util.Arrays.fill(grey, (byte) 128);
            return new Frame(new Resolution(640, 480), grey);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(picture);
        if (bitmap == null) {
            throw new IllegalStateException("camera can't read " + picture);
        }
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                nv21[y * width + x] = (byte) clamp(0.299 * r + 0.587 * g + 0.114 * b);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = width * height + y / 2 * width + x;
                    nv21[uv] = (byte) clamp(0.5 * r - 0.419 * g - 0.081 * b + 128);
                    nv21[uv + 1] = (byte) clamp(-0.169 * r - 0.331 * g + 0.5 * b + 128);
                }
            }
        }
        return new Frame(new Resolution(width, height), nv21);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
