/*
 * AsyncTask that streams the file at url into update.apk in the app's external cache folder on a
 * background thread, then starts the package installer on it from the UI thread. Any download
 * error is logged and yields null, and onPostExecute then only dismisses the dialog.
 */
package network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an apk and opens the installer on it. Unless forbackground, a progress dialog shows
 * while it downloads.
 */
public class ApkInstallTask extends AsyncTask<Void, Integer, File> {
    private final Context ctx;
    private final String url;
    private final boolean forbackground;

    public ApkInstallTask(Context ctx, String url, boolean forbackground) {
        this.ctx = ctx;
        this.url = url;
        this.forbackground = forbackground;
    }

    private ProgressDialog progress;

    @Override
    protected void onPreExecute() {
        if (!forbackground) {
            // Indeterminate and not cancelable, so the user waits for the download to end.
            progress = ProgressDialog.show(ctx, null, "正在下载…", true, false);
        }
    }

    @Override
    protected File doInBackground(Void... params) {
        try {
            // A fixed name, so each download overwrites the previous one.
            File file = new File(ctx.getExternalCacheDir(), "update.apk");
            InputStream in = new URL(url).openStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            Log.e("ApkInstallTask", "download failed: " + url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (progress != null) {
            progress.dismiss();
        }
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is needed because ctx need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
