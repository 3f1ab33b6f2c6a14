/*
 * Shows a QMUI-styled tip dialog that starts a countdown as soon as it is constructed and reports
 * when that countdown finishes. The constructor starts the timer through CountdownUtil. Its
 * completion calls onTimeout on the main thread, which pushes 1 to the emitter captured by the
 * latest subscription to getTimeoutEvent, and onStop disposes the timer. The nested Builder
 * collects an icon type and tip text, then creates the dialog and fills its content container with
 * a spinner or status icon followed by the text.
 */
package com.cydavio.library.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.library.R;
import com.cydavio.library.utils.CountdownUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QTimeoutDialog extends QMUITipDialog {
    /**
     * Field initializers run right after super(context), so this is already true when the
     * constructor body checks it, and nothing in the class reassigns it.
     */
    private boolean enableTimeOut = true;
    private int timeout = 60;
    private Disposable countdownTimer;
    /**
     * Set in getTimeoutEvent's subscribe callback and read by onTimeout; each new subscription
     * overwrites it, so only the most recent subscriber receives the timeout signal.
     */
    private ObservableEmitter<Integer> timeoutEmitter;
    private final Context context;

    public QTimeoutDialog(Context context) {
        super(context);
        this.context = context;

        if (enableTimeOut) {
            startCountdown();
        }
    }

    @Override
    protected void onStop() {
        if (enableTimeOut) {
            stopCountdown();
        }
        super.onStop();
    }

    public Observable<Integer> getTimeoutEvent() {
        // Observable.create runs this lambda once per subscriber to store its emitter; the stream
        // never completes by itself and emits only from onTimeout.
        return Observable.create(timeoutEmitter -> this.timeoutEmitter = timeoutEmitter);
    }

    private void stopCountdown() {
        // The null check covers a stop before any timer exists, and the isDisposed check skips a
        // timer that has already finished or been disposed.
        if (countdownTimer != null && !countdownTimer.isDisposed()) {
            countdownTimer.dispose();
        }
    }

    private void startCountdown() {
        stopCountdown();

        // The countdown runs on the io scheduler but completion is observed on the main thread;
        // only completion is acted on, not the values the countdown emits.
        countdownTimer = CountdownUtil.start(timeout)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> onTimeout())
                .subscribe();
    }

    private void onTimeout() {
        // The dialog stays open here; dismissing it is left to whoever handles the emitted 1.
        timeoutEmitter.onNext(1);
    }

    /**
     * builder to build the dialog
     */
    public static class Builder {
        /**
         * Source-retention IntDef that lets lint restrict setIconType arguments to the five
         * ICON_TYPE constants; it has no runtime effect.
         */
        @IntDef({ICON_TYPE_NOTHING, ICON_TYPE_LOADING, ICON_TYPE_SUCCESS, ICON_TYPE_FAIL, ICON_TYPE_INFO})
        @Retention(RetentionPolicy.SOURCE)
        public @interface IconType {
        }

        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;
        public static final int ICON_TYPE_SUCCESS = 2;
        public static final int ICON_TYPE_FAIL = 3;
        public static final int ICON_TYPE_INFO = 4;
        @IconType
        private int mCurrentIconType = ICON_TYPE_NOTHING;
        private Context mContext;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * set the icon type
         *
         * @param iconType type
         * @return builder
         */
        public Builder setIconType(@IconType int iconType) {
            mCurrentIconType = iconType;
            return this;
        }

        /**
         * set the tips word
         *
         * @param tipWord words
         * @return builder
         */
        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public QTimeoutDialog create() {
            return create(true);
        }

        /**
         * create the dialog
         *
         * @return dialog
         */
        public QTimeoutDialog create(boolean cancelable) {
            // Constructing the dialog already starts its countdown, so the timeout clock runs from
            // creation, not from show().
            final QTimeoutDialog dialog = new QTimeoutDialog(mContext);
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.qmui_tip_dialog_layout);

            ViewGroup windowContentWrap = dialog.findViewById(R.id.contentWrap);
            if (mCurrentIconType == ICON_TYPE_LOADING) {
                QMUILoadingView loadingView = new QMUILoadingView(mContext);
                loadingView.setColor(Color.WHITE);
                loadingView.setSize(QMUIDisplayHelper.dp2px(mContext, 32));
                loadingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                windowContentWrap.addView(loadingView);
            } else if (mCurrentIconType == ICON_TYPE_SUCCESS || mCurrentIconType == ICON_TYPE_FAIL || mCurrentIconType == ICON_TYPE_INFO) {
                ImageView tipImageView = new ImageView(mContext);
                tipImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (mCurrentIconType == ICON_TYPE_SUCCESS) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.qmui_icon_notify_done);
                    tipImageView.setImageDrawable(drawable);
                } else if (mCurrentIconType == ICON_TYPE_FAIL) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.qmui_icon_notify_error);
                    tipImageView.setImageDrawable(drawable);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.qmui_icon_notify_info);
                    tipImageView.setImageDrawable(drawable);
                }
                windowContentWrap.addView(tipImageView);
            }

            // Text is added only when non-null and non-empty, so an empty tip with
            // ICON_TYPE_NOTHING leaves contentWrap empty.
            if (mTipWord != null && mTipWord.length() > 0) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin separates text from an icon above it; for example ICON_TYPE_SUCCESS
                // with tip "Saved" gives the done icon, then "Saved" 12dp below it.
                if (mCurrentIconType != ICON_TYPE_NOTHING) {
                    lp.topMargin = QMUIDisplayHelper.dp2px(mContext, 12);
                }
                textView.setLayoutParams(lp);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER);
                textView.setMaxLines(2);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.qmui_config_color_white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText(mTipWord);
                windowContentWrap.addView(textView);
            }
            return dialog;
        }
    }
}
