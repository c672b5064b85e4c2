/*
 * In dev builds, checks a remote version endpoint and keeps at most one downloaded APK in the
 * cache directory. When the reported version code is above 383, it reuses or downloads an APK
 * named after that code and posts a FileHolder on EventBus once the file is ready. Otherwise it
 * deletes every cached APK. Two static flags act as shared global state: downloading blocks
 * overlapping downloads, and dialogShowing blocks duplicate install dialogs. showInstallDialog and
 * installApk then hand the file to the system package installer.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.base2.BaseActivity;
import app.common.EventBus;
import app.common.FileHolder;
import app.config.AppConstants;

import com.meldenex.social.SocialApp;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.ApkVersionResponse;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.FileDownloader;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;

import java.io.File;

public class AppUpdateUtil
{
    public static final String TAG = "VersionCheckUtil";
    public static final String VERSION_URL = "https://apk.example/debug/version.txt";
    /**
     * Set to true just before a download starts and cleared in each of the three listener
     * callbacks: cancel, success and error.
     */
    public static boolean downloading = false;

    // 添加忙标志位，false-空闲 true-忙
    public static boolean dialogShowing = false;

    // 忙状态检查方法
    public static boolean isDownloading()
    {
        return downloading;
    }

    // 设置忙状态方法
    public static void setDownloading(boolean busy)
    {
        downloading = busy;
    }

    /**
     * A null currentApkFile removes every cached APK.
     */
    public static void cleanApkCache(File cacheDir, File currentApkFile)
    {
        deleteOldApks(cacheDir, currentApkFile);
    }

    public static void checkVersion()
    {
        // Builds other than dev builds never send the request.
        if (!AppConstants.isDevBuild())
        {
            return;
        }

        ApiClient.getPhotoService().getVersionInfo(VERSION_URL)
                .enqueue(new ResultCallback<ApkVersionResponse>()
                {
                    @Override
                    public void onError(@NonNull Throwable t)
                    {
                        Log.e(TAG, "check version failed", t);
                    }

                    @Override
                    public void onSuccess(@NonNull ApkVersionResponse response)
                    {
                        Log.v(TAG, "latest version code is:" + response.mData.mVersionCode + " url:" + response.mData.mUrl);
                        File cacheDir = SocialApp.a().getCacheDir();
                        // 服务器版本高于本地版本 383 时下载
                        if (response.mData.mVersionCode > 383)
                        {
                            // 如果正在下载，则直接返回
                            if (isDownloading())
                            {
                                Log.v(TAG, "is downloading, return");
                                return;
                            }

                            File apkFile = new File(cacheDir, response.mData.mVersionCode + ".apk");
                            // Cleanup runs before the exists check, so only this version's APK
                            // survives. If the cache holds 384.apk and 385.apk and the server
                            // reports 385, then 384.apk is deleted and 385.apk is posted without a
                            // new download.
                            cleanApkCache(apkFile.getParentFile(), apkFile);
                            if (apkFile.exists())
                            {
                                Log.v(TAG, "already exist, no need download");
                                EventBus.getInstance().post(new FileHolder(apkFile));
                                return;
                            }

                            Log.v(TAG, "发现新版本，开始后台下载");
                            ToastUtil2.showToast("发现新版本，开始后台下载");

                            // The flag is set before the download starts so that a second response
                            // arriving during the download returns early above.
                            setDownloading(true);
                            FileDownloader.DownloadListener listener = new FileDownloader.DownloadListener()
                            {
                                @Override
                                public void onCancel()
                                {
                                    setDownloading(false); // 清除忙标志
                                }

                                @Override
                                public void onSuccess()
                                {
                                    setDownloading(false); // 下载完成，清除忙标志
                                    // The file is posted only on success; a cancelled or failed
                                    // download just clears the flag.
                                    EventBus.getInstance().post(new FileHolder(apkFile));
                                }

                                @Override
                                public void onError(Exception e)
                                {
                                    setDownloading(false); // 下载失败，清除忙标志
                                }
                            };
                            FileDownloader downloader = new FileDownloader(response.mData.mUrl, apkFile.getAbsolutePath(), 4, listener);
    
                            downloader.start();
                            return;
                        }
    
                        // No newer version was reported, so every cached APK is deleted.
                        cleanApkCache(cacheDir, null);
                    }
                });
    }

    public static void deleteOldApks(File dir, File currentApkFile)
    {
        // A null or non-directory argument does nothing.
        if (dir == null || !dir.isDirectory())
        {
            return; // 目录无效直接返回
        }

        // 遍历目录下所有文件
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, and in that case nothing is deleted.
        if (files != null) {
            for (File file : files)
            {
                // 仅处理.apk文件 && 排除当前apk
                if (!file.isFile() || !file.getName().endsWith(".apk") || file.equals(currentApkFile))
                {
                    continue;
                }

                // 删除文件并记录日志
                if (file.delete())
                {
                    System.out.println("Deleted: " + file.getName());
                }
                else
                {
                    System.out.println("Failed to delete: " + file.getName());
                }
            }
        }
    }

    public static void installApk(Context context, File apkFile)
    {
        // A missing file makes the call a no-op, with no error reported.
        if (apkFile.exists() == false)
        {
            return;
        }

        Log.v(TAG, "install " + apkFile.getAbsolutePath());

        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            apkUri = FileProvider.getUriForFile(SocialApp.a(), SocialApp.a().getPackageName()+ ".fileprovider", apkFile);
        }
        else
        {
            apkUri = Uri.fromFile(apkFile);
        }

        // 通过Intent安装APK文件(引导到安装页面, 需要用户交互)
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(apkUri);
        // The read grant lets the installer open the content URI. NEW_TASK is needed because the
        // context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setDataAndType replaces the data set above and adds the APK MIME type that the installer
        // activity matches on.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        }
        context.startActivity(intent);
    }

    public static void clearDialogFlag()
    {
        dialogShowing = false;
    }

    public static void installFromDialog(BaseActivity activity, File apkFile)
    {
        // The flag is cleared before the install intent is started, so a later dialog can still
        // appear even if startActivity throws.
        clearDialogFlag();
        installApk(activity, apkFile);
    }

    public static void showInstallDialog(BaseActivity activity, File apkFile)
    {
        // The dialog is dropped without retry if one is already showing, the file is gone, or the
        // activity is not resumed.
        if (dialogShowing)
        {
            return;
        }

        if (apkFile.exists() == false)
        {
            return;
        }

        if (activity.isActivityResumed() == false)
        {
            return;
        }

        String message = "安装包已下载完成，赶快升级到新版本试试吧";
        Runnable cancelCallback = () -> { clearDialogFlag(); };
        Runnable okCallback = () -> {
            installFromDialog(activity, apkFile);
        };
        String title = "有新版本了";
        // The dialog cannot be cancelled by back or an outside touch, so the flag is reset only
        // through the two button callbacks.
        dialogShowing = true;
        DialogUtil.showQuitConfirmDialog(activity, title, message,
                null, "升级", cancelCallback, okCallback).setCancelable(false);
    }
}
