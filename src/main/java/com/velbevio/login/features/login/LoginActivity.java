/*
 * Login screen reachable through the router path on the class. It lets the user toggle password
 * visibility, open registration or password recovery, and submit credentials. On submit it checks
 * that both fields are non-empty, hides the soft keyboard and passes the values to
 * LoginPresenter.doCheckUser. Logo and background first come from static resource ids on
 * SplashActivity. In initData they are replaced by image files whose paths are saved in the LOOK
 * preferences, when those files exist. Back must be pressed twice within two seconds to leave, and
 * then the whole application exits.
 */
package com.velbevio.login.features.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.app.BaseApplication;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.cydavio.library.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.commonbusiness.common.constants.AppConfig;
import com.velbevio.login.R;
import com.velbevio.login.features.login.contract.LoginContract;
import com.velbevio.login.features.login.presenter.LoginPresenter;
import com.velbevio.login.features.register.ForgetPasswordActivity;
import com.velbevio.login.features.register.RegisterActivity;

import java.io.File;

/**
 * The path equals LoginConfig's default login route, so navigating to that default route opens
 * this screen.
 */
@Route(path = "/login/loginActivity")
public class LoginActivity extends BaseMvpActivity<LoginContract.View, LoginPresenter> implements LoginContract.View {

    ImageView imgvBg;
    ImageView imgvLogo;
    EditText etUsername;
    EditText etPassword;

    ImageView imgvShowOrHide;
    /**
     * false means the password is masked; passwordShowOrHide flips the flag after each toggle.
     */
    private boolean isShow = false;

    /**
     * Time of the last back press in milliseconds; starting at 0 means the first press always
     * falls outside the two-second window.
     */
    private long mLastClickBackTime = 0;


    @Override
    public void initVariable() {
    }

    @Override
    public void initView() {
        imgvBg = (ImageView) findViewById(R.id.imgv_bg);
        imgvLogo = (ImageView) findViewById(R.id.imgv_logo);
        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        imgvShowOrHide = (ImageView) findViewById(R.id.imgv_showOrHide);

        // -1 means no custom image was configured; any other value is used as a drawable resource
        // id.
        if (SplashActivity.LOGIN_LOGO != -1) {
            imgvLogo.setImageResource(SplashActivity.LOGIN_LOGO);
        }

        if (SplashActivity.LOGIN_BG != -1) {
            imgvBg.setImageResource(SplashActivity.LOGIN_BG);
        }

        // 查看密码
        RxView.clicks(findViewById(R.id.layou_see))
                .doOnNext(o -> passwordShowOrHide())
                .subscribe();

        // 跳转到注册
        RxView.clicks(findViewById(R.id.btn_register))
                .doOnNext(o -> startActivity(new Intent(LoginActivity.this, RegisterActivity.class)))
                .subscribe();

        // 跳转到忘记密码
        RxView.clicks(findViewById(R.id.tv_forget_passord))
                .doOnNext(o -> startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class)))
                .subscribe();

        // 确定(登录验证)
        RxView.clicks(findViewById(R.id.btn_confirm))
                .doOnNext(o -> {
                    // Only emptiness is checked, so whitespace counts as input and both values are
                    // passed on unchanged.
                    if (etUsername.getText().toString().length() < 1 || etPassword.getText().toString().length() < 1) {
                        ToastUtil.show(this, "请输入用户名或密码！");
                    } else {
                        // Hiding the keyboard is best effort; any exception is ignored so the
                        // login call still goes ahead.
                        try {
                            if (KeyboardUtils.isSoftInputVisible(this))
                                KeyboardUtils.toggleSoftInput();
                        } catch (Exception e) {

                        }
                        getPresenter().doCheckUser(etUsername.getText().toString(), etPassword.getText().toString());
                    }
                })
                .subscribe();

        // 隐藏或显示
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }


    /**
     * Flips the global AppConfig.IP_PORT between the two base URLs used here and shows a toast
     * naming the environment now active; the Object parameter is not read.
     */
    private static void toggleIpPortEnvironment(Object o) throws Exception {
        // Only an exact match with the compared URL switches to the other one; any other value
        // resets to the compared URL.
        if (AppConfig.IP_PORT.equals("http://www.vendor.example/weixin-app/")) {
            AppConfig.IP_PORT = "http://wxtest.vendor.example/weixin-app/";
            ToastUtils.showShort("切换到测试环境");
        } else {
            AppConfig.IP_PORT = "http://www.vendor.example/weixin-app/";
            ToastUtils.showShort("切换到正式环境");
        }

    }

    /**
     * Same toggle, but kept under the bset_http_url key in the default SharedPreferences, so the
     * choice survives restarts.
     */
    private static void toggleHttpUrlEnvironment(Object o) throws Exception {
        // A stored value that is unset or different fails the match and is replaced with the
        // compared URL.
        if (SPUtils.getInstance().getString("bset_http_url").equals("http://m.client.example/")) {
            SPUtils.getInstance().put("bset_http_url", "http://wxtest.vendor.example/weixin-app/");
            ToastUtils.showShort("切换到测试环境");
        } else {
            SPUtils.getInstance().put("bset_http_url", "http://m.client.example/");
            ToastUtils.showShort("切换到正式环境");
        }
    }

    @Override
    public void initData() {
        // Paths saved in the LOOK preferences override the static images; an empty path or a
        // missing file leaves the earlier image in place.
        String bgImgPath = SPUtils.getInstance("LOOK").getString("loginBgFilePath", "");
        if (ObjectUtils.isNotEmpty(bgImgPath)) {
            File file = new File(bgImgPath);
            if (file.exists()) {
                // The file is decoded at full size on the calling thread.
                Bitmap bitmap = BitmapFactory.decodeFile(bgImgPath);
                Drawable bitmapDrawable = new BitmapDrawable(bitmap);
                imgvBg.setImageDrawable(bitmapDrawable);
            }
        }

        String logoImgPath = SPUtils.getInstance("LOOK").getString("loginLogoFilePath", "");
        if (ObjectUtils.isNotEmpty(logoImgPath)) {
            File file = new File(logoImgPath);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(logoImgPath);
                Drawable bitmapDrawable = new BitmapDrawable(bitmap);
                imgvLogo.setImageDrawable(bitmapDrawable);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    /**
     * Plain text input type shows the password and the password variation masks it again, while
     * the eye icon is switched to match.
     */
    private void passwordShowOrHide() {
        if (!isShow) {
            imgvShowOrHide.setImageResource(R.mipmap.eyesee);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            imgvShowOrHide.setImageResource(R.mipmap.eyenosee);
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        isShow = !isShow;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    @NonNull
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a first press at 10000 ms is far from 0, so it only shows a toast and records
        // 10000. A second press at 11500 ms is 1500 ms later, under 2000, so the screen closes and
        // the app exits. Every back press is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - mLastClickBackTime) < 2000) {
                super.onBackPressed();
                BaseApplication.getInstance().exitApplication();
            } else {
                ToastUtil.show(this, "再按一次退出应用");
            }
            // Updated on every press, so a third press after a slow second press is measured from
            // the second one.
            mLastClickBackTime = currentTime;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
