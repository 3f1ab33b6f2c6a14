/*
 * Base fragment for MVP screens that binds views, runs start-up hooks and tracks visibility for
 * lazy loading. onCreate optionally subscribes to EventBus and calls initVariable. onCreateView
 * then inflates the layout, binds it, calls initView, tries lazyLoad and calls initData.
 * setUserVisibleHint and onHiddenChanged keep the isVisible flag current and call onVisible or
 * onInvisible. lazyLoad passes once per created view, and only when the view exists and is
 * visible. Loading dialogs follow the activity's two styles, and dissmissLoadingDialog closes
 * either one.
 */
package com.cydavio.library.mvp;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydavio.library.R;
import com.cydavio.library.config.PublicConfig;
import com.cydavio.library.config.PublicConst;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> {

    protected final String TAG = getClass().getSimpleName();


    /**
     * Read through getTitle, which returns "" when the title is null or empty.
     */
    protected String fragmentTitle;
    /**
     * Kept from the latest onCreateView call; it is null before the first view is created.
     */
    protected LayoutInflater inflater;
    /**
     * Lazy-load state: isVisible follows the visibility callbacks, isPrepared turns true once a
     * view is built, and isFirstLoad lets lazyLoad pass only once per view.
     */
    private boolean isVisible;
    /**
     * 是否第一次加载
     */
    private boolean isFirstLoad = true;
    private boolean isPrepared;
    protected AlertDialog dialog;
    protected QMUITipDialog qmuiTipDialog;

    /**
     * Set in onCreateView and released in onDestroyView; it is null before the first view exists.
     */
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the first subscription happens here, onCreateView checks isRegistered before
        // registering, since EventBus rejects registering the same subscriber twice.
        if (isBindEventBus()) {
//            订阅事件方法
            EventBus.getDefault().register(this);
        }
        initVariable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // onDestroyView ends the EventBus subscription, so a view recreated on this instance
        // subscribes again here.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reset for each new view, so a recreated view can lazy-load once again.
        isFirstLoad = true;
        View view = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // isPrepared is set before lazyLoad runs. Example: a hint of true that arrives before the
        // view exists makes lazyLoad return early, and this call then passes and clears
        // isFirstLoad.
        isPrepared = true;
        initView(view);
        lazyLoad();
//        绑定数据必须在view之后
        initData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads the hint back after super stores it, so the branch sees the same value that
        // getUserVisibleHint reports.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    /**
     * getView() is null until onCreateView returns and after onDestroyView, so inside initView the
     * passed view must be used instead.
     */
    final protected View findViewById(int id) {
        return getView().findViewById(id);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Handles show and hide transactions in the same way as the pager hint, so both paths feed
        // isVisible and lazyLoad.
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }


    /**
     * Example: prepared=true, visible=true, firstLoad=true passes and sets firstLoad to false, so
     * every later onVisible call returns here until the next onCreateView.
     */
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        isFirstLoad = false;
    }

    protected abstract void initData();

    protected abstract void initView(View view);

    protected abstract void initVariable();

    public abstract int getLayoutResId();


    public String getTitle() {
        return TextUtils.isEmpty(fragmentTitle) ? "" : fragmentTitle;
    }

    public void setTitle(String title) {
        this.fragmentTitle = title;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder was set by onCreateView, which always runs before onDestroyView.
        unbinder.unbind();

        // Registration ends here with the view; onCreateView renews it for a recreated view.
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 是否使用 EventBus
     */
    protected boolean isBindEventBus() {
        // Subclasses return true to subscribe in onCreate and in each onCreateView, and to
        // unsubscribe in onDestroyView.
        return false;
    }

    public void showLoadingDialog() {
        // Unlike the activity, a new custom dialog is built on each call whenever none is showing,
        // and it replaces the field.
        if (PublicConfig.getInstance().getLoadingType() == PublicConst.CUSTOM_LOADING) {
            // A custom dialog already showing is kept, so dissmissLoadingDialog still reaches it.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            // getContext() is null when the fragment is not attached, so this should be called
            // only while attached.
            View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.common_loading_view, null);
            if (PublicConfig.getInstance().getLoadingGif() != -1) {
                GifImageView ivLoading = (GifImageView) contentView.findViewById(R.id.iv_loading);
                ivLoading.setImageResource(PublicConfig.getInstance().getLoadingGif());
                ((GifDrawable) ivLoading.getDrawable()).setLoopCount(0);
            }

            dialog = new AlertDialog.Builder(this.getContext()).setView(contentView).create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();
        } else {

            // The tip dialog is cached and reused until showLoadingDialog(String) replaces it.
            if (null == qmuiTipDialog) {
                qmuiTipDialog = new QMUITipDialog.Builder(this.getContext())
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
        // A tip dialog already showing is closed before the field takes the new one.
        if (qmuiTipDialog != null && qmuiTipDialog.isShowing()) {
            qmuiTipDialog.dismiss();
        }
        qmuiTipDialog = new QMUITipDialog.Builder(this.getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();

        if (qmuiTipDialog != null && !qmuiTipDialog.isShowing()) {
            qmuiTipDialog.show();
        }
    }


    /**
     * Checks both dialog fields, so it does nothing when neither exists or is showing.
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
}
