/*
 * Screen base that runs the three subclass hooks straight after the platform's onCreate, passing
 * the runtime class's simple name as the page name. It owns one loading dialog that
 * showLoadingProgress builds on first use and then reuses. Showing and dismissing both check the
 * dialog's state, so repeated calls do nothing, and onDestroy dismisses it.
 */
package com.cydavio.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of the plain screens: onCreate(Bundle, String) sets the content, then findView looks up
 * the views and initialize fills them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * getClass() gives the runtime class, so the tag is the concrete subclass's name.
     */
    protected final String TAG = getClass().getSimpleName();
    private QMUITipDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate(savedInstanceState, TAG);
        findView();
        initialize();
    }

    public abstract void onCreate(Bundle savedInstanceState, String pageName);

    public abstract void findView();

    public abstract void initialize();

    public void startIntent(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void showLoadingProgress() {
        // Built only once per activity and kept for later calls.
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在加载")
                    .create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        dismissLoadingProgress();
        super.onDestroy();
    }
}
