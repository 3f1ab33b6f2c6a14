/*
 * Wraps a VelbevioDialog in a fluent builder and turns its result into a Single. The with... and
 * set... calls write into the dialog's DialogParameter or flags, which the dialog applies only
 * when it is first created, so they belong before show(). show() then yields the string res id of
 * the first button pressed, or the chosen default on timeout.
 */
package com.cydavio.library.widget.dialog;

import android.content.Context;
import android.support.annotation.StringRes;

import io.reactivex.Single;

public class RxDialog {
    private VelbevioDialog velbevioDialog;
    private Context context;

    public RxDialog(Context context) {
        this.context = context;
        velbevioDialog = new VelbevioDialog(context);

        // Starts with back-key and outside-touch cancel both off, so the result normally comes
        // from a button or the timeout.
        velbevioDialog.setCancelable(false);
        velbevioDialog.setCanceledOnTouchOutside(false);
    }

    public Single<Integer> show() {
        // Showing first triggers onCreate, which binds the button views that getBtnClickEvent
        // attaches its click streams to.
        velbevioDialog.show();
        // The first emitted id dismisses the dialog and completes the Single, after which
        // firstOrError disposes the merged streams.
        return velbevioDialog.getBtnClickEvent()
                .doOnNext(integer -> getDialog().dismiss())
                .firstOrError();
    }

    private VelbevioDialog getDialog() {
        return velbevioDialog;
    }

    public RxDialog setType(int type) {
        velbevioDialog.getWindow().setType(type);
        return this;
    }

    public RxDialog setCancelable(boolean cancelable) {
        velbevioDialog.setCancelable(cancelable);
        return this;
    }

    public RxDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        velbevioDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public RxDialog withPositiveBtn(@StringRes int strRes) {
        velbevioDialog.getDialogParameter().setPositiveStrRes(strRes);
        return this;
    }

    public RxDialog withNegativeBtn(@StringRes int strRes) {
        velbevioDialog.getDialogParameter().setNegativeStrRes(strRes);
        return this;
    }

    public RxDialog withNeturalBtn(@StringRes int strRes) {
        velbevioDialog.getDialogParameter().setNeutralStrRes(strRes);
        return this;
    }

    public RxDialog withMessage(String hintText) {
        velbevioDialog.getDialogParameter().setHintText(hintText);
        return this;
    }

    public RxDialog withImage(int imageRes) {
        velbevioDialog.getDialogParameter().setDiaImageRes(imageRes);
        return this;
    }

    public RxDialog setTimeout(int timeout) {
        velbevioDialog.setTimeout(timeout);
        return this;
    }

    public RxDialog setConfirmQWhenTimeOut(boolean confirmWhenTimeOut) {
        velbevioDialog.setEnableTimeOut(confirmWhenTimeOut);
        // Copies the positive or negative res id as it stands now, so withPositiveBtn or
        // withNegativeBtn must be called first.
        if (confirmWhenTimeOut) velbevioDialog.setDefaultWhenTimeout(velbevioDialog.getDialogParameter().getPositiveStrRes());
        else velbevioDialog.setDefaultWhenTimeout(velbevioDialog.getDialogParameter().getNegativeStrRes());
        return this;
    }

}
