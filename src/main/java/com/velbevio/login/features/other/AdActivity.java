/*
 * Shows an ad image read from DaoSharedPreferences with a countdown label that moves on to the
 * screen class in SplashActivity.jumpClazz when it runs out. Tapping the image opens the ad link
 * in UrlWebViewActivity and stops the countdown, tapping the label skips ahead at once, and the
 * Handler callback is removed on destroy. initialize depends on the views found in findView.
 */
package com.velbevio.login.features.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.library.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbevio.commonbusiness.R;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.feautre.webview.UrlWebViewActivity;
import com.velbevio.login.features.login.SplashActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告页
 */

public class AdActivity extends BaseActivity {


    private TextView mCountDownTv;
    private ImageView mAdIv;

    private String mUrl;
    private String mLinkUrl;
    /**
     * Seconds left, counted down once per second by runnable.
     */
    private int expiredTime = 3;

    private Handler mHandler = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Starting at 3, the label reads 3, then 2 after one second, 1 after two, and at 0
            // after three seconds the jump happens without posting again.
            expiredTime--;
            mCountDownTv.setText(expiredTime + "跳过");
            if (expiredTime == 0) {
                startIntent(SplashActivity.jumpClazz);
                finish();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle state, String bundleName) {
        setContentView(R.layout.activity_ad);

    }

    @Override
    public void findView() {

        mCountDownTv = (TextView) findViewById(R.id.count_down_tv);
        mAdIv = (ImageView) findViewById(R.id.ad_iv);


        //点击事件
        mAdIv.setOnClickListener(v -> {

            Intent intent = new Intent(this, UrlWebViewActivity.class);
            intent.putExtra("extra:url", DaoSharedPreferences.getInstance().getAdLinkUrl());
            intent.putExtra("extra:type", 1);//此处为启动广告页的webView
            startActivity(intent);
            finish();
            //移除倒计时
            mHandler.removeCallbacks(runnable);
        });

        //跳过点击事件
        mCountDownTv.setOnClickListener(v -> {
            // Skipping does not remove the countdown here; onDestroy does that once finish takes
            // effect.
            startIntent(SplashActivity.jumpClazz);
            finish();
        });

    }

    @Override
    public void initialize() {

        //获取图片
        mUrl = DaoSharedPreferences.getInstance().getAdFileUrl();
        mLinkUrl = DaoSharedPreferences.getInstance().getAdLinkUrl();

        //加载图片
        ImageLoader.getInstance().displayImage(mUrl, mAdIv);
        mCountDownTv.setText(expiredTime + "跳过");
        mHandler.postDelayed(runnable, 1000);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Removing the callback keeps a pending tick from starting the next screen after this one
        // is gone, for instance after the skip label was tapped.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


}
