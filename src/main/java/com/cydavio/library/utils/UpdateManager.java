/*
 * Checks a server-described Version against the installed versionCode, shows a dialog offering the
 * update, downloads the APK through the system DownloadManager and launches the package installer
 * once it finishes. The flow runs showRemindDialog, then showDownloadDialog, then downloadForSys,
 * which enqueues the request and registers a ContentObserver; each observer callback runs
 * queryDownloadStatus, which updates the progress bar and listener and finally calls installApk.
 * These steps share mVersion, mDownloadId, the isDownloading/isSuccess flags and one lazily built
 * dialog. A version must be set before any check, and the Context must be an Activity for the
 * dialog and permission request.
 */
package com.cydavio.library.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.cydavio.library.R;
import com.cydavio.library.activity.BaseUtils;
import com.cydavio.library.widget.HorizontalProgressBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 系统DownloadManager下载
 */

public class UpdateManager<V extends UpdateManager.Version> {

    /**
     * Used as the directory type passed to setDestinationInExternalPublicDir, so the APK lands in
     * the shared Downloads directory.
     */
    public static final String mSavePath = Environment.DIRECTORY_DOWNLOADS;
    /**
     * Static and overwritten by every constructor call, so it holds the file name of the most
     * recently created instance.
     */
    public static String APK_FILE_NAME;

    private String mApkName = null;
    /**
     * Zero means nothing is enqueued yet; cancel and status queries both key on this id.
     */
    private long mDownloadId = 0;
    /**
     * Installed version code; if the package lookup fails it stays 0, so any positive lastVersion
     * counts as newer.
     */
    private int mVersionCode = 0;
    /**
     * Lazily cached by getVersionCode; 0 doubles as the "not loaded yet" marker.
     */
    private static int mCurrVersionCode;
    private String mAppName = "";
    private String mVersionName;

    /**
     * isDownloading stops a second enqueue while one is in flight; isSuccess keeps the install
     * step to a single run even though the observer can keep firing after completion.
     */
    private boolean isDownloading = false;
    private boolean isSuccess = false;

    private Context mContext;
    private Version mVersion;
    private DownloadManager mDownloadManager;
    private Drawable mIconDrawable;
    private ContentObserver downloadObserver;

    private Dialog mVersionDialog;
    private HorizontalProgressBar mUpdateProgressBar;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private TextView mTitleTv;
    private TextView mContentTv;

    private UpdateListener checkVersionListener;

    public UpdateManager(Context context) {
        this(context, null);
    }

