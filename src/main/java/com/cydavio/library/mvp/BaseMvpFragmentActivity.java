/*
 * Base fragment-hosting activity for MVP screens with the same start-up sequence as the plain base
 * activity. It adds an initView(Bundle) hook that receives the saved state. onCreate inflates and
 * binds the layout, optionally makes the status bar transparent and subscribes to EventBus, then
 * calls initVariable, both initView hooks and initData. The no-argument loading call picks a
 * custom dialog or a tip dialog from PublicConfig. The message overload uses a separate
 * ProgressDialog. dissmissLoadingDialog closes all three, and onDestroy calls it before
 * unsubscribing.
 */
package com.cydavio.library.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.cydavio.library.R;
import com.cydavio.library.config.PublicConfig;
import com.cydavio.library.config.PublicConst;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.orhanobut.logger.Logger;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public abstract class BaseMvpFragmentActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragmentActivity<V, P> implements IExtends {


    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private View rootView;
    /**
     * Used only by showLoadingDialog(String); the no-argument overload never touches it.
     */
    private ProgressDialog mDialog;
    protected AlertDialog dialog;
    protected QMUITipDialog qmuiTipDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG + " onCreate");

        mContext = this;
        rootView =
                getLayoutInflater().inflate(getLayoutId(), null);

        setContentView(rootView);
        // Must follow setContentView, because ButterKnife resolves the annotated views from the
        // installed content view.
        ButterKnife.bind(this);

        if (isHideStatusBar()) {
            BarUtils.setStatusBarAlpha(this,0);  //设置透明状态栏
        }
        if (isBindEventBus()) {
//            订阅事件方法
            EventBus.getDefault().register(this);
        }

        initVariable();
        initView();
        // Runs right after the no-argument initView and before initData; savedInstanceState is
        // null on a first launch and non-null when the activity is recreated.
        initView(savedInstanceState);
//        绑定数据必须在view之后
        initData();
    }

    protected boolean isHideStatusBar() {
        return true;
    }

    @Override
    public void actionFinish(View view) {
        finish();
    }

    /**
     * Empty by default; subclasses override it to restore view state from the bundle.
     */
    protected void initView(Bundle savedInstanceState) {
    }

    public void showLoadingDialog() {
        if (PublicConfig.getInstance().getLoadingType() == PublicConst.CUSTOM_LOADING) {
            // Built once and cached; later calls only re-show it.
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
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                // Outside touches do not close it; setCancelable is unchanged, so the back key
                // still can.
                dialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(layoutParams);
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }else{
            // The tip dialog keeps its fixed word for the whole life of the activity, because only
            // this method creates it.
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

    public void showLoadingDialog(String message) {

        // Created once; each call updates the message. A call made while the dialog is showing
        // therefore only changes its text.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            // Must be called before the dialog is first shown, because window features cannot be
            // requested after that.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mDialog.setMessage(message);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Closes the custom dialog, the tip dialog and the ProgressDialog, skipping any that was never
     * created or is already hidden.
     */
    public void dissmissLoadingDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (qmuiTipDialog != null) {
            if (qmuiTipDialog.isShowing())
            qmuiTipDialog.dismiss();
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the loading dialogs so their windows do not outlive the activity.
        dissmissLoadingDialog();

        Logger.d(TAG + "onDestroy");

        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 是否使用 EventBus
     */
    protected boolean isBindEventBus() {
        // Subclasses return true to register in onCreate and unregister in onDestroy; EventBus
        // rejects a subscriber that has no @Subscribe methods.
        return false;
    }

}
