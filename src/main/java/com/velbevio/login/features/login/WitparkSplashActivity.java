/*
 * Plays a two-image splash in an ImageSwitcher, sliding to the second image partway through a
 * countdown, then routes the same way SplashActivity does. It validates against SplashActivity's
 * static configuration, so that must be set even when this screen is used instead. The countdown
 * is subscribed on the io scheduler and observed on the main thread, so the switcher can be
 * changed from its callbacks. The disposable is stored so onDestroy can stop the countdown before
 * it navigates.
 */
package com.velbevio.login.features.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.cydavio.library.utils.CountdownUtil;
import com.velbevio.login.R;
import com.velbevio.login.common.LoginConfig;
import com.velbevio.login.features.login.contract.SplashContract;
import com.velbevio.login.features.login.presenter.SplashPresenter;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WitparkSplashActivity extends BaseMvpActivity<SplashContract.View, SplashPresenter> implements SplashContract.View {

    ImageSwitcher isSwitcher;
    ImageView ivSplash;

    /**
     * Index 0 shows at start; index 1 shows when the countdown emits 2.
     */
    private int[] imgIds = {R.mipmap.witpark_splash_1, R.mipmap.witpark_splash_2};
    private Disposable countTimer;

    @Override
    public void initVariable() {
        if (ObjectUtils.isEmpty(SplashActivity.jumpClazz)) {
            throw new IllegalArgumentException("首页类不为空");
        }
        if (SplashActivity.DEFAULT_IMG_BG == -1 || SplashActivity.LOGIN_LOGO == -1) {
            throw new IllegalArgumentException("资源不能为空");
        }
    }

    @Override
    public void initView() {
        isSwitcher = findViewById(R.id.is_switch);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

        // The factory has to be set before setImageResource, because the switcher draws its image
        // views from it.
        isSwitcher.setFactory(() -> {
            ImageView imageView = new ImageView(WitparkSplashActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        });
        isSwitcher.setImageResource(imgIds[0]);
        // Animations are attached after the first image is placed, so only the later change slides
        // in.
        isSwitcher.setInAnimation(in);
        isSwitcher.setOutAnimation(out);
    }


    @SuppressLint("CheckResult")
    @Override
    public void initData() {

        // Each emitted value is logged; on completion the token check decides between presenter
        // login and the login route.
        CountdownUtil.start(4)
                .doOnSubscribe(disposable -> {
                    countTimer = disposable;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> {
                    Logger.d("倒计时: = " + i);
                    if (i == 2) {
                        isSwitcher.setImageResource(imgIds[1]);
                    }
                }, throwable -> {

                }, () -> {
                    // Same routing as SplashActivity: stored token and site id from the "LOOK"
                    // preferences.
                    String token = SPUtils.getInstance("LOOK").getString("appToken");
                    String siteID = SPUtils.getInstance("LOOK").getString("siteID");
                    if (ObjectUtils.isNotEmpty(token))
                        getPresenter().appTokeLogin(token, siteID);
                    else {
                        String loginRouter = LoginConfig.getInstance().getLoginRouter();
                        ARouter.getInstance()
                                .build(loginRouter)
                                .navigation();
                        // Finishing keeps the splash off the back stack once the login page opens.
                        finish();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_witpark_splash;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown, so completion cannot navigate after the activity is destroyed.
        if (countTimer != null && !countTimer.isDisposed()) {
            countTimer.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @NonNull
    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
