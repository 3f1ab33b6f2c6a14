/*
 * Checks a server-supplied Version against the installed versionCode, shows an update dialog,
 * downloads the APK through the system DownloadManager and offers to install it. The usual path is
 * showRemindDialog, then checkNeedUpdate, then the confirm button to showDownloadDialog, then
 * downloadForSys, which enqueues after storage permission is granted. registerReceiver attaches a
 * ContentObserver whose changes run queryDownloadStatus, which pushes progress and, on success,
 * offers installation. The static flags isDownloading and isDialogExist are shared by every
 * instance, and the download id and target version persist in DaoSharedPreferences. A forced
 * update makes the dialog uncancellable and exits the app through BaseUtils.requestExit on cancel
 * or failure.
 */
package com.velbevio.commonbusiness.common.utils;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.activity.BaseUtils;
import com.cydavio.library.utils.DialogUtil;
import com.cydavio.library.utils.LogUtil;
import com.cydavio.library.utils.ToastUtil;
import com.cydavio.library.widget.HorizontalProgressBar;
import com.velbevio.commonbusiness.R;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

/**
 * 描述：版本更新模块
 */

public class VelbevioUpdateManager<V extends VelbevioUpdateManager.Version> {
    private Context mContext;
    private Version mVersion;

    /**
     * Shared by all instances. When true, downloadForSys does not enqueue a new request and only
     * queries status. It is reset on success, failure, permission denial and the cancel button of
     * the "already newest" dialog.
     */
    public static boolean isDownloading = false;
    /**
     * Keeps the install offer from opening twice when the observer fires again after success.
     * Either button of that offer clears it.
     */
    private static boolean isDialogExist = false;

    private Drawable mIconDrawable;
    private String mVersionName;

    /**
     * Directory type passed to setDestinationInExternalPublicDir, so the APK lands in the public
     * Downloads folder.
     */
    private static final String mSavePath = Environment.DIRECTORY_DOWNLOADS;
    private String mApkName = null;

    /**
     * 0 means no download is known, so the cancel button only removes the download when this is
     * nonzero.
     */
    private long mDownloadId = 0;

    /**
     * Static cache for getVersionCode. 0 means not read yet, so a failed lookup is retried on the
     * next call.
     */
    private static int mCurrVersionCode = 0;
    /**
     * Installed versionCode, compared with lastVersion and minVersion. It stays 0 if the package
     * lookup fails.
     */
    private int mVersionCode = 0;
    private String mAppName = "";
    private Dialog mVersionDialog;

    private TextView mTitleTv;
    private TextView mContentTv;
    private HorizontalProgressBar mUpdateProgressBar;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;

    private DownloadManager mDownloadManager;

    private ContentObserver downloadObserver;

