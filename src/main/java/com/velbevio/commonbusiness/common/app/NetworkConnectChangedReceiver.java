/*
 * Reacts to Wi-Fi network state broadcasts and, once Wi-Fi is connected, resumes an app update
 * download. checkStatus reads the stored Version, asks VelbevioUpdateManager whether an update is
 * needed, then queries the download id saved by an earlier run. download enqueues a new Wi-Fi-only
 * request once storage permission is granted and saves the new id for later checks. download uses
 * the downloadManager field that checkStatus sets, so checkStatus must run first.
 */
package com.velbevio.commonbusiness.common.app;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.velbevio.commonbusiness.common.bean.Version;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.common.utils.VelbevioUpdateManager;
import com.yanzhenjie.permission.AndPermission;

/**
 * @description 网络变化的广播
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "wifi 变化了");
        // Only this action is handled; any other broadcast is just logged and ignored.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            //获取连接信息
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // If the network info extra is absent, nothing happens.
            if (null != parcelableExtra) {
                //获取联网状态的NetWorkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                //获取的State对象则代表着连接成功与否等状态
                NetworkInfo.State state = networkInfo.getState();
                //判断网络是否已经连接
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                if (isConnected) {
                    Log.i(TAG, "wifi 连上了");
                    // Only the CONNECTED state triggers the update check; every other state only
                    // logs.
                    checkStatus(context);
                } else {
                    Log.i(TAG, "wifi 断开了");
                }
            }
        }
    }
    //自定义下载方法

    public void checkStatus(Context context){
        Version version = DaoSharedPreferences.getInstance().getVersion();
        // Without a stored version there is nothing to compare, so no download starts.
        if(null == version )return;
        VelbevioUpdateManager velbevioUpdateManager =  new VelbevioUpdateManager(context,version);
        boolean needUpdate = velbevioUpdateManager.checkNeedUpdate();
        if(!needUpdate)return;

        // This static flag is shared across manager instances and keeps a second download from
        // being enqueued while one is in progress.
        if( VelbevioUpdateManager.isDownloading ) return;

        // download reads this field later inside the permission callback, so it must be assigned
        // before download is called.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The status query below looks up the id that download stored on an earlier run.
        velbevioUpdateManager.setDownloadId(DaoSharedPreferences.getInstance().getDownloadId());

        velbevioUpdateManager.listener(new VelbevioUpdateManager.UpdateListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFail(String fail) {

            }
        });


        int status  = velbevioUpdateManager.queryDownloadStatus();
        switch (status){
            case DownloadManager.STATUS_FAILED:
                download(context);
                velbevioUpdateManager.registerReceiver();
                break;
            case DownloadManager.STATUS_PAUSED:
            // A paused or running download is left alone.
            case DownloadManager.STATUS_RUNNING:

                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                velbevioUpdateManager.unregisterReceiver();
                break;
            // A status of -1 is treated like a failure: a fresh download is enqueued and the
            // receiver is registered.
            case -1:
                download(context);
                velbevioUpdateManager.registerReceiver();
                break;
            default:
                break;
        }
    }

    /**
     * 下载系统
     */
    DownloadManager downloadManager = null;

    public void download(Context context){
        // This is the same stored version that checkStatus already found to be non-null.
        Version version = DaoSharedPreferences.getInstance().getVersion();

        Uri uri = Uri.parse(version.updateUrl);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        //仅允许在wifi下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "velbevio.apk");

        //android机器可以更改mime
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(version.updateUrl)));
        // The enqueue waits for the storage permission grant; the returned id is persisted so the
        // next checkStatus can query it.
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    //这个位置调用下载
                    long downloadId = downloadManager.enqueue(request);
                    DaoSharedPreferences.getInstance().setDownloadId(downloadId);
                })
                .start();
    }

}
