/*
 * Custom Dialog whose three buttons, image and hint are configured through a DialogParameter and
 * whose outcome is reported as an Rx stream of string resource ids. initView reads the
 * configuration once during onCreate and also starts the optional countdown. getBtnClickEvent
 * merges the button clicks, each mapped to its own button's res id, with a timeout source. When
 * the countdown completes, onTimeout emits defaultWhenTimeout through that source, so a timeout
 * looks like a press of the chosen button.
 */
package com.cydavio.library.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.R;
import com.cydavio.library.utils.CountdownUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VelbevioDialog extends Dialog {
    private LinearLayout dialogBtnLayout;
    private TextView dialogHint;
    private Button btnNeutral;
    private Button btnNegative;
    private Button btnPositive;
    private RelativeLayout dialogImageLayout;
    private ImageView dialogImage;
    private final Context context;
    private final DialogParameter dialogParameter = new DialogParameter();
    private ObservableEmitter<Integer> timeoutEmitter;
    private int timeout = 60;
    private boolean enableTimeOut = false;
    /**
     * dialogParameter is declared above, so it is already constructed here; the id is copied once
     * and does not follow later changes to the positive res id.
     */
    private Integer defaultWhenTimeout = dialogParameter.getPositiveStrRes();
    private Disposable countdownTimer;

    public void setDefaultWhenTimeout(Integer defaultWhenTimeout) {
        this.defaultWhenTimeout = defaultWhenTimeout;
    }

    public VelbevioDialog(@NonNull Context context) {
        super(context, R.style.RxDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        initView();
    }


    private void initView() {
        dialogImageLayout = findViewById(R.id.dialog_image_layout);
        dialogImage = findViewById(R.id.dialog_image);
        dialogHint = findViewById(R.id.dialog_hint);
        dialogBtnLayout = findViewById(R.id.dialog_btn_layout);

        btnNeutral = findViewById(R.id.btn_neutral);
        btnNegative = findViewById(R.id.btn_negative);
        btnPositive = findViewById(R.id.btn_positive);

        if (dialogParameter == null) {
            return;
        }

        // A zero res id hides the matching button instead of setting its text; the same rule hides
        // the whole image layout when no image res is set.
        if (dialogParameter.getPositiveStrRes() != 0) {
            btnPositive.setText(context.getResources().getString(dialogParameter.getPositiveStrRes()));
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        if (dialogParameter.getNegativeStrRes() != 0) {
            btnNegative.setText(context.getResources().getString(dialogParameter.getNegativeStrRes()));
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        if (dialogParameter.getNeutralStrRes() != 0) {
            btnNeutral.setText(context.getResources().getString(dialogParameter.getNeutralStrRes()));
        } else {
            btnNeutral.setVisibility(View.GONE);
        }

        if (dialogParameter.getDiaImageRes() != 0) {
            dialogImage.setImageResource(dialogParameter.getDiaImageRes());
        } else {
            dialogImageLayout.setVisibility(View.GONE);
        }

        // Without a non-empty hint, whatever text the layout defines stays.
        if (ObjectUtils.isNotEmpty(dialogParameter.getHintText())) {
            dialogHint.setText(dialogParameter.getHintText());
        }

        // The countdown starts only here, so setTimeout and setEnableTimeOut take effect only if
        // called before the dialog is first created.
        if (enableTimeOut) {
            startCountdown();
        }
    }

    public int getDiaImage() {
        return diaImage;
    }

    /**
     * Writes straight to the bound view, so it works only after onCreate; the field only mirrors
     * the value for its getter and is separate from DialogParameter.
     */
    public void setDiaImage(int diaImage) {
        this.diaImage = diaImage;
        dialogImage.setImageResource(diaImage);
    }

    public String getDiaHintText() {
        return diaHintText;
    }

    public void setDiaHintText(String diaHintText) {
        this.diaHintText = diaHintText;
        dialogHint.setText(diaHintText);
    }

    public String getBtnPositiveText() {
        return btnPositiveText;
    }

    public void setBtnPositiveText(String btnPositiveText) {
        this.btnPositiveText = btnPositiveText;
        btnPositive.setText(btnPositiveText);
    }

    public String getBtnNegativeText() {
        return btnNegativeText;
    }

    public void setBtnNegativeText(String btnNegativeText) {
        this.btnNegativeText = btnNegativeText;
        btnNegative.setText(btnNegativeText);
    }

    public String getBtnNeutralText() {
        return btnNeutralText;
    }

    public void setBtnNeutralText(String btnNeutralText) {
        this.btnNeutralText = btnNeutralText;
        btnNeutral.setText(btnNeutralText);
    }

    /**
     * Mirrors of values passed to the setters above; initView never reads them.
     */
    private int diaImage;
    private String diaHintText = "";
    private String btnPositiveText = "";
    private String btnNegativeText = "";
    private String btnNeutralText = "";

    /**
     * 获取对话框的点击事件
     *
     * @return RxView 点击事件,与 Rxjava 关联
     */
    public Observable<Integer> getBtnClickEvent() {
        // Needs the views bound by onCreate; callers tell buttons apart by the emitted res id, and
        // each call makes a new timeout source whose subscription replaces timeoutEmitter.
        return Observable.merge(
                RxView.clicks(btnPositive).map(o -> dialogParameter.getPositiveStrRes()),
                RxView.clicks(btnNegative).map(o -> dialogParameter.getNegativeStrRes()),
                RxView.clicks(btnNeutral).map(o -> dialogParameter.getNeutralStrRes()),
                Observable.create(timeoutEmitter -> this.timeoutEmitter = timeoutEmitter));
    }

    public DialogParameter getDialogParameter() {
        return dialogParameter;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setEnableTimeOut(boolean enableTimeOut) {
        this.enableTimeOut = enableTimeOut;
    }

    @Override
    protected void onStop() {
        if (enableTimeOut) {
            stopCountdown();
        }
        super.onStop();
    }

    private void stopCountdown() {
        if (countdownTimer != null && !countdownTimer.isDisposed()) {
            countdownTimer.dispose();
        }
    }

    private void startCountdown() {
        // Disposing first keeps a repeated initView from leaving two countdowns running.
        stopCountdown();

        countdownTimer = CountdownUtil.start(timeout)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> onTimeout())
                .subscribe();
    }

    private void onTimeout() {
        // Runs on the main thread and emits the id chosen through setDefaultWhenTimeout, for
        // example the positive id when RxDialog enables confirm on timeout.
        timeoutEmitter.onNext(defaultWhenTimeout);
    }

}
