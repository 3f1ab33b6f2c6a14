/*
 * Handles the one-option sheet shown on a long press on an image in WebViewActivity. Index 0 asks
 * the presenter to save the image whose address the hit test reported through getExtra(); other
 * indexes and dismissals do nothing.
 */
package com.ixnetec.witpark.features.main;

import android.webkit.WebView;

import com.baoyz.actionsheet.ActionSheet;

class SaveImageActionSheetListener implements ActionSheet.ActionSheetListener {

    final WebViewActivity activity;
    final WebView.HitTestResult hitTestResult;

    SaveImageActionSheetListener(WebViewActivity webViewActivity, WebView.HitTestResult hitTestResult) {
        activity = webViewActivity;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                //保存图片
                activity.getPresenter().saveImgToGallery(hitTestResult.getExtra());
                break;
            default:
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }
}
