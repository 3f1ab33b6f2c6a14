package com.cydavio.library.config;

public class PublicConst {

    /** QMUI's tip dialog with a spinner. */
    public static final int QMUI_LOADING = 0;

    /** The app's own dialog, R.layout.common_loading_view, optionally with a gif. */
    public static final int CUSTOM_LOADING = 1;

    /** No loading gif: the layout's own picture stays. */
    public static final int NO_GIF = -1;
}
