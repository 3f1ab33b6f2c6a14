package com.ixnetec.witpark.common;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.cydavio.library.app.BaseApplication;
import com.ixnetec.witpark.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.velbevio.login.features.AboutActivity;
import com.velbevio.login.features.login.LoginActivity;
import com.velbevio.login.features.login.SplashActivity;

/**
 * The app: starts the libraries, registers the screens' routes (ARouter finds none by scanning
 * without its annotation processor) and hands the login module its pictures.
 */
public class App extends BaseApplication {

    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        initRouter();

        SplashActivity.DEFAULT_IMG_BG = R.mipmap.splash_bg;
        SplashActivity.LOGIN_LOGO = R.mipmap.login_logo;
        SplashActivity.LOGIN_BG = R.mipmap.login_bg;
        AboutActivity.ABOUT_LOGO = R.mipmap.ic_launcher;
        AboutActivity.APP_TYPE_NAME = "witpark";
    }

    private void initRouter() {
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/login/loginActivity",
                RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/loginActivity", "login", null, -1, Integer.MIN_VALUE)));
    }
}
