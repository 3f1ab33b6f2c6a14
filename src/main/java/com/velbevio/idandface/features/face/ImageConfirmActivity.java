/*
 * Shows an image from a file path passed in the intent and lets the user either go back or confirm
 * it. Confirming takes a bitmap of what the ImageView currently shows and Base64-encodes it on an
 * IO thread. It then posts the result, with the handle type from the intent, inside an AppEvent on
 * the default EventBus and closes the screen. The path is also given to the presenter. The file at
 * that path is deleted when the activity is destroyed, whichever button was used.
 */
package com.velbevio.idandface.features.face;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.commonbusiness.common.constants.ExtraConstants;
import com.velbevio.commonbusiness.common.event.AppEvent;
import com.velbevio.commonbusiness.common.event.SaveImgEven;
import com.velbevio.commonbusiness.common.utils.Base64Util;
import com.velbevio.idandface.R;
import com.velbevio.idandface.features.face.contract.ImageConfirmContract;
import com.velbevio.idandface.features.face.presenter.ImageConfirmPresenter;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ImageConfirmActivity extends BaseMvpActivity<ImageConfirmContract.View, ImageConfirmContract.Presenter> implements ImageConfirmContract.View {

    Toolbar commonToolbar;
    ImageView ivImg;
    ImageButton ivBtnBack;
    ImageButton ivBtnConfirm;
    private String idImagePathName;
    private int handleType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_confirm;
    }

    @Override
    public void initVariable() {
        // Null if the caller did not put this extra; the same value is loaded by Glide and later
        // passed to the file delete.
        idImagePathName = getIntent().getStringExtra("extra:id_img");
        // -1 stands for a missing handle type and is copied unchanged into the posted event, so
        // subscribers must cope with that value.
        handleType = getIntent().getIntExtra(ExtraConstants.HANDLE_TYPE,-1);
        getPresenter().setVariable(idImagePathName);
    }

    @Override
    public void initView() {
        commonToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        ivBtnBack = (ImageButton) findViewById(R.id.ivBtn_back);
        ivBtnConfirm = (ImageButton) findViewById(R.id.ivBtn_confirm);

        // centerCrop scales and crops the picture to fill the view, so the bitmap captured on
        // confirm is the view-sized, cropped image rather than the original file.
        Glide.with(this)
                .load(idImagePathName)
                .centerCrop()
                .into(ivImg);

        // throttleFirst keeps only the first click in each one-second window, so rapid taps lead
        // to a single finish call.
        RxView.clicks(ivBtnBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> finish());

        // The snapshot is taken in map, before observeOn, so the view is read on the thread the
        // click arrives on; only encoding and posting move to the IO scheduler.
        RxView.clicks(ivBtnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .map(new Function<Object, Bitmap>() {
                    @Override
                    public Bitmap apply(Object o) throws Exception {
                        // The drawing cache renders the view into a bitmap, and a bitmap is taken
                        // from it before the cache is turned off again.
                        ivImg.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(ivImg.getDrawingCache());
                        ivImg.setDrawingCacheEnabled(false);
                        return bitmap;
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext((bitmap) -> {
                    // Encoding runs on the IO scheduler so a large bitmap does not hold up the UI
                    // thread.
                    String imgBase64 = Base64Util.Bitmap2StrByBase64(bitmap);
                    SaveImgEven saveImgEven = new SaveImgEven();
                    saveImgEven.setImgBase64(imgBase64);
                    saveImgEven.setHandleType(handleType);
                    AppEvent appEvent = new AppEvent();
                    // The exit flag and the image result travel in the same event object, so one
                    // post carries both.
                    appEvent.setExit(true);
                    appEvent.setSaveImgEven(saveImgEven);
                    EventBus.getDefault().post(appEvent);
                    // finish runs after the event is posted, on the IO thread.
                    finish();
                })
                .subscribe();

    }

    @Override
    public void initData() {
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    @NonNull
    public ImageConfirmContract.Presenter createPresenter() {
        return new ImageConfirmPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image file is removed whether the user confirmed or went back; any exception is only
        // logged.
        try {
            FileUtils.deleteFile(idImagePathName);
        }catch (Exception e){
            Logger.e("图片删除失败");
        }
    }
}
