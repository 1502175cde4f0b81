/*
 * Holds the installed app's version and the latest server-side update details in static fields.
 * setContext must run first: it stores the context used for downloads and reads the package info.
 * Until it has run, or if the lookup fails, getVersionCode and getVersionName throw
 * NullPointerException. checkUpdate fills file, serviceVers and updateDetail from UpdateInfo, and
 * downloadAndInstall starts an ApkInstallTask with the stored context.
 */
package model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import network.ApkInstallTask;

public class Version {
    public static String file;
    public static Float serviceVers;
    public static String updateDetail;
    private static PackageInfo pkgInf;
    private static Context ctx;

    public static void setContext(Context context) {
        ctx = context;
        try {
            pkgInf = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public static int getVersionCode() {
        return pkgInf.versionCode;
    }

    public static String getVersionName() {

        return pkgInf.versionName;

    }

    public interface Listener {
        void onResult(UpdateInfo info);
    }

    public static void checkUpdate(final Listener listener) {
        UpdateInfo.get(new UpdateInfo.Listener() {
            @Override
            public void onResult(UpdateInfo.Response res) {
                try {
                    // A null response or missing data ends in the catch below, which sets
                    // serviceVers to 0 so that a failed check does not leave an earlier value
                    // behind.
                    Log.d("check update", res.message);
                    // serviceVers takes the float versionSub, not the integer version field.
                    serviceVers = res.data.versionSub;
                    updateDetail=res.data.updateDetail;
                    file=res.data.file;
                    listener.onResult(res.data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    serviceVers = 0.0f;
                    listener.onResult(null);
                }
            }
        });
    }

    public static void downloadAndInstall(String url, boolean forbackground) {
        ApkInstallTask dlTask = new ApkInstallTask(ctx, url, forbackground);
        dlTask.execute();
    }

}
