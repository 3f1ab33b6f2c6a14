/*
 * Picture helpers: loads a resource into a view with Glide, saves a bitmap into the public
 * Pictures folder, and turns Fotoapparat preview frames into bitmaps. Both frame methods share one
 * NV21 conversion and differ only in the bitmap config.
 */
package com.velbevio.commonbusiness.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.cydavio.library.app.BaseApplication;

import java.io.File;

import io.fotoapparat.preview.Frame;

public class VelbevioImgTool {

    public static void loadImg(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Saves the picture as a JPEG in the shared Pictures folder and tells the media scanner.
     */
    public static void saveImageToGallery(Bitmap bitmap) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "witpark_" + System.currentTimeMillis() + ".jpg");
        // A failed save throws, so the media scanner is told only about files that were written.
        if (!ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG)) {
            throw new IllegalStateException("can't save " + file);
        }
        BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static Bitmap frame2BitmapWithRgb_565(Frame frame) {
        return frame2Bitmap(frame, Bitmap.Config.RGB_565);
    }

    public static Bitmap frame2BitmapWithARGB_8888(Frame frame) {
        return frame2Bitmap(frame, Bitmap.Config.ARGB_8888);
    }

    /**
     * Converts the frame's NV21 pixels in code (YuvImage can't compress under Robolectric).
     */
    private static Bitmap frame2Bitmap(Frame frame, Bitmap.Config config) {
        int width = frame.getSize().width;
        int height = frame.getSize().height;
        byte[] nv21 = frame.getImage();
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                // NV21 holds width*height luma bytes, then one V,U pair for each 2x2 block;
                // clearing bit 0 of x makes each pair of columns share one pair. Example: width 4,
                // height 2, pixel (3,1) gives 8 + 0*4 + 2 = 10, so V is at 10 and U at 11.
                int uv = width * height + y / 2 * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // The usual YUV-to-RGB weights give red from V, green from both U and V, and blue
                // from U; each channel is clamped and then packed behind a fully opaque alpha.
                argb[y * width + x] = 0xff000000 | clamp(luma + 1.402 * v) << 16
                        | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
            }
        }
        // With RGB_565 the colours are cut to 5, 6 and 5 bits and the alpha is dropped.
        return Bitmap.createBitmap(argb, width, height, config);
    }

    private static int clamp(double value) {
        // Rounds, then limits the value to 0..255: 300.4 gives 255 and -3.2 gives 0.
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
