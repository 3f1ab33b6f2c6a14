/*
 * Shows three full-page guide images in a ViewPager, then sends the user to the screen class in
 * SplashActivity.jumpClazz, marking the intent with extra:from_guide. findView builds three reused
 * page views and an adapter over them; the enter button on the last page, or the back key on any
 * page, leaves the guide. initialize clears the first-login flag as soon as the guide is set up.
 */
package com.velbevio.login.features.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cydavio.library.activity.BaseActivity;
import com.velbevio.commonbusiness.R;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.login.features.login.SplashActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    // 引导页图片资源
    int[] mGuideImageId = {R.mipmap.guide_1,
            R.mipmap.guide_2, R.mipmap.guide_3};
    private ViewPager viewPager;
    /**
     * Page views are created once and kept; the adapter adds and removes these same instances
     * rather than inflating new ones.
     */
    ArrayList<View> layouts = new ArrayList<>();//装载引导页视图的数组




    @Override
    public void onCreate(Bundle state, String bundleName) {
        setContentView(R.layout.activity_guide);

    }

    @Override
    public void findView() {

        //将需要显示的图片放到新布局的相对布局中
        View v1 = getLayoutInflater().inflate(R.layout.guide_item, null);
        View v2 = getLayoutInflater().inflate(R.layout.guide_item, null);
        View v3 = getLayoutInflater().inflate(R.layout.guide_item, null);
        layouts.add(v1);
        layouts.add(v2);
        layouts.add(v3);

        viewPager = findViewById(R.id.viewPager);

        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(View container, int position) {
                // The view is added to viewPager itself, and because the instance is cached,
                // destroyItem must remove it first, since adding a view that still has a parent
                // fails.
                View view = layouts.get(position);
                view.setBackgroundResource(mGuideImageId[position]);
                viewPager.addView(view);
                return view;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                View view = layouts.get(position);
                viewPager.removeView(view);
            }

            @Override
            public int getCount() {
                return layouts.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity check works because instantiateItem returns the page view itself as the
                // key.
                return view == object;
            }
        });

        //监听滑动到末尾
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 暂不处理
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // 滑动过程中的处理
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // 当滑动到末尾时处理
            @Override
            public void onPageSelected(int position) {
                // With three images the last index is 2, so only selecting page 2 reveals its
                // enter_btn and attaches the listener; selecting it again just sets a new
                // listener.
                if (position == mGuideImageId.length - 1) {
                    TextView tv = layouts.get(position).findViewById(
                            R.id.enter_btn);
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(v -> {
                        // 跳转界面
                        Intent intent = new Intent();
                        intent.setClass(GuideActivity.this, SplashActivity.jumpClazz);
                        intent.putExtra("extra:from_guide", true);
                        GuideActivity.this.startActivity(intent);
                        GuideActivity.this.finish();
                    });
                }
            }
        });
    }

    /**
     * The flag is cleared when the guide opens, not when the user reaches the end, so it is
     * already false even if the user leaves early.
     */
    @Override
    public void initialize() {
        //保存一个标识表示用户已经对该app有所了解
        DaoSharedPreferences.getInstance().setIsFirstLogin(false);
    }


    // 返回键跳过引导页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts the same target as the enter button, finishes, and still passes the event on
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(GuideActivity.this, SplashActivity.jumpClazz);
            intent.putExtra("extra:from_guide", true);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
