/*
 * Stand-in for the ActionSheet library (not served): a sheet of buttons at the bottom of the
 * screen with a cancel button under them, coloured by the ActionSheetStyleiOS7 attributes of the
 * activity's theme (stubs/res).
 */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActionSheet {

    private final Dialog dialog;
    private boolean handled;

    private ActionSheet(Builder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        TypedArray style = context.obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
        int background = style.getColor(R.styleable.ActionSheet_actionSheetBackground, 0xFFF2F2F2);
        int textColor = style.getColor(R.styleable.ActionSheet_actionSheetTextColor, 0xFF1E88E5);
        style.recycle();
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(background);
        for (int i = 0; i < builder.otherButtonTitles.length; i++) {
            int index = i;
            sheet.addView(button(context, builder.otherButtonTitles[i], textColor, v -> {
                handled = true;
                dialog.dismiss();
                builder.listener.onOtherButtonClick(this, index);
            }));
        }
        sheet.addView(button(context, builder.cancelButtonTitle, textColor, v -> dialog.cancel()));
        dialog.setContentView(sheet);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        dialog.setOnDismissListener(d -> builder.listener.onDismiss(this, !handled));
    }

    private static Button button(Context context, String title, int textColor, android.view.View.OnClickListener click) {
        Button button = new Button(context);
        button.setText(title);
        button.setTextColor(textColor);
        button.setOnClickListener(click);
        return button;
    }

    /**
     * The fragment manager is ignored here; the library's ActionSheet is a fragment shown through
     * it, while this stub shows a plain Dialog.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String cancelButtonTitle;
        private String[] otherButtonTitles = {};
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet(this);
            sheet.dialog.show();
            return sheet;
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
