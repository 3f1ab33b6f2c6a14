/*
 * Binds the no_conect_layout LinearLayout from a root view to WebViewActivity.noConectLayout, with
 * the single-argument constructor using the window decor view as root. unbind clears both the
 * field and the target, so a second unbind throws IllegalStateException.
 */
package com.ixnetec.witpark.features.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnetec.witpark.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a LinearLayout.
    target.noConectLayout = Utils.findRequiredViewAsType(source, R.id.no_conect_layout, "field 'noConectLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noConectLayout = null;
  }
}
