package com.velbevio.commonbusiness.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class VelbevioImgTool {

    public static void loadImg(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
