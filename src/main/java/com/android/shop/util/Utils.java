/*
 * Helpers for the shop: downloading files and pictures to local storage, decoding bitmaps over
 * HTTP, checking connectivity, recording an APK download row through the content resolver, and
 * formatting a time. downloadPictureIfNotExist hands the transfer to downloadFile. Between reads,
 * downloadFile polls ShopApplication.downloadPauseStatuses, keyed by app id, and it posts
 * ShopService.DOWNLOAD_UPDATE_PROGRESS messages to an optional Handler. startDownloadApk only
 * writes the database record and notifies observers; it transfers no bytes itself.
 */
package com.android.shop.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.android.shop.Constants;
import com.android.shop.ShopApplication;
import com.android.shop.db.Provider;
import com.android.shop.service.ShopService;
import com.melsatia.gz163.domain.AppApkInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Utils {
	private static final String TAG = "Utils";

	/**
	 * Convenience overload: it never overwrites, passes app id -1 and no Handler, so an existing
	 * file is kept and no progress is reported.
	 */
	public static boolean downloadPictureIfNotExist(String localFileName, String url) {
	    return downloadPictureIfNotExist(localFileName, url, false, -1, null);
	}

	/**
	 * Returns true only when a download ran and succeeded. An empty name or url, or an existing
	 * file with overwrite false, returns false without touching the network, so a false result
	 * does not tell a skip apart from a failure.
	 */
	public static boolean downloadPictureIfNotExist(String localFileName, String url, boolean overwrite, int appid, Handler mhandle) {

		if (TextUtils.isEmpty(localFileName)) {
            Log.e(TAG, "invalid local file name : " + localFileName);
            return false;
        }
		if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "invalid url: " + url);
            return false;
        }

		File localPicFile = new File(localFileName);
		boolean downloadPic = true;
		// Both branches call downloadFile in the same way, and downloadFile deletes the old file
		// itself. The only difference is that an existing file is skipped when overwrite is false.
		if (localPicFile.exists()) {
		    if (!overwrite) {
		        Log.d(TAG, "skip to download the picture of url " + url);
		        return false;
		    }
			downloadPic = downloadFile(url, localFileName, appid, mhandle);
			if (downloadPic) {
				return true;
			} else {
				Log.e(TAG, "fail to download the picture from url " + url);
				return false;
			}
		} else {
			downloadPic = downloadFile(url, localFileName, appid, mhandle);
			if (downloadPic) {
				return true;
			} else {
				Log.e(TAG, "fail to download the picture from url " + url);
				return false;
			}
		}
	}

	/**
	 * A null context gives false, and so does having no active network. Otherwise the result is
	 * isAvailable on the active network.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean isNetworkReady = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				isNetworkReady = ni.isAvailable();
			} else {
				isNetworkReady = false;
			}
		}
		return isNetworkReady;
	}

    /**
     * Fetches the URL with Apache HttpClient and decodes the response body. Any status other than
     * 200, a network error or a body that cannot be decoded gives null.
     */
    public static Bitmap downLoadBitmapForAndroid4(String downloadUrl) {
        Bitmap bitmap = null;
		final HttpGet request = new HttpGet(downloadUrl);
        HttpClient client = new DefaultHttpClient();
        // the timeouts hold for the request itself
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 2000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 2000);
        try {
            HttpResponse res = client.execute(request);
            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	HttpParams httpParameters = new BasicHttpParams();
                // Set the timeout in milliseconds until a connection is established.
                int timeoutConnection = 2000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                // Set the default socket timeout (SO_TIMEOUT)
                int timeoutSocket = 2000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                request.setParams(httpParameters);

                HttpConnectionParams.setConnectionTimeout(httpParameters, 2000);
                if (HttpConnectionParams.getSoTimeout(httpParameters) >= 30000) {
            		return null;
                }

            	HttpEntity entity = res.getEntity();
                InputStream in = entity.getContent();
                Bitmap decoded = BitmapFactory.decodeStream(in);
                in.close();
                bitmap = decoded;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Opens the URL directly with URL.openStream. On any failure or undecodable data it returns a
     * 1x1 RGB_565 bitmap instead of null, so callers always get a non-null Bitmap.
     */
    public static Bitmap downLoadBitmapForAndroid4(final String path, Context ctx) {
		Bitmap bitmap = null;

		try {
			URL url = new URL(path);
			InputStream in = url.openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			bitmap.setDensity(11);
			bitmap.getHeight();
		}

		return bitmap;
	}

    /**
     * Streams url into fileName in 1024-byte chunks. It returns false on a malformed URL, an I/O
     * error or an interrupt during one of its sleeps, and true otherwise.
     */
    @SuppressWarnings("deprecation")
    public static final boolean downloadFile(final String url, final String fileName, int appId, Handler mHandler) {
        Log.d(TAG, "start to download file at url: " + url);
        boolean downloadSucceeded = true;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;

        // remove the corrupt file first
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        // fileName needs a parent directory component, because getParentFile returns null for a
        // bare name.
        file.getParentFile().mkdirs();

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setAllowUserInteraction(true);

            int totalSize = conn.getContentLength();
            int curSize = 0;

            InputStream is = conn.getInputStream();
            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int count = 0;
            boolean loop = true;
            // Holds the last known pause flag for appId. A missing map entry keeps the previous
            // value, so a pause lasts until the map holds false for that id.
            Boolean pauseStatus = false;
            while (loop) {
                if (ShopApplication.downloadPauseStatuses.get(appId) != null) {
                    pauseStatus = ShopApplication.downloadPauseStatuses.get(appId);
                }
                // wait while the download of this app is paused
                while (pauseStatus) {
                    // Polls every 500 ms. An interrupt here ends the download with false.
                    Thread.sleep(500);
                    if (ShopApplication.downloadPauseStatuses.get(appId) != null) {
                        pauseStatus = ShopApplication.downloadPauseStatuses.get(appId);
                    }
                }
                count = bis.read(buff, 0, buff.length);
                if (count == -1) {
                    break;
                }
                fos.write(buff, 0, count);
                curSize += count;
                // Percentage of the advertised length: 512 of 2048 bytes gives 25. When the server
                // sends no length, totalSize is -1, so the value is negative and the loop ends
                // only at end of stream.
                int progress = (int) ((float) curSize * 100 / totalSize);
                if (mHandler != null) {
                    Message updateProgressMessage = mHandler.obtainMessage(ShopService.DOWNLOAD_UPDATE_PROGRESS);
                    updateProgressMessage.arg1 = appId;
                    updateProgressMessage.arg2 = progress;
                    updateProgressMessage.sendToTarget();
                }
                // Stops once the advertised length is reached, without waiting for end of stream.
                if (curSize == totalSize) {
                    break;
                }
                // Sleeps 10 ms after each chunk, which also lets the pause flag be checked again
                // before the next read.
                Thread.sleep(10);
            }
            bis.close();
            fos.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            downloadSucceeded = false;
        } catch (IOException e) {
            e.printStackTrace();
            downloadSucceeded = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            downloadSucceeded = false;
        } finally {
            // Runs on every path. On success the streams and connection were already closed above.
            try {
                if (bis != null) bis.close();
                if (fos != null) fos.close();
                if (conn != null) conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return downloadSucceeded;
    }

    /**
     * Replaces any download row for appid with a new one in state DOWNLOAD_STATE_NONE. When apk or
     * its url is null it returns false without touching the database. The local path is built from
     * apk.appID, while the row key comes from the appid argument.
     */
    public static boolean startDownloadApk(ContentResolver contentResolver, AppApkInfo apk, int appid) {
        boolean downloadStarted = false;

        if (apk != null && apk.url != null) {
            Log.d(TAG, "apk download url " + apk.url);
            String apkPath = Constants.APK_DIR + apk.appID + Constants.APK_SUFFIX;
            // remove the old database record first
            contentResolver.delete(Provider.CONTENT_URI_DOWNLOAD, "apk_id =" + appid, null);
            // insert a record with downloading state
            ContentValues v = new ContentValues();
            v.put("apk_id", appid);
            v.put("apk_intent", apk.intent);
            v.put("apk_url", apk.url);
            v.put("apk_local_path", apkPath);
            v.put("apk_download_state", Constants.DOWNLOAD_STATE_NONE);
            v.put("apk_new_version", 0);
            contentResolver.insert(Provider.CONTENT_URI_DOWNLOAD, v);
            // Lets observers of CONTENT_URI_DOWNLOAD pick up the new row.
            contentResolver.notifyChange(Provider.CONTENT_URI_DOWNLOAD, null);
            downloadStarted = true;
        }
        return downloadStarted;
    }

    /**
     * Prints only the minute and second fields of the date. In a zone with a whole-hour offset,
     * 65000 ms gives 01:05, and values of an hour or more wrap around. Zero or a negative value
     * gives ---.
     */
    public static String timeFormat(long time) {
        if (time <= 0) {
            return "---";
        }
        Date date = new Date(time);
        return DateFormat.format("mm:ss",date).toString();
    }

}
