/*
 * Drives a two-step password reset screen in which one "next" button serves both steps, switched
 * by the shared `type` field. In step one the phone is checked locally and passed to
 * `resetPasswordCheckUser`. The `changeStepTwoLayout` callback then swaps the visible layout and
 * sets `type` to 1, so the same button submits the SMS code to `resetPasswordVaildateUserInfo`.
 * The `unionId` field is filled either from `SiteSelectListActivity`'s result or by `setSite`, and
 * it must be present before an SMS code can be requested. `countDownView` runs a countdown on the
 * send button, and `goToSetPasswordActivity` forwards phone, `unionId` and `msgId`, then finishes
 * this screen.
 */
package com.velbevio.login.features.register;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.cydavio.library.utils.CountdownUtil;
import com.cydavio.library.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velbevio.commonbusiness.common.bean.SiteBean;
import com.velbevio.login.R;
import com.velbevio.login.features.login.SiteSelectListActivity;
import com.velbevio.login.features.register.contract.ForgetPasswordContract;
import com.velbevio.login.features.register.presenter.ForgetPasswordPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ForgetPasswordActivity extends BaseMvpActivity<ForgetPasswordContract.View, ForgetPasswordPresenter>
        implements ForgetPasswordContract.View {
    TextView tvSite;
    RelativeLayout stepOneLayout;
    LinearLayout stepTwoLayout;
    EditText phoneEt;
    EditText etImageCode;
    EditText msgCodeEt;
    Button nextBtn;
    Button verificationCodeBtn;
    ImageView ivImageCode;
    private String unionId;
    /**
     * Keeps the running countdown subscription so it can be disposed before a new one starts and
     * when the activity is destroyed.
     */
    private Disposable countDownTimer;
    /**
     * 判断是第一步还是第二步提交，第一步的时候设置为0 ， 第二步改成1
     */
    private int type = 0;

    @Override
    public void initVariable() {
    }

    @Override
    public void initView() {
        // Views are bound before the click streams below are built, because every lambda reads
        // these fields.
        phoneEt = findViewById(R.id.phone_et);
        stepOneLayout = findViewById(R.id.step_one_layout);
        tvSite = findViewById(R.id.tv_site);
        ivImageCode = findViewById(R.id.iv_image_code);
        etImageCode = findViewById(R.id.et_image_code);
        verificationCodeBtn = findViewById(R.id.verification_code_btn);
        msgCodeEt = findViewById(R.id.msg_code_et);
        stepTwoLayout = findViewById(R.id.step_two_layout);
        nextBtn = findViewById(R.id.next_btn);


        /** 点击下一步*/
        RxView.clicks(nextBtn)
                .doOnNext(aVoid -> {
                    // Both steps read the current phone field, so step two submits whatever phone
                    // text is there at click time.
                    String phone = getPhone();
                    if (type == 0) { //第一步检查用户
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtil.show(this, "请输入手机号码");
                            return;
                        } else if (phone.length() != 11 || !RegexUtils.isMobileExact(phone)) {
                            ToastUtil.show(this, "请输入正确的手机号");
                            return;
                        }
                        // Until `changeStepTwoLayout` sets `type` to 1, every click repeats this
                        // user check.
                        getPresenter().resetPasswordCheckUser(phone);
                    } else {
                        if (TextUtils.isEmpty(etImageCode.getText().toString().trim())) {
                            ToastUtil.show(this, "请输入验证码");
                            return;
                        }
                        if (TextUtils.isEmpty(msgCodeEt.getText().toString().trim())) {
                            ToastUtil.show(this, "请输入短信验证码");
                            return;
                        }
                        // Only the untrimmed SMS code and the phone are passed here; the image
                        // code was already sent along with the SMS-code request.
                        getPresenter().resetPasswordVaildateUserInfo(msgCodeEt.getText().toString(), phone);
                    }

                }).subscribe();

        /** 点击改变图片验证码*/
        RxView.clicks(findViewById(R.id.iv_image_code))
                .doOnNext(aVoid -> {
                    // Refreshing the image code needs the phone because it is passed to
                    // `getImageVcode`; here only emptiness and an 11-character length are checked.
                    String phone = getPhone();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.show(this, "请输入手机号码");
                        return;
                    } else if (phone.length() != 11) {
                        ToastUtil.show(this, "请输入正确的手机号");
                        return;
                    }
                    getPresenter().getImageVcode(phone);
                }).subscribe();

        /** 点击跳转站点*/
        RxView.clicks(tvSite)
                .doOnNext(aVoid -> {
                    getPhone();
                    // 跳转站点选择界面
                    Intent intent = new Intent(this, SiteSelectListActivity.class);
                    // The presenter's site list travels under "extra:site_list", and the request
                    // code 14 must equal the one tested in `onActivityResult`.
                    intent.putParcelableArrayListExtra("extra:site_list", getPresenter().getSites());
                    startActivityForResult(intent, 14);
                }).subscribe();

        /** 点击发送验证码*/
        RxView.clicks(verificationCodeBtn)
                .doOnNext(aVoid -> {
                    String phone = getPhone();
                    String imageCode = etImageCode.getText().toString().trim();
                    if (TextUtils.isEmpty(imageCode)) {
                        ToastUtil.show(this, "请输入图形验证码");
                        return;
                    } else if (TextUtils.isEmpty(unionId)) {
                        ToastUtil.show(this, "请选择站点");
                        return;
                    }
                    getPresenter().resetPasswordSendPhoneCode(phone, unionId, imageCode);
                }).subscribe();

        // 输入改变
        RxTextView.textChanges(phoneEt)
                .skipInitialValue()
                .doOnNext(charSequence -> checkInfo())
                .subscribe();
    }

    @NonNull
    private String getPhone() {
        // Trimmed and never null, so a field of only spaces counts as empty for the callers'
        // `isEmpty` checks.
        return phoneEt.getText().toString().trim();
    }


    // 检查输入框信息
    private void checkInfo() {
        Resources res = getResources();
        // Any untrimmed text enables the button; real phone validation waits for the click
        // handler.
        if (phoneEt.getText().toString().length() > 0) {
            Drawable bgBtn = res.getDrawable(R.drawable.regist_btn_select_bg);
            nextBtn.setBackgroundDrawable(bgBtn);
            nextBtn.setEnabled(true);
        } else {
            Drawable bgBtn = res.getDrawable(R.drawable.regist_btn_bg);
            nextBtn.setBackgroundDrawable(bgBtn);
            nextBtn.setEnabled(false);
        }
    }


    @NonNull
    @Override
    public ForgetPasswordPresenter createPresenter() {
        return new ForgetPasswordPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initData() {
    }


    private void startCountDown() {
        // Ticks are observed on the main thread because they call `setText`; on completion
        // `initVcode` makes the button clickable again.
        countDownTimer = CountdownUtil.start(60)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(integer -> verificationCodeBtn.setText(integer + "秒"))
                .doOnComplete(() -> initVcode())
                .subscribe();
    }

    private void stopCountDown() {
        // The null check covers `countDownView` or `onDestroy` running before any countdown was
        // started.
        if (null != countDownTimer && !countDownTimer.isDisposed()) {
            countDownTimer.dispose();
        }
    }


    /** 初始化获取验证码*/
    private void initVcode() {
        verificationCodeBtn.setClickable(true);
        verificationCodeBtn.setText("发送验证码");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `data` is read only on `RESULT_OK` with request code 14, so cancelling the picker leaves
        // the current site and `unionId` unchanged.
        if (resultCode == RESULT_OK && requestCode == 14) {
            initSiteBean(data.getParcelableExtra("extra:site_item"));
        }
    }

    private void initSiteBean(SiteBean siteItem) {
        tvSite.setText(siteItem.name);
        // This `unionId` is later sent with the SMS-code request and forwarded to
        // `SetPasswordActivity`.
        unionId = siteItem.unionId;
    }

    @Override
    public void changeStepTwoLayout() {
        stepOneLayout.setVisibility(View.GONE);
        stepTwoLayout.setVisibility(View.VISIBLE);
        // From now on the next button takes the SMS-validation branch.
        type = 1;
    }

    @Override
    public void setSite(SiteBean siteBean) {
        initSiteBean(siteBean);
        // Disabling the label and clearing its drawables stops the user from reopening the picker,
        // so the site pushed here stays fixed.
        tvSite.setEnabled(false);
        tvSite.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void setImageViewCode(Bitmap bitmap) {
        ivImageCode.setImageBitmap(bitmap);
    }

    @Override
    public void goToSetPasswordActivity(String msgId) {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        // `msgId` comes from the caller; `finish()` removes this screen, so going back from
        // `SetPasswordActivity` does not return here.
        intent.putExtra("mobile", getPhone());
        intent.putExtra("unionId", unionId);
        intent.putExtra("msgId", msgId);
        startActivity(intent);
        finish();
    }

    @Override
    public void countDownView() {
        // Non-clickable until `initVcode` runs; `stopCountDown` before `startCountDown` ensures
        // only one timer writes to the button text.
        verificationCodeBtn.setClickable(false);
        stopCountDown();
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here keeps countdown ticks from touching views after the activity is gone.
        stopCountDown();
    }
}
