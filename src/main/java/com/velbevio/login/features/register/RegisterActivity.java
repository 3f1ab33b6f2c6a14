/*
 * Runs the first registration screen, collecting a site and a phone number. Because
 * `isBindEventBus` returns true, `onRegisterEvent` receives `EventRegister` posts: Type 1 fills
 * `unionId` and the other site fields, and Type 2 finishes this screen. A combineLatest over the
 * phone field and the site label toggles the next button. A click revalidates the input and calls
 * `checkMobile`, after which `goToGetPhoneView` passes every stored site field to
 * `RegisterGetPhoneCodeActivity`.
 */
package com.velbevio.login.features.register;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.cydavio.library.utils.ToastUtil;
import com.cydavio.library.widget.ClearEditText;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velbevio.commonbusiness.common.event.EventRegister;
import com.velbevio.login.R;
import com.velbevio.login.features.login.AllSiteActivity;
import com.velbevio.login.features.register.contract.RegisterContract;
import com.velbevio.login.features.register.presenter.RegisterPresenter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity
        extends BaseMvpActivity<RegisterContract.View, RegisterPresenter>
        implements RegisterContract.View {
    LinearLayout baseProgressView;
    TextView tvSite;
    ClearEditText edPhone;
    Button btnNet;
    private String unionId;
    // 背景图片
    private String loginBgFileId;
    private String domainName;
    private String id;
    private String name;
    private String appType;
    /**
     * Holds the combineLatest subscription that drives the button; it is disposed in `onDestroy`.
     */
    private Disposable disposable;


    @Override
    public void initVariable() {

    }

    @Override
    public void initView() {
        baseProgressView = (LinearLayout) findViewById(R.id.base_progress_view);
        tvSite = (TextView) findViewById(R.id.tv_site);
        edPhone = (ClearEditText) findViewById(R.id.ed_phone);
        btnNet = (Button) findViewById(R.id.btn_net);
        // `checkInfo` sets a first state from the current text, but `initListener` ends by
        // disabling the button regardless.
        checkInfo();
        initListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    public void initData() {

    }

    private void initListener() {
        // 返回登录
        RxView.clicks(findViewById(R.id.layout_login))
                .doOnNext(o -> finish())
                .subscribe();

        //选择站点
        RxView.clicks(findViewById(R.id.layou_select_site))
                .doOnNext(o -> startActivity(new Intent(this, AllSiteActivity.class)))
                .subscribe();

        // 获取下一步，验证手机号
        RxView.clicks(btnNet)
                .doOnNext(o -> {
                    String phoneNum = edPhone.getText().toString();
                    // All three conditions must hold; otherwise a missing site is reported before
                    // a bad phone, since the `unionId == null` branch is tested first.
                    if (unionId != null && phoneNum.length() == 11 && RegexUtils.isMobileExact(phoneNum)) {
                        getPresenter().checkMobile(edPhone.getText().toString(), unionId);
                    } else if (unionId == null) {
                        ToastUtil.show(this, "请选择站点");
                    } else {
                        ToastUtil.show(this, "请输入正确的手机号");
                    }
                }).subscribe();

        // 编辑框检测
        disposable = Observable.combineLatest(
                RxTextView.textChanges(edPhone).skipInitialValue(),
                RxTextView.textChanges(tvSite).skipInitialValue(),
                // 自定义组合逻辑
                (charSequence, charSequence2) -> {
                    // The site counts as chosen whenever the label differs from the prompt text it
                    // starts with.
                    boolean isSite = !"请选择站点".equals(charSequence2.toString());
                    // Eleven characters are enough here; the regex check happens only on click.
                    boolean isPhone = ObjectUtils.isNotEmpty(charSequence.toString()) && 11 == charSequence.toString().length();

                    return isPhone && isSite;
                })
                .subscribe(b -> {
                    Resources res = getResources();
                    if (b) {
                        // Returning early skips reloading the drawable when the button is already
                        // in the wanted state.
                        if (btnNet.isEnabled()) return;
                        Drawable bgBtn = res.getDrawable(R.drawable.regist_btn_select_bg);
                        btnNet.setBackgroundDrawable(bgBtn);
                        btnNet.setEnabled(true);
                    } else {
                        if (!btnNet.isEnabled()) return;
                        Drawable bgBtn = res.getDrawable(R.drawable.regist_btn_bg);
                        btnNet.setBackgroundDrawable(bgBtn);
                        btnNet.setEnabled(false);
                    }
                });
        // This overrides whatever `checkInfo` set, so the button starts disabled until the
        // combined stream reports valid input.
        btnNet.setEnabled(false);
    }

    // 检查输入框信息
    private void checkInfo() {
        Resources res = getResources();
        // Enables the button for any non-empty phone and any non-empty site label; the next
        // combineLatest emission can replace this state.
        if (edPhone.getText().toString().length() > 0 && tvSite.getText().toString().length() > 0) {
            Drawable bgBtn = res.getDrawable(R.drawable.regist_btn_select_bg);
            btnNet.setBackgroundDrawable(bgBtn);
            btnNet.setEnabled(true);

        } else {
            Drawable bgBtn = res.getDrawable(R.drawable.regist_btn_bg);
            btnNet.setBackgroundDrawable(bgBtn);
            btnNet.setEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The progress view is hidden every time the screen becomes visible, including on return
        // from later screens.
        baseProgressView.setVisibility(View.GONE);
    }

    /**
     * 接收选择站点返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(EventRegister event) {

        // Only Type 1 (site data) and Type 2 (close) are handled; any other value is ignored.
        switch (event.Type) {
            case 1:
                tvSite.setText(event.name);
                unionId = event.unionId;
                loginBgFileId = event.loginBgFileId;
                domainName = event.domainName;
                id = event.id;
                name = event.name;
                appType = event.appType;
                // Re-evaluates the button now that `unionId` is set.
                checkInfo();
                break;
            case 2:
                finish();
                break;
        }
    }

    @NonNull
    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }

    /**
     * 跳转获取验证码页面
     */
    @Override
    public void goToGetPhoneView() {
        // Extra keys must match those read in `RegisterGetPhoneCodeActivity.initVariable`; this
        // screen is not finished here, so it stays below until a Type 2 event arrives.
        Intent intent = new Intent(this, RegisterGetPhoneCodeActivity.class);
        intent.putExtra("PHONE", edPhone.getText().toString());
        intent.putExtra("UNIONID", unionId);
        intent.putExtra("NAME", name);
        intent.putExtra("ID", id);
        intent.putExtra("DOMAINNAME", domainName);
        intent.putExtra("APPTYPE", appType);
        intent.putExtra("LOGINBGFILEID", loginBgFileId);
        startActivity(intent);
    }
}
