package com.cydavio.library.config;

/**
 * How the base screens show loading: the dialog type and its gif (PublicConst.NO_GIF for none).
 */
public class PublicConfig {

    private static final PublicConfig INSTANCE = new PublicConfig();

    private int loadingType = PublicConst.CUSTOM_LOADING;
    private int loadingGif = PublicConst.NO_GIF;

    public static PublicConfig getInstance() {
        return INSTANCE;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public int getLoadingGif() {
        return loadingGif;
    }
}
