/*
 * Base activity for MVP screens that gives each subclass a fixed start-up sequence and a shared
 * loading dialog. onCreate inflates the layout the subclass names and binds its views. It then
 * optionally makes the status bar transparent and subscribes to EventBus, and finally calls
 * initVariable, initView and initData in that order. Loading feedback is either a custom
 * full-width dialog or a tip dialog, chosen by the loading type in PublicConfig; both are kept in
 * fields so dissmissLoadingDialog and onDestroy can close whichever is showing.
 */
package com.cydavio.library.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.cydavio.library.R;
import com.cydavio.library.config.PublicConfig;
import com.cydavio.library.config.PublicConst;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.orhanobut.logger.Logger;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> implements IExtends {


    /**
     * Uses the runtime subclass's simple name, so the onCreate and onDestroy log lines name the
     * concrete screen rather than this base class.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Set to this at the start of onCreate; it is null for any code that runs before that.
     */
    protected Context mContext;
    private View rootView;
    private AlertDialog dialog;
    protected QMUITipDialog qmuiTipDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG + " onCreate");

        mContext = this;
        // With no parent, the layout's root layout_ attributes are not applied;
        // setContentView(View) then gives the root full-size params.
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        // Must follow setContentView, because ButterKnife looks up the annotated views in the
        // content view just installed.
        ButterKnife.bind(this);


        if (isHideStatusBar()) {
            BarUtils.setStatusBarAlpha(this, 0);//设置透明状态栏
        }
        if (isBindEventBus()) {
//            订阅事件方法
            EventBus.getDefault().register(this);
        }

        // Hooks run only after views are bound and EventBus is registered, so initView can use
        // bound views and initData can rely on the views being set up.
        initVariable();
        initView();
        //        绑定数据必须在view之后
        initData();
    }


    /**
     * Subclasses return false to keep the system status bar colour.
     */
    protected boolean isHideStatusBar() {
        return true;
    }


    @Override
    public void actionFinish(View view) {
        finish();
    }

    public void showLoadingDialog() {
        if (PublicConfig.getInstance().getLoadingType() == PublicConst.CUSTOM_LOADING) {
            // The custom dialog is built once and cached, so later calls only show it again.
            if (dialog == null) {
                View contentView = LayoutInflater.from(this).inflate(R.layout.common_loading_view, null);
                //加载图片为gif
                if (PublicConfig.getInstance().getLoadingGif() != -1) {
                    GifImageView ivLoading = (GifImageView) contentView.findViewById(R.id.iv_loading);
                    ivLoading.setImageResource(PublicConfig.getInstance().getLoadingGif());
                    ((GifDrawable) ivLoading.getDrawable()).setLoopCount(0);
                }

                dialog = new AlertDialog.Builder(this).setView(contentView).create();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The transparent background and cleared dim and blur flags leave only the loading
                // content visible over the screen.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                // Outside touches do not close it; setCancelable is left unchanged, so the back
                // key still can.
                dialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(layoutParams);
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } else {

            // Built once with a fixed word; showLoadingDialog(String) replaces this field, so
            // after that call this method re-shows the dialog with that message instead.
            if (null == qmuiTipDialog) {
                qmuiTipDialog = new QMUITipDialog.Builder(this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在加载")
                        .create();
            }

            if (qmuiTipDialog != null && !qmuiTipDialog.isShowing()) {
                qmuiTipDialog.show();
            }
        }


    }


    /**
     * Each call builds a new tip dialog and stores it in qmuiTipDialog, closing one that is
     * still showing first, so dissmissLoadingDialog reaches whatever shows.
     */
    public void showLoadingDialog(String message) {
        if (qmuiTipDialog != null && qmuiTipDialog.isShowing()) {
            qmuiTipDialog.dismiss();
        }
        qmuiTipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        qmuiTipDialog.show();

    }

    /**
     * Checks both fields, so it does nothing when neither dialog was created or shown.
     */
    public void dissmissLoadingDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (qmuiTipDialog != null) {
            if (qmuiTipDialog.isShowing())
                qmuiTipDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.d(TAG + "onDestroy");
        // A loading dialog still showing would outlive its window.
        dissmissLoadingDialog();

        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 是否使用 EventBus
     */
    protected boolean isBindEventBus() {
        // Subclasses return true to register in onCreate and unregister in onDestroy; EventBus
        // rejects registering a class that has no @Subscribe methods.
        return false;
    }


}
