/*
 * Shows an about page with a logo and the app version. Tapping the update row asks the server for
 * the latest version of the app type in APP_TYPE_NAME. If UpdateManager reports that an update is
 * needed, its reminder dialog is shown; otherwise a toast says the app is current. Page start and
 * end are reported to Umeng analytics on resume and pause.
 */
package com.velbevio.login.features;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.library.activity.BaseActivity;
import com.cydavio.library.utils.AppUtil;
import com.cydavio.library.utils.ToastUtil;
import com.cydavio.library.utils.UpdateManager;
import com.google.gson.Gson;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.utils.VelbevioImgTool;
import com.velbevio.login.R;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 应用类型名称
     */
    public static String APP_TYPE_NAME;

    /**
     * Static logo resource id that other code must set before this screen opens; otherwise it
     * keeps the int default of 0.
     */
    public static int ABOUT_LOGO;

    Gson gson = new Gson();

    @Override
    public void findView() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_logo);
        VelbevioImgTool.loadImg(this,ABOUT_LOGO,imageView);
        findViewById(R.id.update_version_layout).setOnClickListener(this);
        findViewById(R.id.grade_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.version_name_tv)).setText("版本号：" + AppUtil.getVersionName(this));
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState, String pageName) {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_version_layout) {
            checkVersion();
        }
    }

    private void checkVersion() {
        Api.checkVersion(APP_TYPE_NAME)
                .subscribe(response -> {
                    // The version info from the response is what UpdateManager compares against
                    // the installed app to decide whether an update is needed.
                    UpdateManager.Version version = response.info;
                    UpdateManager updateManager = new UpdateManager(this, version);
                    if (updateManager.checkNeedUpdate()) {
                        updateManager.showRemindDialog(false);
                    } else {
                        ToastUtil.showShortToast(this, "当前已是最新版本");
                    }
                }, throwable -> {
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are paired by TAG, and onResume and onPause time the session,
        // so every resume call needs its matching pause call.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


}