    /**
     * If the package lookup throws, the error is only logged, mAppName stays "" and the file name
     * becomes ".apk".
     */
    public VelbevioUpdateManager(Context context, V mVersion) {
        this.mContext = context;
        this.mVersion = mVersion;

        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
            mVersionCode = pm.getPackageInfo(mContext.getPackageName(), 0).versionCode;
            mVersionName = pm.getPackageInfo(mContext.getPackageName(), 0).versionName;
            mAppName = pm.getApplicationLabel(applicationInfo).toString();
            mIconDrawable = applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(this.getClass(), e.getMessage());
        }

        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // An app labelled "Park", for example, downloads to "Park.apk".
        mApkName = mAppName + ".apk";
    }

    /**
     * Leaves mVersion null, so checkNeedUpdate returns false and reports onFail(null) until
     * setVersion is called.
     */
    public VelbevioUpdateManager(Context context) {
        this(context, null);
    }


    public void setVersion(V version) {
        this.mVersion = version;
    }


    /**
     * Builds a fresh Version, replacing any earlier one, from the five values.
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
     * 获取当前 versionCode
     */
    public static final int getVersionCode(Context context) {
        if (mCurrVersionCode == 0) {
            try {
                mCurrVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error(VelbevioUpdateManager.class, e.getMessage());
            }
        }
        return mCurrVersionCode;
    }


    /**
     * 显示版本信息
     *
     * @param showNewestDialog 无需更新时是否提示已是最新版本
     */
    public void showRemindDialog(boolean showNewestDialog) {
        // Nothing is shown when no update is needed, unless the caller asks for the "already
        // newest" notice.
        if (!checkNeedUpdate()) {
            if (showNewestDialog) {
                showNoNewestDialog();
            }
            return;
        }
        // Called first so the view fields exist before their text is set.
        getVersionDialog();
        Resources resources = mContext.getResources();
        mTitleTv.setText(resources.getString(R.string.update_title));
        if (TextUtils.isEmpty(mVersion.updateContext)) {
            mContentTv.setText(mContext.getResources().getString(R.string.update_content, mAppName));
        } else {
            mContentTv.setText(mVersion.updateContext);
        }

        // For a forced update, the cancel button reads "exit" and the dialog cannot be dismissed
        // with the back key or an outside touch.
        if (checkMinVersion()) {
            mCancelBtn.setText(mContext.getString(R.string.update_exit));
            mVersionDialog.setCanceledOnTouchOutside(false);
            mVersionDialog.setCancelable(false);
        } else {
            mVersionDialog.setCanceledOnTouchOutside(true);
        }

        mCancelBtn.setOnClickListener(v -> {
            getVersionDialog().dismiss();
            if (mDownloadId != 0)
                mDownloadManager.remove(mDownloadId);
            if (checkMinVersion()) {
                BaseUtils.requestExit(mContext);
            }
        });
        mConfirmBtn.setOnClickListener(v -> showDownloadDialog());
        // Back-key or outside cancellation is routed through the cancel button, so it also removes
        // the download and exits when forced.
        getVersionDialog().setOnCancelListener(dialog -> mCancelBtn.performClick());
        getVersionDialog().show();
    }

    /**
     * Inflates the dialog once and reuses it afterwards. mContext must be an Activity because of
     * the cast. showDownloadDialog relies on this reuse to turn the reminder into a progress
     * dialog.
     */
    private Dialog getVersionDialog() {
        if (null == mVersionDialog) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_version_update, null);
            mTitleTv = view.findViewById(R.id.title_tv);
            mContentTv = view.findViewById(R.id.content_tv);
            mUpdateProgressBar = view.findViewById(R.id.update_pb);
            mUpdateProgressBar.setVisibility(View.INVISIBLE);
            mCancelBtn = view.findViewById(R.id.cancel_btn);
            mConfirmBtn = view.findViewById(R.id.confirm_btn);
            mConfirmBtn.setVisibility(View.VISIBLE);
            mVersionDialog = DialogUtil.createCustomDialog(mContext, view);
        }
        return mVersionDialog;
    }

    /**
     * Reuses the update dialog with "already newest" text. show() comes first so getVersionDialog
     * has created the views.
     */
    private void showNoNewestDialog() {
        getVersionDialog().show();
        mTitleTv.setText(mContext.getResources().getString(R.string.update_not_newest));
        mContentTv.setText(mContext.getResources().getString(R.string.update_not_need_warn,
                mAppName, mVersionName));
        mConfirmBtn.setText(mContext.getResources().getString(R.string.yes));

        mConfirmBtn.setOnClickListener(v -> mVersionDialog.dismiss());
        mCancelBtn.setOnClickListener(v -> {
            VelbevioUpdateManager.isDownloading = false;
            mVersionDialog.dismiss();
        });
    }

    /**
     * 检测是否需要升级
     */
    public boolean checkNeedUpdate() {
        if (mVersion == null) {
            if (null != checkVersionListener) {
                checkVersionListener.onFail(null);
            }
            return false;
        }
        // An update is needed only if the server version is newer and has not been ignored. For
        // example, with installed 10 and lastVersion 12, an ignored code of 12 gives false and 11
        // gives true.
        if (mVersion.lastVersion > mVersionCode) {
            int versionIgnoreCode = new DbConfig(mContext).getVersionIgnoreCode();
            return versionIgnoreCode < mVersion.lastVersion;
        }
        return false;
    }

    /**
     * 显示文件下载进度框
     */
    public void showDownloadDialog() {
        // showRemindDialog(false) resets texts and listeners on the shared dialog before the
        // progress bar is shown.
        if (!checkNeedUpdate()) {
            return;
        }
        showRemindDialog(false);
        mUpdateProgressBar.setVisibility(View.VISIBLE);
        // Forced updates hide the confirm button so the dialog cannot be left. Otherwise it
        // becomes "update in background", which dismisses while the download continues.
        if (checkMinVersion()) {
            mConfirmBtn.setVisibility(View.GONE);
        } else {
            mConfirmBtn.setText(mContext.getResources().getString(R.string.background_update));
            mConfirmBtn.setOnClickListener(v -> {
                ToastUtil.show(mContext, R.string.background_wait);
                mVersionDialog.dismiss();
            });
        }
        // Restores the id saved at the last enqueue. Any status except failed or -1 (no row)
        // counts as in progress, so downloadForSys will not enqueue again. A successful old
        // download is already handled by this query.
        mDownloadId = DaoSharedPreferences.getInstance().getDownloadId();
        int status = queryDownloadStatus();
        if (status != DownloadManager.STATUS_FAILED
                && status != -1
                ) {
            isDownloading = true;
        }
        downloadForSys();
    }

    /**
     * 系统下载
     */
    public void downloadForSys() {
        // In both branches the observer is registered at the end, so later download changes keep
        // calling queryDownloadStatus.
        if (!isDownloading) {
            isDownloading = true;
            Uri resource = Uri.parse(mVersion.updateUrl);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            // Allows mobile data and Wi-Fi, including roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
            //设置文件类型
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type is taken from the URL's extension. An unknown extension yields null.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(mVersion.updateUrl));
            request.setMimeType(mimeString);
            //在通知栏中显示，默认就是显示的
            request.setShowRunningNotification(true);
            //在系统下载管理界面中显示
            request.setVisibleInDownloadsUi(true);

            //sdcard的目录下的download文件夹
            request.setDestinationInExternalPublicDir(mSavePath, mApkName);
            request.setTitle(mAppName);
            request.setDescription(mContext.getString(R.string.updated_form, mAppName));

            //将下载请求放入队列，返回下载编号
            AndPermission.with(mContext)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(data -> {
                        mDownloadId = mDownloadManager.enqueue(request);
                        DaoSharedPreferences.getInstance().setDownloadId(mDownloadId);
                        DaoSharedPreferences.getInstance().setVersionCode(mVersion.lastVersion);
                    })
                    .onDenied(data -> {
                        isDownloading = false;
                        ToastUtils.showShort("授权失败");
                    })
                    .start();
        } else {
            queryDownloadStatus();
        }
        registerReceiver();
    }

    /**
     * Id of the current system download. Set after enqueue or restored from DaoSharedPreferences
     * in showDownloadDialog.
     */
    public long getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(long downloadId) {
        this.mDownloadId = downloadId;
    }

    /**
     * Creates the observer once, on a Handler for the calling thread's Looper. It watches the
     * downloads provider, descendants included, so any change there re-queries this download's
     * status.
     */
    public void registerReceiver() {
        if (downloadObserver == null) {
            downloadObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    queryDownloadStatus();
                }
            };
        }
        // Unregistered first, so a repeated call leaves the observer registered once.
        mContext.getContentResolver().unregisterContentObserver(downloadObserver);
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
    }

    /**
     * Returns the DownloadManager status for mDownloadId. It returns -1 for no row, an unhandled
     * status, or a success that does not offer an install. The cursor is closed in finally on
     * every path.
     */
    public int queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        LogUtil.info(this.getClass(), "STATUS_PAUSED");
                        return DownloadManager.STATUS_PAUSED;
                    case DownloadManager.STATUS_PENDING:
                        LogUtil.info(this.getClass(), "STATUS_PENDING");
                        return DownloadManager.STATUS_PENDING;
                    case DownloadManager.STATUS_RUNNING:
                        LogUtil.info(this.getClass(), "STATUS_RUNNING");

                        final int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        // For example, 3,000,000 of 12,000,000 bytes gives 25. An unknown or zero
                        // total gives 0.
                        final int progress = totalSize > 0 ? (int) (((float) bytesSoFar / totalSize) * 100) : 0;
                        // The bar is updated only while the dialog is visible, but the listener
                        // gets every running update.
                        if (null != mVersionDialog && mVersionDialog.isShowing()) {
                            mUpdateProgressBar.setProgress(progress);
                        }
                        if (null != checkVersionListener) {
                            checkVersionListener.onProgress(progress);
                        }
                        return DownloadManager.STATUS_RUNNING;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        LogUtil.info(this.getClass(), "STATUS_SUCCESSFUL");
                        isDownloading = false;
                        if (null != checkVersionListener) {
                            checkVersionListener.onProgress(100);
                        }
                        if (null != mVersionDialog && mVersionDialog.isShowing()) {
                            mVersionDialog.dismiss();
                        }
                        String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        // The code saved at enqueue must be at least the lastVersion from
                        // DaoSharedPreferences.getVersion(). For example, a download started for
                        // 12 against a stored 13 gives -1 and no install offer.
                        int newVersionCode = DaoSharedPreferences.getInstance().getVersionCode();
                        int versionCode = DaoSharedPreferences.getInstance().getVersion().lastVersion;
                        int result = DownloadManager.STATUS_SUCCESSFUL;
                        if (newVersionCode >= versionCode) {
                            // The positive button installs the APK. The negative button exits only
                            // for a forced update. Both clear isDialogExist.
                            Dialog dialog = DialogUtil.createDialog(mContext, mContext.getResources().getString(R.string.download_complete), (dialog1, which) -> {
                                isDialogExist = false;
                                installApk(uriString);
                            }, (dialog1, which) -> {
                                isDialogExist = false;
                                if (checkMinVersion()) {
                                    tryFinish();
                                }
                            });
                            // The offer appears only if the downloaded file still exists and no
                            // other offer is open. A missing file makes the result -1.
                            if (new File(path).exists()) {
                                if (!isDialogExist) {
                                    isDialogExist = true;
                                    Log.e("file", "文件存在----------");
                                    dialog.show();
                                }
                            } else {
                                Log.e("file", "文件不存在---------------");
                                result = -1;
                            }
                        } else {
                            result = -1;
                        }
                        // The observer is removed after success, so no further change
                        // notifications arrive.
                        unregisterReceiver();
                        // A forced update exits here only when no install is offered; declining the offer exits too.
                        if (checkMinVersion() && result != DownloadManager.STATUS_SUCCESSFUL) {
                            tryFinish();
                        }
                        return result;
                    // The failed row is removed, so its persisted id no longer counts as in
                    // progress. A forced update exits, and the error goes to the listener or,
                    // without one, to a toast.
                    case DownloadManager.STATUS_FAILED:
                        LogUtil.info(this.getClass(), "STATUS_FAILED");
                        isDownloading = false;
                        mDownloadManager.remove(mDownloadId);
                        unregisterReceiver();
                        if (checkMinVersion()) {
                            tryFinish();
                        }
                        if (null != checkVersionListener) {
                            checkVersionListener.onFail(mContext.getString(R.string.update_fail));
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
                        }
                        return DownloadManager.STATUS_FAILED;
                    default:
                        break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Does nothing until registerReceiver has created the observer.
     */
    public void unregisterReceiver() {
        if (null != downloadObserver) {
            mContext.getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    /**
     * Only non-forced versions are recorded as ignored, so a forced update can never be skipped.
     * For example, with installed 10 and minVersion 11, nothing is stored. mVersion must not be
     * null.
     */
    public void ignoreVersion() {
        if (mVersion.minVersion <= mVersionCode) {
            DbConfig dbConfig = new DbConfig(mContext);
            dbConfig.setVersionIgnoreCode(mVersion.lastVersion);
        }
    }

    /**
     * 是否需要强制更新
     */
    public boolean checkMinVersion() {
        // Forced means the installed code is below minVersion. Installed 10 with minVersion 10
        // gives false, and minVersion 11 gives true. mVersion must not be null.
        return mVersion.minVersion > mVersionCode;
    }

    /**
     * Closes any open update dialog before asking the app to exit.
     */
    private void tryFinish() {
        if (null != mVersionDialog && mVersionDialog.isShowing()) {
            mVersionDialog.dismiss();
        }
        BaseUtils.requestExit(mContext);
    }


    /**
     * Update data from the server. lastVersion is the newest code and minVersion the lowest code
     * allowed to keep running.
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
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor, or values are read into the
            // wrong fields.
            dest.writeInt(this.lastVersion);
            dest.writeInt(this.minVersion);
            dest.writeString(this.updateUrl);
            dest.writeString(this.lastVersionName);
            dest.writeString(this.updateContext);
        }

        protected Version(Parcel in) {
            this.lastVersion = in.readInt();
            this.minVersion = in.readInt();
            this.updateUrl = in.readString();
            this.lastVersionName = in.readString();
            this.updateContext = in.readString();
        }

        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel source) {
                return new Version(source);
            }

            @Override
            public Version[] newArray(int size) {
                return new Version[size];
            }
        };

        public static void main(String[] args) {

        }
    }

    /************************ install apk *******************************/

    private void installApk(String uriString) {
        mContext.startActivity(getInstallIntent(uriString));
    }

    /**
     * From Android N on, the download's local file URI is turned into a FileProvider content URI,
     * and read permission is granted to the installer. On older versions the file URI is passed as
     * is.
     */
    private Intent getInstallIntent(String uriString) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(uriString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // a file:// address can't leave the app from N on
            // uri.getPath() takes the file path from the downloaded file's local URI. The
            // authority must match a FileProvider the app declares.
            uri = FileProvider.getUriForFile(mContext, "com.ixnetec.witpark.fileprovider", new File(uri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Optional. When null, progress goes only to the dialog and failures are shown as a toast.
     */
    private UpdateListener checkVersionListener;

    public void listener(UpdateListener listener) {
        this.checkVersionListener = listener;
    }

    /**
     * onProgress receives 0 to 100. onFail receives null when no Version is set, or the failure
     * text when the download fails.
     */
    public interface UpdateListener {
        void onProgress(int progress);

        void onFail(String msg);
    }

    /************************** sharePrefreces *********************************/
    private class DbConfig {
        private static final String DB_NAME = "version_config";
        private static final String IGNORE_VERSION_CODE = "ignore_version_code";
        private Context context;

        public DbConfig(Context context) {
            this.context = context;
        }

        public int getVersionIgnoreCode() {
            return getPreferences().getInt(IGNORE_VERSION_CODE, 0);
        }

        /**
         * The float argument is cast back to int before it is stored.
         */
        public void setVersionIgnoreCode(float code) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt(IGNORE_VERSION_CODE, (int) code);
            editor.apply();
        }

        private SharedPreferences getPreferences() {
            return context.getSharedPreferences(DB_NAME, Activity.MODE_PRIVATE);
        }
    }
}