    /**
     * Reads code, name, label and icon of the running package once, then builds a target file name
     * of the form label + "_" + 14-digit local timestamp + ".apk".
     */
    public UpdateManager(Context context, V version) {
        this.mContext = context;
        this.mVersion = version;
        try {
            PackageManager packageManager = this.mContext.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            this.mVersionCode = packageManager.getPackageInfo(this.mContext.getPackageName(), 0).versionCode;
            mVersionName = packageManager.getPackageInfo(this.mContext.getPackageName(), 0).versionName;
            this.mAppName = packageManager.getApplicationLabel(applicationInfo).toString();
            this.mIconDrawable = applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(this.getClass(), e.getMessage());
        }
        // The timestamp gives each instance its own file name, so a file already in Downloads is
        // never the target.
        mApkName = mAppName + "_" +
                TimeUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())) +
                ".apk";
        APK_FILE_NAME = mApkName;
        this.mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setVersion(V version) {
        this.mVersion = version;
    }

    /**
     * Builds a plain Version from loose values for callers that have no Version subclass.
     */
    public void setVersion(int lastVersion, String lastVersionName, int minVersion, String updateUrl, String updateContext) {
        this.mVersion = new Version();
        mVersion.lastVersion = lastVersion;
        mVersion.lastVersionName = lastVersionName;
        mVersion.minVersion = minVersion;
        mVersion.updateUrl = updateUrl;
        mVersion.updateContext = updateContext;
    }

    /**
     * 获取程序 版本号
     *
     * @param context context
     * @return mCurrVersionCode
     */
    public static final int getVersionCode(Context context) {
        // On lookup failure the cache stays 0, so the next call tries the package manager again.
        if (mCurrVersionCode == 0) {
            try {
                mCurrVersionCode = context.getPackageManager().
                        getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error(UpdateManager.class, e.getMessage());
            }
        }
        return mCurrVersionCode;
    }

    /**
     * 显示提醒
     *
     * @param manual true 手动检查 false 自动检查
     */
    public void showRemindDialog(boolean manual) {
        // Without a pending update, the dialog only appears for a manual check, as the "already
        // newest" notice; an automatic check stays silent.
        if (!checkNeedUpdate()) {
            if (manual)
                showNoNewestDialog();
            return;
        }

        getVersionDialog();
        Resources resources = mContext.getResources();
        mTitleTv.setText(resources.getString(R.string.update_title));
        if (TextUtils.isEmpty(mVersion.updateContext)) {
            mContentTv.setText(mContext.getResources().getString(R.string.update_content, mAppName));
        } else {
            mContentTv.setText(mVersion.updateContext);
        }
        // Forced update (installed code below minVersion): cancel becomes "exit" and the dialog
        // can't be dismissed by back or by an outside touch.
        if (checkMinVersion()) {
            mCancelBtn.setText(mContext.getString(R.string.update_exit));
            mVersionDialog.setCanceledOnTouchOutside(false);
            mVersionDialog.setCancelable(false);
        } else {
            mVersionDialog.setCanceledOnTouchOutside(true);
        }

        // Cancel drops any enqueued download and, for a forced update, exits the app.
        mCancelBtn.setOnClickListener(view -> {
            getVersionDialog().dismiss();
            if (mDownloadId != 0) {
                mDownloadManager.remove(mDownloadId);
            }
            if (checkMinVersion()) {
                BaseUtils.requestExit(mContext);
            }
        });

        mConfirmBtn.setOnClickListener(view -> showDownloadDialog());
        // Routes back or outside-touch cancellation through the same cancel logic.
        getVersionDialog().setOnCancelListener(dialog -> {
            mCancelBtn.performClick();
        });

        getVersionDialog().show();
    }

    /**
     * Builds the dialog and binds every view field only on first use, so callers must go through
     * here before touching mTitleTv, mCancelBtn and the rest. The same dialog is reused
     * afterwards, so texts and listeners stay as the last caller set them.
     */
    private Dialog getVersionDialog() {
        if (mVersionDialog == null) {
            try {
                View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.version_update_dialog, null);
                ImageView thumbnailIV = view.findViewById(R.id.thumbnail_iv);
                thumbnailIV.setImageDrawable(mIconDrawable);
                mTitleTv = view.findViewById(R.id.title_tv);
                mContentTv = view.findViewById(R.id.content_tv);
                mUpdateProgressBar = view.findViewById(R.id.update_pb);
                mUpdateProgressBar.setVisibility(View.INVISIBLE);
                mCancelBtn = view.findViewById(R.id.cancel_btn);
                mConfirmBtn = view.findViewById(R.id.confirm_btn);
                mConfirmBtn.setVisibility(View.VISIBLE);
                mVersionDialog = DialogUtil.createCustomDialog(mContext, view);
            } catch (Exception e) {
                System.out.print(e);
            }
        }
        return mVersionDialog;
    }

    /**
     * Reuses the update dialog as an "up to date" notice; both buttons just close it.
     */
    private void showNoNewestDialog() {
        getVersionDialog().show();

        mTitleTv.setText(mContext.getResources().getString(R.string.update_not_newest));
        mContentTv.setText(mContext.getResources().getString(R.string.update_not_need_warn, mAppName, mVersionName));
        mConfirmBtn.setText(mContext.getResources().getString(R.string.yes));
        mConfirmBtn.setOnClickListener(view -> mVersionDialog.dismiss());

        mCancelBtn.setOnClickListener(view -> {
            isDownloading = false;
            mVersionDialog.dismiss();
        });
    }

    /**
     * With no version set, notifies the listener's onFail with null and returns false. Otherwise
     * an update is needed when lastVersion is above the installed code and also above the ignored
     * code. Example: installed 10, lastVersion 12; ignored 12 gives false, ignored 11 gives true.
     */
    public boolean checkNeedUpdate() {
        if (mVersion == null) {
            if (checkVersionListener != null) {
                checkVersionListener.onFail(null);
            }
            return false;
        }
        if (this.mVersion.lastVersion > mVersionCode) {
            DbConfig dbConfig = new DbConfig(mContext);
            return dbConfig.getVersionIgnoreCode() < this.mVersion.lastVersion;
        }
        return false;
    }

    /**
     * Re-runs showRemindDialog(false) to fill the shared dialog, then turns it into a progress
     * view before starting the download.
     */
    public void showDownloadDialog() {
        if (!checkNeedUpdate()) {
            return;
        }

        showRemindDialog(false);
        mUpdateProgressBar.setVisibility(View.VISIBLE);

        if (checkMinVersion()) {
            // Forced update: hiding confirm leaves only the exit button while downloading.
            mConfirmBtn.setVisibility(View.GONE);
        } else {
            // Optional update: confirm becomes "update in background", which closes the dialog
            // while DownloadManager keeps going.
            mConfirmBtn.setText(mContext.getResources().getString(R.string.background_update));
            mConfirmBtn.setOnClickListener(view -> {
                ToastUtil.show(mContext, R.string.background_wait);
                mVersionDialog.dismiss();
            });
        }
        downloadForSys();
    }

    /**
     * The first call builds and enqueues the request once storage permission is granted; a later
     * call while isDownloading only refreshes the status. Both branches register the observer.
     */
    private void downloadForSys() {
        if (!isDownloading) {
            isDownloading = true;
            final Uri uri = Uri.parse(mVersion.updateUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
            // MIME type is guessed from the URL's file extension; an unknown extension yields
            // null.
            String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(mVersion.updateUrl));
            request.setMimeType(mimeString);
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(mSavePath, mApkName);
            request.setTitle(mAppName);
            request.setDescription(mContext.getString(R.string.updated_form, mAppName));
            // 有存储权限则交给系统下载，否则交给浏览器打开下载地址
            PermissionUtil.with((Activity) mContext).listener((granted, requestCode) -> {
                if (granted) {
                    // The returned id is what queryDownloadStatus filters on and what cancel
                    // removes.
                    mDownloadId = mDownloadManager.enqueue(request);
                } else {
                    mVersionDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            }).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            queryDownloadStatus();
        }
        registerReceiver();
    }

    /**
     * The observer is created once and reused. new Handler() binds to the calling thread's Looper,
     * so onChange runs there. Watching the downloads URI with descendants set to true means a
     * change to any download triggers a query, which is then filtered by mDownloadId.
     */
    private void registerReceiver() {
        if (downloadObserver == null) {
            downloadObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    queryDownloadStatus();
                }
            };
        }
        mContext.getContentResolver().registerContentObserver(Uri.parse(
                "content://downloads/my_downloads"), true, downloadObserver);
    }

    /**
     * Reads this download's row and acts on its status. If nothing has been enqueued yet (id 0),
     * no row matches and nothing happens. The cursor is closed in finally on every path.
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int progress = 0;
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        LogUtil.info(getClass(), "STATUS_PAUSED");
                        break;
                    case DownloadManager.STATUS_PENDING:
                        LogUtil.info(getClass(), "STATUS_PENDING");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        LogUtil.info(getClass(), "STATUS_RUNNING");
                        int total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));//下载文件的总字节数
                        //已经下载的字节数
                        int current = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        // Example: 2,500,000 of 10,000,000 bytes gives 25. When the total is still
                        // unknown (0 or -1), progress is reported as 0.
                        progress = total > 0 ? (int) (((float) current / total) * 100) : 0;
                        if (mVersionDialog != null && mVersionDialog.isShowing()) {
                            mUpdateProgressBar.setProgress(progress);
                        }
                        if (checkVersionListener != null) {
                            checkVersionListener.onProgress(progress);
                        }
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // Completion can be reported by several observer callbacks; the flag keeps
                        // dismissal and installation to one run.
                        if (!isSuccess) {
                            isSuccess = true;
                            LogUtil.info(getClass(), "STATUS_SUCCESSFUL");
                            isDownloading = false;
                            if (checkVersionListener != null) {
                                checkVersionListener.onProgress(100);
                            }
                            if (mVersionDialog != null && mVersionDialog.isShowing()) {
                                mVersionDialog.dismiss();
                            }
                            // COLUMN_LOCAL_URI is a file URI; getPath turns it into the filesystem
                            // path installApk expects.
                            installApk(mContext, Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());

                            if (downloadObserver != null) {
                                mContext.getContentResolver().unregisterContentObserver(downloadObserver);
                            }
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        LogUtil.info(getClass(), "STATUS_FAILED");
                        // Clearing the flag lets a later showDownloadDialog enqueue a fresh
                        // request. The failed entry is removed and the observer detached.
                        isDownloading = false;
                        mDownloadManager.remove(mDownloadId);
                        if (downloadObserver != null) {
                            mContext.getContentResolver().unregisterContentObserver(downloadObserver);
                        }
                        // A failed forced update can't be skipped, so the app closes.
                        if (checkMinVersion()) {
                            tryFinish();
                        }
                        if (checkVersionListener != null) {
                            checkVersionListener.onFail(mContext.getString(R.string.update_fail));
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 忽略此版本, 强制更新无法忽略版本
     */
    public void ignoreVersion() {
        // Only a non-forced update can be ignored. The stored lastVersion makes checkNeedUpdate
        // skip this release until a higher one arrives.
        if (mVersion.minVersion <= mVersionCode) {
            DbConfig dbConfig = new DbConfig(mContext);
            dbConfig.setVersionIgnoreCode(mVersion.lastVersion);
        }
    }

    /**
     * True when the installed code is below minVersion, i.e. the update is forced; mVersion must
     * already be set.
     */
    public boolean checkMinVersion() {
        return mVersion.minVersion > mVersionCode;
    }

    private void tryFinish() {
        if (mVersionDialog != null && mVersionDialog.isShowing()) {
            mVersionDialog.dismiss();
        }
        BaseUtils.requestExit(mContext);
    }

    /**
     * Requests the storage permission group at runtime and hands the path to AppUtils.installApp
     * only when it is granted.
     */
    private void installApk(String apkPath) {
        AndPermission.with(mContext).runtime().permission(Permission.Group.STORAGE)
                .onGranted(permissions -> AppUtils.installApp(apkPath)).start();
    }

    /**
     * On Android N and later, a raw file URI can't be shared with another app, so the APK goes
     * through FileProvider with a read grant. The authority must match a FileProvider declared in
     * the manifest. Null context or empty path returns without doing anything.
     */
    private void installApk(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //通过FileProvider创建一个content类型的Uri
            Uri apkUri = FileProvider.getUriForFile(context, "com.ixnetec.witpark.fileprovider", file);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
    }

    /**
     * NEW_TASK lets the intent start from a non-Activity context; the path is parsed directly as a
     * URI.
     */
    private Intent getInstallIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The listener receives progress from 0 to 100, plus failure messages (null when no version is
     * set).
     */
    public void listener(UpdateListener listener) {
        this.checkVersionListener = listener;
    }

    public interface UpdateListener {
        void onProgress(int progress);

        void onFail(String msg);
    }

    /**
     * Update description: lastVersion is the newest available code; an installed code below
     * minVersion forces the update. updateContext, when non-empty, replaces the default dialog
     * text.
     */
    public static class Version implements Parcelable {
        public int lastVersion;
        public int minVersion;
        public String updateUrl;
        public String lastVersionName;
        public String updateContext;

        public Version() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The write order must match the read order in Version(Parcel).
            parcel.writeInt(lastVersion);
            parcel.writeInt(minVersion);
            parcel.writeString(updateUrl);
            parcel.writeString(lastVersionName);
            parcel.writeString(updateContext);
        }

        protected Version(Parcel in) {
            lastVersion = in.readInt();
            minVersion = in.readInt();
            updateUrl = in.readString();
            lastVersionName = in.readString();
            updateContext = in.readString();
        }

        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel in) {
                return new Version(in);
            }

            @Override
            public Version[] newArray(int size) {
                return new Version[size];
            }
        };
    }

    /**
     * Keeps the ignored version code in the private SharedPreferences file "version_config".
     */
    private class DbConfig {


        private static final String DB_NAME = "version_config";
        private static final String IGNORE_VERSION_CODE = "ignore_version_code";

        private Context context;

        public DbConfig(Context context) {
            this.context = context;
        }

        /**
         * Defaults to 0 when nothing was ignored, so any positive lastVersion passes the ignore
         * check.
         */
        public int getVersionIgnoreCode() {
            SharedPreferences preferences = getPreferences();
            return preferences.getInt(IGNORE_VERSION_CODE, 0);
        }

        /**
         * Accepts a float, which int arguments widen to; it is truncated back to int before
         * storing.
         */
        public void setVersionIgnoreCode(float versionCode) {
            SharedPreferences preferences = getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            // 读取时使用 getInt，必须以 int 存储
            editor.putInt(IGNORE_VERSION_CODE, (int) versionCode);
            editor.apply();
        }

        private SharedPreferences getPreferences() {
            return context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        }
    }
}
