/*
 * Shows a web page for one app id. On create it asks the server, through RequestHelper, for the
 * app's page address, rewrites its flag query parameter to carry the cached phone number and/or
 * subscriber id, stores the result in preferences and loads it in a WebView behind a modal
 * progress dialog. JavaScript alerts become native dialogs, downloads are handed to another app,
 * and Back walks the web history before leaving. When a started activity returns RESULT_OK, an
 * unsubscribe request is sent, and on success the app's paid flag is cleared in the content
 * provider. Every stop reports leaving the app from a pool thread.
 */
package com.android.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.shop.db.Provider;
import com.android.shop.util.RequestHelper;
import com.android.shop.util.ThreadPool;
import com.melsatia.gz163.domain.AppWapInfo;
import com.melsatia.gz163.logic.LeaveApp;
import com.umeng.analytics.MobclickAgent;

public class WapActivity extends Activity implements View.OnClickListener,
        DownloadListener {

    private WebView mWeb;

    /**
     * Read once from the launching intent; the page request, the unsubscribe request and the leave
     * report all use it.
     */
    private int mAppId;

    /**
     * Replaced by each showProgressDialog call and set to null by dismissProgressDialog.
     */
    private ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.wap_detail);
        Log.d("dkad", "WapActivity.create");

        Intent intent = getIntent();
        // -1 when the launching intent carries no "app_id" extra.
        mAppId = intent.getIntExtra("app_id", -1);

        int type = intent.getIntExtra("app_type", -1);

        mWeb = (WebView) findViewById(R.id.web);

        // createInstance must come before getInstance; removing session cookies means each visit
        // starts without a previous login session.
        CookieSyncManager.createInstance(WapActivity.this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();

        // Emptying cache and history means canGoBack only covers pages opened during this visit.
        mWeb.clearCache(true);
        mWeb.clearHistory();
        mWeb.setDownloadListener(this);
        mWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条一点空间
        mWeb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWeb.setVerticalScrollBarEnabled(false);
        mWeb.getSettings().setJavaScriptEnabled(true);
        // Used only for pages that do not declare their own encoding.
        mWeb.getSettings().setDefaultTextEncodingName("gb2312");
        mWeb.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView the alert is handled here; the script stays blocked
            // until result.confirm runs from the only, non-cancelable button.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WapActivity.this)
                        .setTitle("温馨提示").setMessage(message)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });

        // Shown before the request; each branch of onComplete dismisses it, either at once or when
        // the page finishes loading.
        showProgressDialog();
        RequestHelper.getInstances().postRequest(mAppId, type, "",
                new RequestHelper.OnCompleteListener() {

                    @Override
                    public void onComplete(Object result) {
                        // A null result or an empty url ends with just dismissing the dialog, so
                        // the screen stays blank.
                        AppWapInfo wap = (AppWapInfo) result;
                        if (wap != null) {
                            Log.d("michael", "web" + wap.url);
                            String url = wap.url;
                            if (!TextUtils.isEmpty(wap.url)) {
                                Log.d("wap",
                                        "url = "
                                                + getTheCorrectUrl(url));
                                
                                // The same rewritten address is stored under "wapurl" and then
                                // loaded.
                                cacheURL(getTheCorrectUrl(url));
                                mWeb.loadUrl(getTheCorrectUrl(url));
                                // The dialog stays up until the first page finishes loading.
                                mWeb.setWebViewClient(new WebViewClient() {

                                    @Override
                                    public void onPageFinished(WebView view,
                                            String url) {
                                        dismissProgressDialog();
                                        super.onPageFinished(view, url);
                                    }

                                });
                            } else {
                                dismissProgressDialog();
                            }
                        } else {
                            dismissProgressDialog();
                        }
                    }
                });

        setupAppInfo(mAppId);
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first, and closes the screen only when there is nothing
        // left.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else
            super.onBackPressed();
    }

    private void setupAppInfo(int appId) {
        Cursor c = getContentResolver().query(Provider.CONTENT_URI_APP, null,
                "app_id=" + appId, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            c.getString(c.getColumnIndex("app_name"));
        }
        // Closed whenever non-null, including when the query matched no rows.
        if (c != null)
            c.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The on-screen back button follows the same rule as the hardware Back key.
        case R.id.back:
            if (mWeb.canGoBack()) {
                mWeb.goBack();
            } else {
                finish();
            }
            break;

        default:
            break;
        }
    }

    public void showProgressDialog() {
        // A new dialog on every call; it cannot be cancelled, so only dismissProgressDialog
        // removes it.
        mProgress = new ProgressDialog(WapActivity.this);
        mProgress.setMessage(WapActivity.this.getResources().getString(
                R.string.wait));
        mProgress.setCancelable(false);
        mProgress.show();
    }

    public void dismissProgressDialog() {
        // Any exception from dismiss, such as one raised while the window is going away, is
        // swallowed; nulling mProgress makes later calls do nothing.
        try {
            if (null != mProgress && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            mProgress = null;
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any activity that returns RESULT_OK triggers the
        // unsubscribe request.
        switch (resultCode) {
        case Activity.RESULT_OK:
            showProgressDialog();
            // WAP 退订请求
            RequestHelper.getInstances().postRequest(mAppId, Constants.TYPE_OUT_APP, "",
                    new RequestHelper.OnCompleteListener() {

                        @Override
                        public void onComplete(Object result) {
                            dismissProgressDialog();
                            // The listener expects a Boolean here; true means the server accepted
                            // the unsubscribe.
                            Boolean flag = (Boolean) result;
                            if (flag) {
                                onUnSubscribeSuccess(mAppId);
                            } else {
                                Log.d("michael", "failed");
                            }
                            dismissProgressDialog();
                        }
                    });
            break;

        default:
            break;
        }
    }

    private void onUnSubscribeSuccess(int appId) {
        ContentValues values = new ContentValues();
        // Marks the app unpaid in the app_id row; notifyChange lets observers of the app URI
        // reload.
        values.put("app_is_paid", 0);
        getContentResolver().update(Provider.CONTENT_URI_APP, values,
                "app_id=" + appId, null);
        getContentResolver().notifyChange(Provider.CONTENT_URI_APP, null);
        // Pressing OK closes this screen, returning the user to whatever started it.
        AlertDialog.Builder builder = new AlertDialog.Builder(WapActivity.this);
        builder.setMessage(R.string.unsubscribe_success);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on a pool thread to keep network work off the main thread; it fires on every stop,
        // not only when the screen is finished.
        ThreadPool.getInstance().executeTask(new Runnable() {

            @Override
            public void run() {
                LeaveApp leaveApp = new LeaveApp();
                leaveApp.init(RequestHelper.getInstances().getImsi(), mAppId,
                        null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics agent sees each foreground session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private String getImsi() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber id is the SIM's IMSI; it can be null when no SIM is available.
        String imsi = tm.getSubscriberId();
        return imsi;
    }

    private String getCachePhone() {
        SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
        // Falls back to an empty string when no phone number has been cached.
        String phone = sp.getString("phone", "");
        return phone;
    }

    private String getTheCorrectUrl(String address) {
        String returnUrl = null;
        Uri uri = Uri.parse(address);
        String flag = uri.getQueryParameter("flag");
        if (flag != null) {
            switch (Integer.valueOf(flag)) {
            case 0:
                returnUrl = address.replace("flag=0", "");
                break;
            case 1:
                returnUrl = address.replace("flag=1", "phone="
                        + getCachePhone());
                break;
            case 2:
                returnUrl = address.replace("flag=2", "imsi=" + getImsi());
                break;
            case 3:
                returnUrl = address.replace("flag=3", "phone="
                        + getCachePhone() + "&imsi=" + getImsi());
                break;
            }
        } else {
            returnUrl = address;
        }
        return returnUrl;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {

        // Only the url is used; the download is handed off as an ACTION_VIEW intent, so another
        // app, usually a browser, performs it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // back with no page to go back to leaves; other keys keep the page
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWeb.canGoBack())
            finish();

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * commit writes synchronously into the same preferences file that holds the cached phone
     * number.
     */
    private void cacheURL(String url){
        SharedPreferences sp = getSharedPreferences(Constants.PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("wapurl", url);
        editor.commit();
    }
}
