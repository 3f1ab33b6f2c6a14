/*
 * Activity base that hands the camera and gallery flow to one TakePhoto instance. The instance is
 * created on first use and fed both the saved state and the activity results. The default
 * callbacks only log, so subclasses override them to use the pictures.
 */
package com.cydavio.library.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.cydavio.library.utils.LogUtil;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;

/**
 * A BaseMvpFragmentActivity that runs TakePhoto: its results come back through onActivityResult
 * to the take callbacks, which subclasses override.
 */
public abstract class BaseMvpTakePhotoActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseMvpFragmentActivity<V, P>
        implements TakePhoto.TakeResultListener {

    /**
     * Both the listener and the activity given to TakePhoto are this object.
     */
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        // Created lazily, so state saving and results can reach it even before a take has started.
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its state into the bundle before super saves the rest.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first, so TakePhoto can map the request to takeSuccess, takeFail or
        // takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Logs only the compressed path of the first image in the result.
        LogUtil.info(getClass(), "takeSuccess: " + result.getImages().get(0).getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        LogUtil.error(getClass(), "takeFail: " + msg);
    }

    @Override
    public void takeCancel() {
        LogUtil.info(getClass(), "takeCancel");
    }
}
