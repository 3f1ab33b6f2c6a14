package com.cydavio.library.mvp;

import android.view.View;

/**
 * Hooks that the base activities call from onCreate, in this order: getLayoutId, initVariable,
 * initView, initData.
 */
public interface IExtends {

    int getLayoutId();

    void initVariable();

    void initView();

    void initData();

    void actionFinish(View view);
}
