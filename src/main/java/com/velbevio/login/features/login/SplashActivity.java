/*
 * Shows a splash image for one second, then either logs in with a cached app token through the
 * presenter or opens the configured login route. The host must set the static fields before
 * launch, and initVariable rejects a missing home class or either required image id. initView
 * shows the default background. initData relies on the image view that initView looked up: it
 * swaps in a cached image file if one exists, then starts the timer. The timer's disposable is
 * kept so onDestroy can cancel it, and analytics page start and end calls bracket resume and
 * pause.
 */
package com.velbevio.login.features.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.login.R;
import com.velbevio.login.common.LoginConfig;
import com.velbevio.login.features.login.contract.SplashContract;
import com.velbevio.login.features.login.presenter.SplashPresenter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseMvpActivity<SplashContract.View, SplashPresenter> implements SplashContract.View {

    /**
     * Milliseconds passed to the delay in initData before the routing decision runs.
     */
    private static final int DELAY_MILLS = 1000;//闪屏页显示时间

    /**
     * 登录页背景图，必传
     */
    public static int DEFAULT_IMG_BG = -1;
    /**
     * 登录页logo,必传
     */
    public static int LOGIN_LOGO = -1;

    /**
     * 登录页背景图
     */
    public static int LOGIN_BG = -1;

    private boolean isAutoLoginWait = false;

    /**
     * 首页类,必传
     */
    public static Class<?> jumpClazz;

    /**
     * Shared store of saved user data; only isAutoLogin reads it.
     */
    private DaoSharedPreferences mDaoSharedPreferences = DaoSharedPreferences.getInstance();

    ImageView imgvBg;

    /**
     * 是否能自动进入软件
     */
    private boolean isAutoLogin() {
        // True whenever any stored user object exists, without looking at the token.
        return mDaoSharedPreferences.getUser() != null;
    }

    @Override
    public void initVariable() {
        // Fails fast at startup when the host never set the home class.
        if (ObjectUtils.isEmpty(jumpClazz)) {
            throw new IllegalArgumentException("首页类不为空");
        }
        // -1 is the unset marker for the resource ids; LOGIN_BG is not checked, so it may stay -1.
        if (DEFAULT_IMG_BG == -1 || LOGIN_LOGO == -1) {
            throw new IllegalArgumentException("资源不能为空");
        }
    }

    @Override
    public void initView() {
        imgvBg =  findViewById(R.id.imgv_bg);
        // The default image shows first and may be replaced by a cached file in initData.
        imgvBg.setImageResource(DEFAULT_IMG_BG);
    }

    private Disposable countTimer;

    @SuppressLint("CheckResult")
    @Override
    public void initData() {
        //获取app缓存的图片
        SharedPreferences s = getSharedPreferences("LOOK", Context.MODE_PRIVATE);
        // An empty default means no cached image path; the exists check makes a deleted file fall
        // back to the default image.
        String path = s.getString("appLoginImgPath", "");
        if (ObjectUtils.isNotEmpty(path) && new File(path).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Drawable drawable = new BitmapDrawable(bitmap);
            imgvBg.setImageDrawable(drawable);
        }

        // Emits once after DELAY_MILLS, and the completion callback does the routing;
        // doOnSubscribe captures the disposable so onDestroy can cancel a pending delay.
        Observable.just(true).delay(DELAY_MILLS, TimeUnit.MILLISECONDS)
                .doOnSubscribe(disposable -> {
                    countTimer = disposable;
                })
                .doOnComplete(() -> {
                    String token = SPUtils.getInstance("LOOK").getString("appToken");
                    String siteID = SPUtils.getInstance("LOOK").getString("siteID");
                    // With a non-empty token the presenter logs in and this activity stays open;
                    // otherwise the login route opens and finish removes the splash from the back
                    // stack.
                    if (ObjectUtils.isNotEmpty(token))
                        getPresenter().appTokeLogin(token, siteID);
                    else {
                        String loginRouter = LoginConfig.getInstance().getLoginRouter();
                        ARouter.getInstance()
                                .build(loginRouter)
                                .navigation();
                        finish();
                    }

                })
                .subscribe();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending delay, so the completion callback cannot navigate after the
        // activity is gone.
        if (countTimer != null && !countTimer.isDisposed()) {
            countTimer.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TAG comes from the base class and names this page in analytics.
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
