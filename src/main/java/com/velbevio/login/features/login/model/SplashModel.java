/*
 * Logs in with a stored app token. It builds a base URL from the stored domain name and sends it,
 * with the token, site id and the top activity's screen size, to the login API. On success the top
 * activity is finished and the main route opens with no transition. On error the failure is handed
 * to the shared HTTP error handler and the configured login route opens.
 */
package com.velbevio.login.features.login.model;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.utils.HttpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.utils.ScreenUtils;
import com.velbevio.login.common.LoginConfig;
import com.velbevio.login.features.login.contract.SplashContract;
import com.orhanobut.logger.Logger;

public class SplashModel implements SplashContract.Model {
    private String TAG = getClass().getSimpleName();


    public SplashModel() {

    }


    public void appTokeLogin(String appToken, String siteID, final Class<?> target) {
        // The domain comes from the same "LOOK" preferences that hold the token.
        String domainName = SPUtils.getInstance("LOOK").getString("domainName");
        // 补全协议头和末尾的斜杠
        if (domainName.contains("m.portal.example")) {
            domainName = "www.portal.example/mobile-web/";
            if (!domainName.contains("http")) {
                domainName = "http://" + domainName;
            }
            if (!(domainName.substring(domainName.length() - 1, domainName.length()).equals("/"))) {
                domainName = domainName + "/";
            }
        } else {
            if (!domainName.contains("http")) {
                domainName = "http://" + domainName;
            }
            if (!(domainName.substring(domainName.length() - 1, domainName.length()).equals("/"))) {
                domainName = domainName + "/";
            }

        }
        // Screen size is read from whichever activity is on top when the call starts.
        String screenWidthAndHeight = ScreenUtils.getScreenWidthAndHeight(ActivityUtils.getTopActivity());

        Api.loginWithApptoken(appToken, siteID, domainName, "ANDROID", screenWidthAndHeight, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.d(TAG + " " + response);
                // Finishes the activity on top, usually the splash, before the main route opens.
                ActivityUtils.getTopActivity().finish();
                ARouter.getInstance()
                        .build("/app/main")
                        .withTransition(0, 0)
                        .navigation();
            }


            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Logger.d(TAG + " " + response);
                // On error the top activity is not finished, so the login page opens above it.
                HttpUtils.handleError(response);
                String loginRouter = LoginConfig.getInstance().getLoginRouter();
                ARouter.getInstance()
                        .build(loginRouter)
                        .navigation();
            }
        });


    }
}
