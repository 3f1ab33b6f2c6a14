/*
 * Runs the second registration step, which verifies the phone by an image code and then an SMS
 * code. `initVariable` copies the phone and site fields from the intent, and `initData` requests
 * the first image code right away. Sending the SMS code needs a non-empty image code, and
 * `disableButtonAndCount` then runs a countdown on the send button. The register button enables
 * only when both codes have plausible lengths, and `validateRegisterInfo` leads to
 * `gotoSetPasswordActivity`, which forwards the stored fields with TYPE 1. Going back posts a Type
 * 2 `EventRegister`, and the agreement link is built from the site id.
 */
package com.velbevio.login.features.register;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.cydavio.library.utils.CountdownUtil;
import com.cydavio.library.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velbevio.commonbusiness.common.constants.AppConfig;
import com.velbevio.commonbusiness.common.event.EventRegister;
import com.velbevio.commonbusiness.feautre.webview.UrlWebViewActivity;
import com.velbevio.login.R;
import com.velbevio.login.features.register.contract.RegisterGetPhoneCodeContract;
import com.velbevio.login.features.register.presenter.RegisterGetPhoneCodePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/** 获取验证码*/
public class RegisterGetPhoneCodeActivity
        extends BaseMvpActivity<RegisterGetPhoneCodeContract.View, RegisterGetPhoneCodePresenter>
        implements RegisterGetPhoneCodeContract.View {
    ImageView imgvCode;
    EditText etImageCode;
    Button btnSendCode;
    EditText etPhoneCode;
    Button btnRegister;
    /**
     * Countdown length passed to `CountdownUtil`; the "60秒" label set in `disableButtonAndCount`
     * is meant to match it.
     */
    private final int expiredTime = 60;
    private String phone;
    private String unionId;
    private String name;
    private String id;
    private String domainName;
    private String loginBgFileId;
    private String appType;
    private String mUrl;
    /**
     * Current countdown subscription, replaced on each successful send and disposed in
     * `onDestroy`.
     */
    private Disposable countTimer;

    @NonNull
    @Override
    public RegisterGetPhoneCodePresenter createPresenter() {
        return new RegisterGetPhoneCodePresenter();
    }

    @Override
    public void initVariable() {
        // Keys match those written by `RegisterActivity.goToGetPhoneView`; a missing extra leaves
        // its field null.
        phone = getIntent().getStringExtra("PHONE");
        unionId = getIntent().getStringExtra("UNIONID");
        loginBgFileId = getIntent().getStringExtra("LOGINBGFILEID");
        id = getIntent().getStringExtra("ID");
        domainName = getIntent().getStringExtra("DOMAINNAME");
        name = getIntent().getStringExtra("NAME");
        appType = getIntent().getStringExtra("APPTYPE");
    }

    @Override
    public void initView() {
        imgvCode = (ImageView) findViewById(R.id.imgv_code);
        etImageCode = (EditText) findViewById(R.id.et_image_code);
        btnSendCode = (Button) findViewById(R.id.btn_send_code);
        etPhoneCode = (EditText) findViewById(R.id.et_phone_code);
        btnRegister = (Button) findViewById(R.id.btn_register);
        // The button stays disabled until the combineLatest check below passes.
        btnRegister.setEnabled(false);

        // 返回
        RxView.clicks(findViewById(R.id.layout_login))
                .doOnNext(o -> {
                    EventRegister eventRegister = new EventRegister();
                    // A Type 2 event makes `RegisterActivity.onRegisterEvent` finish that screen
                    // too, so back leaves the whole registration flow.
                    eventRegister.Type = 2;
                    EventBus.getDefault().post(eventRegister);
                    finish();
                }).subscribe();

        // 重新获取验证码
        RxView.clicks(findViewById(R.id.layou_image_code))
                .doOnNext(o -> getPresenter().getImageVcode(phone))
                .subscribe();

        // 获取短信验证码
        RxView.clicks(findViewById(R.id.btn_send_code))
                .doOnNext(o -> {
                    // Only an empty image code is rejected here; the exact length of 4 is enforced
                    // only for enabling the register button.
                    if (etImageCode.length() < 1) {
                        ToastUtil.show(this, "请输入图形验证码");
                        return;
                    }
                    getPresenter().sendCode(phone, etImageCode.getText().toString(), unionId);
                })
                .subscribe();

        // 点击注册
        RxView.clicks(findViewById(R.id.btn_register))
                .doOnNext(o -> {
                    if (etPhoneCode.getText().toString().length() < 1) {
                        ToastUtil.show(this, "请输入短信验证码");
                        return;
                    }
                    // Sends the SMS code with the phone; the image code is not sent again at this
                    // point.
                    getPresenter().validateRegisterInfo(etPhoneCode.getText().toString(), phone);
                })
                .subscribe();

        // 用户协议
        RxView.clicks(findViewById(R.id.tv_agree))
                .doOnNext(o -> {
                    // An empty or null site id means no agreement URL can be built, so a toast
                    // asks for a site instead.
                    if (id == null || id.length() < 1) {
                        ToastUtil.show(this, "请选择站点");
                    } else {
                        Intent intent = new Intent(this, UrlWebViewActivity.class);
                        // For example, site id 42 gives REGISTERAGREEMENTURL +
                        // "velbevio-weixin/appRh/user/register/registerAgreement.htm?siteId=42".
                        mUrl = AppConfig.REGISTERAGREEMENTURL + "velbevio-weixin/appRh/user/register/registerAgreement.htm?siteId=" + id;
                        // Type 2 and the URL are passed to `UrlWebViewActivity` under the keys
                        // "extra:type" and "extra:url".
                        intent.putExtra("extra:type", 2);
                        intent.putExtra("extra:url", mUrl);
                        startActivity(intent);
                    }
                }).subscribe();
				
		// 编辑框监听
        Observable.combineLatest(
                RxTextView.textChanges(etImageCode).skipInitialValue(),
                RxTextView.textChanges(etPhoneCode).skipInitialValue(),
                ((charSequence, charSequence2) -> {
                    // 图形验证码
                    boolean isImageCode = ObjectUtils.isNotEmpty(charSequence.toString()) && 4 == charSequence.toString().length();
                    // 短信验证码
                    boolean isPhoneCode = ObjectUtils.isNotEmpty(charSequence2.toString()) && 4 <= charSequence2.toString().length();
                    // Both must hold; for example, image code "a1b2" with SMS code "123456"
                    // enables the button, while "a1b" disables it. Nothing is emitted until both
                    // fields have changed once.
                    return isImageCode && isPhoneCode;
                })).doOnNext(b -> {
            Resources res = getResources();
            if (b) {
                Drawable bgBtn = res.getDrawable(R.drawable.regist_btn_select_bg);
                btnRegister.setBackgroundDrawable(bgBtn);
                btnRegister.setEnabled(true);
            } else {
                Drawable bgBtn = res.getDrawable(R.drawable.regist_btn_bg);
                btnRegister.setBackgroundDrawable(bgBtn);
                btnRegister.setEnabled(false);
            }
        }).subscribe();
    }

    @Override
    public void initData() {
        // The first image code is requested as soon as the data setup runs, without a user tap.
        getPresenter().getImageVcode(phone);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist_getphonecode;
    }


    /** 倒计时重新获取验证码按钮*/
    private void initVcode() {
        btnSendCode.setClickable(true);
        btnSendCode.setText("发送验证码");
    }

    @Override
    public void setImageViewCode(Bitmap bitmap) {
        imgvCode.setImageBitmap(bitmap);
    }

    @Override
    public void disableButtonAndCount() {
        // The label shows "60秒" at once, before the first tick; the old timer is stopped first so
        // only one countdown updates the text.
        btnSendCode.setClickable(false);
        btnSendCode.setText("60秒");
        stopCountDown();
        // 倒计时
        countTimer = CountdownUtil.start(expiredTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(integer -> btnSendCode.setText(integer + "秒"))
                .doOnComplete(() -> initVcode())
                .subscribe();

    }

    @Override
    public void gotoSetPasswordActivity() {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("mobile", phone);
        intent.putExtra("unionId", unionId);
        // TYPE 1 and the site fields go along; unlike the password-reset flow, no `msgId` is sent
        // and this screen is not finished.
        intent.putExtra("TYPE", 1);
        intent.putExtra("domainName", domainName);
        intent.putExtra("name", name);
        intent.putExtra("loginBgFileId", loginBgFileId);
        intent.putExtra("id", id);
        intent.putExtra("appType", appType);
        startActivity(intent);

    }

    private void stopCountDown() {
        // Returns early when no countdown has started or it is already disposed.
        if (null == countTimer || countTimer.isDisposed()) return;
        countTimer.dispose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountDown();
    }
}
