/*
 * Application start-up runs in a fixed order: base set-up, geocoder, logger and image loader, then
 * routes, then the login module's static fields. Routes are registered before any screen can
 * navigate, and the static fields are set before a splash screen can read them. Locating begins
 * only when startLocation is called. Each fix is geocoded on its own thread, and the result is
 * posted back to the main thread. So cityCode and the listener are only read and written there.
 */
package com.ixnetec.witpark.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.cydavio.library.app.BaseApplication;
import com.ixnetec.witpark.R;
import com.ixnetec.witpark.features.main.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.velbevio.commonbusiness.common.app.OnLocationListener;
import com.velbevio.login.features.AboutActivity;
import com.velbevio.login.features.login.LoginActivity;
import com.velbevio.login.features.login.SplashActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The app: starts the libraries, registers the screens' routes (ARouter finds none by scanning
 * without its annotation processor), hands the login module its pictures and main screen, and
 * locates the device: the city code is the postal code that the Geocoder gives for the location.
 */
public class App extends BaseApplication implements LocationListener {

    /**
     * Separate from BaseApplication's own field; onCreate sets both.
     */
    private static App sInstance;
    /**
     * Built with the China locale, so addresses come in that locale.
     */
    private Geocoder geocoder;
    /**
     * Written only on the main thread; keeps its last value when a later lookup fails or has no
     * postal code.
     */
    private String cityCode;
    /**
     * One listener at a time; setting a new one replaces the old.
     */
    private OnLocationListener locationListener;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        geocoder = new Geocoder(this, Locale.CHINA);
        Logger.addLogAdapter(new AndroidLogAdapter());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Routes go in before the splash and login settings, so any later navigation finds them.
        initRouter();

        // These static fields are read by the login module's screens, so they must be set before
        // those screens start.
        SplashActivity.jumpClazz = WebViewActivity.class;
        SplashActivity.DEFAULT_IMG_BG = R.mipmap.splash_bg;
        SplashActivity.LOGIN_LOGO = R.mipmap.login_logo;
        SplashActivity.LOGIN_BG = R.mipmap.login_bg;
        AboutActivity.ABOUT_LOGO = R.mipmap.ic_launcher;
        AboutActivity.APP_TYPE_NAME = "witpark";
    }

    private void initRouter() {
        try {
            // The generated group is added by hand before init; a failure here stops start-up with
            // an IllegalStateException.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        // Maps the login path to LoginActivity in the "login" group.
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/login/loginActivity",
                RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/loginActivity", "login", null, -1, Integer.MIN_VALUE)));
        // Maps the main path to WebViewActivity in the "app" group.
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/app/main",
                RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app/main", "app", null, -1, Integer.MIN_VALUE)));
    }

    /** Starts locating; needs ACCESS_FINE_LOCATION. */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The last GPS fix is used at once, so a city code can arrive before the first update.
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            onLocationChanged(last);
        }
        // Updates come at most every 60,000 ms and after 1,000 m of movement, with callbacks on
        // the main looper.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 1000, this, Looper.getMainLooper());
    }

    public void setLocationListener(OnLocationListener listener) {
        locationListener = listener;
    }

    /** The current city's code, or null before the first location. */
    public String getCityCode() {
        return cityCode;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Created on the calling thread, but bound to the main looper so posts from the worker run
        // there.
        Handler main = new Handler(Looper.getMainLooper());
        // getFromLocation can block on network I/O, so each location gets its own worker thread.
        new Thread(() -> {
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // No address or no postal code means no update and no callback.
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getPostalCode() != null) {
                    String code = addresses.get(0).getPostalCode();
                    // Both the field and the listener are updated on the main thread.
                    main.post(() -> {
                        cityCode = code;
                        if (locationListener != null) {
                            locationListener.onLocation(code);
                        }
                    });
                }
            } catch (IOException e) {
                // Network or service failures are logged, and no callback follows.
                Logger.e(e, "geocoder");
            }
        }, "geocoder").start();
    }

    /**
     * Required by LocationListener; provider changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
