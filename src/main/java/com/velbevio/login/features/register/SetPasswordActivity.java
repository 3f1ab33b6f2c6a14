/*
 * Screen where the user types a new password twice and confirms it, either to reset a password or
 * to finish registering. The intent extras are read once into fields, and some of them are handed
 * to the presenter. The confirm button stays disabled until both fields hold text. A click then
 * checks the trimmed entries and calls the presenter. The TYPE extra picks the branch: 0 means
 * reset and any other value means registration.
 */
package com.velbevio.login.features.register;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Button;

import com.cydavio.library.mvp.BaseMvpActivity;
import com.cydavio.library.utils.ToastUtil;
import com.cydavio.library.widget.ClearEditText;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velbevio.commonbusiness.common.YqCommonConfig;
import com.velbevio.commonbusiness.common.utils.ScreenUtils;
import com.velbevio.login.R;
import com.velbevio.login.features.register.contract.SetPasswordContract;
import com.velbevio.login.features.register.presenter.SetPasswordPresenter;

public class SetPasswordActivity extends BaseMvpActivity<SetPasswordContract.View, SetPasswordPresenter>
        implements SetPasswordContract.View {
    ClearEditText pwdEt;
    ClearEditText confirmPwdEt;
    Button confirmBtn;

    private String mobile;
    private String unionId;
    /**
     * Read from the TYPE extra. The value 0 selects the password reset, and it is also the default
     * when the extra is absent. Any other value selects registration.
     */
    private int type;
    private String loginBgFileId;
    private String id;
    private String domainName;
    private String name;
    private String  appType;

    @NonNull
    @Override
    public SetPasswordPresenter createPresenter() {
        return new SetPasswordPresenter();
    }

    @Override
    public void initVariable() {
        // All extras are read here, before any click can use them; a missing string extra leaves
        // its field null.
        mobile = getIntent().getStringExtra("mobile");
        unionId = getIntent().getStringExtra("unionId");
        type = getIntent().getIntExtra("TYPE", 0);
        loginBgFileId = getIntent().getStringExtra("loginBgFileId");
        id = getIntent().getStringExtra("id");
        domainName = getIntent().getStringExtra("domainName");
        name = getIntent().getStringExtra("name");
        appType = getIntent().getStringExtra("appType");
        // Hands the site values to the presenter before any request it sends.
        getPresenter().setVariable(id, domainName, loginBgFileId, name);
    }

    @Override
    public void initView() {
        pwdEt = findViewById(R.id.pwd_et);
        confirmPwdEt = findViewById(R.id.confirm_pwd_et);
        confirmBtn = findViewById(R.id.confirm_btn);
        // The button starts disabled, and the checkInfo call at the end of this method sets its
        // real state.
        confirmBtn.setEnabled(false);

        // Tapping the login link only closes this screen.
        RxView.clicks(findViewById(R.id.layout_login))
                .doOnNext(v -> finish())
                .subscribe();

        RxView.clicks(confirmBtn)
                .doOnNext(v -> {
                    // Both entries are trimmed, so leading and trailing spaces never count toward
                    // the password. The checks run in order and stop at the first failure; for
                    // example, "abc" and "abd" pass both empty checks and fail only at the match
                    // check.
                    String pwd = pwdEt.getText().toString().trim();
                    String confirmPwd = confirmPwdEt.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd)) {
                        ToastUtil.show(this, "请输入密码");
                        return;
                    }
                    if (TextUtils.isEmpty(confirmPwd)) {
                        ToastUtil.show(this, "请再次输入密码");
                        return;
                    }
                    if (!pwd.equals(confirmPwd)) {
                        ToastUtil.show(this, "两次输入的密码不一致");
                        return;
                    }
                    if (type == 0) {
                        getPresenter().resetPassword(mobile, unionId, pwd);
                    } else {
                        // Registration sends the app type from the common config, not the appType
                        // extra, along with the fixed platform "ANDROID" and the screen size.
                        getPresenter().registerUserInfo(id, mobile, YqCommonConfig.getInstance().getAppType(),
                                unionId, pwd, "ANDROID",
                                ScreenUtils.getScreenWidthAndHeight(this));
                    }
                }).subscribe();

        // skipInitialValue drops the value emitted on subscribe, so each field triggers checkInfo
        // only on real edits.
        RxTextView.textChanges(pwdEt)
                .skipInitialValue()
                .doOnNext(charSequence -> {
                    checkInfo();
                }).subscribe();
        RxTextView.textChanges(confirmPwdEt)
                .skipInitialValue()
                .doOnNext(charSequence -> {
                    checkInfo();
                }).subscribe();
        // Sets the first enabled state and background, which the two text streams no longer do.
        checkInfo();
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvity_set_password;
    }

    /**
     * Enables the button with the selected background only when both fields hold at least one
     * character. The length is taken untrimmed, so a field holding only spaces still enables the
     * button; the click handler then trims it to empty and shows the prompt.
     */
    private void checkInfo() {
        Resources res = getResources();
        Drawable drawable;
        if (pwdEt.getText().toString().length() > 0 && confirmPwdEt.getText().toString().length() > 0) {
            drawable = res.getDrawable(R.drawable.regist_btn_select_bg);
            confirmBtn.setBackgroundDrawable(drawable);
            confirmBtn.setEnabled(true);
        } else {
            drawable = res.getDrawable(R.drawable.regist_btn_bg);
            confirmBtn.setBackgroundDrawable(drawable);
            confirmBtn.setEnabled(false);
        }

    }
}
