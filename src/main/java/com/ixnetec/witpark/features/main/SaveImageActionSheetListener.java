package com.ixnetec.witpark.features.main;

import android.webkit.WebView;

import com.baoyz.actionsheet.ActionSheet;

class SaveImageActionSheetListener implements com.baoyz.actionsheet.ActionSheet.ActionSheetListener {

    final WebViewActivity activity;
    final WebView.HitTestResult hitTestResult;

    SaveImageActionSheetListener(WebViewActivity webViewActivity, WebView.HitTestResult data) {
        activity = webViewActivity;
        hitTestResult = data;
    }

    @Override
    public void onOtherButtonClick(com.baoyz.actionsheet.ActionSheet actionSheet, int i) {
        switch (i) {
            case 0:
                //保存图片
                activity.getPresenter().saveImgToGallery(hitTestResult.getExtra());
                break;
            default:
        }
    }

    @Override
    public void onDismiss(com.baoyz.actionsheet.ActionSheet actionSheet, boolean b) {

    }
}
