/*
 * Hosts a page from the app's assets in a full-screen WebView and links it both ways with native
 * code. onCreate reads the intent extras, turns on JavaScript, registers JSBridge as window.uniu
 * and then loads the page. Each finished load calls the subclass's pageFinished. Calls from the
 * page are matched by reflection against public @CalledByJS methods of the concrete subclass and
 * run on the UI thread, while nativeInvokeJS sends calls the other way. The account helpers read
 * the SDK's current user and the shared preferences file.
 */
package com.rentetor.sdk.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.util.CalledByJS;
import com.rentetor.sdk.util.LoadingDialog;
import com.rentetor.sdk.util.SharedPreferencesUtil;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载assets中的网页（extra "uri"）；网页通过 window.uniu.invoke(方法名, JSON参数数组) 调用标了 @CalledByJS 的方法，
 * 本地通过 nativeInvokeJS 调用网页的函数
 */
public abstract class BaseWebViewActivity extends Activity {
    private static final String TAG = "BaseWebViewActivity";
    protected WebView webView;
    /**
     * Set from the "autothirdlogin" extra in onCreate; it becomes empty, never null, when the
     * extra is missing.
     */
    protected String auto_login_planform = "";
    /**
     * Read raw from the "thirdLoginTags" extra, so onCreate sets it to null when the extra is
     * absent, replacing the empty default.
     */
    protected String thirdLoginTags = "";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String platform = getIntent().getStringExtra("autothirdlogin");
        auto_login_planform = platform == null ? "" : platform;
        thirdLoginTags = getIntent().getStringExtra("thirdLoginTags");
        webView = new WebView(this);
        setContentView(webView);
        // Must be on before the page loads, or neither the page's scripts nor the uniu bridge
        // would run.
        webView.getSettings().setJavaScriptEnabled(true);
        // The name "uniu" becomes window.uniu in the page; an interface added here only shows up
        // in pages loaded after this call, which is why it comes before loadUrl.
        webView.addJavascriptInterface(new JSBridge(), "uniu");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageFinished();
            }
        });
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("uri"));
    }

    /**
     * 网页加载完成
     */
    public abstract void pageFinished();

    /**
     * 调用网页中的函数，参数按JSON写入
     */
    public void nativeInvokeJS(String function, Object... args) {
        // JSONArray serializes each argument, so strings come out quoted and escaped while numbers
        // and booleans stay bare.
        JSONArray jsonArgs = new JSONArray();
        for (Object arg : args) {
            jsonArgs.put(arg);
        }
        String params = jsonArgs.toString();
        // Strips the brackets from the array text to get the argument list: function "onLogin"
        // with args ("a", 1) gives ["a",1] and the script onLogin("a",1); with no args the text is
        // [] and the script is onLogin().
        final String script = function + "(" + params.substring(1, params.length() - 1) + ")";
        // evaluateJavascript has to run on the UI thread, so posting here lets callers on any
        // thread use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public void close() {
        finish();
    }

    public void showLoading() {
        // Uses the single app-wide LoadingDialog, so showing it here replaces any loading dialog
        // already up.
        LoadingDialog.show(this);
    }

    public String getValue(String key, String defValue) {
        return SharedPreferencesUtil.getValue(this, key, defValue);
    }

    /**
     * 当前登录用户
     */
    public JSONObject userInfoToJSON() {
        // Stays an empty object when no user is logged in, so callers get {} rather than null.
        JSONObject json = new JSONObject();
        UserInfoModel user = DDianleSDK.getInstance().getUserInfo();
        if (user != null) {
            try {
                json.put("uid", user.getUId());
                json.put("username", user.getUserName());
                json.put("token", user.getToken());
                json.put("userType", user.getUserType());
                json.put("bindType", user.getBindType());
                json.put("changedPassword", user.getChangedPassword());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 把当前用户加到 accountsHistory 列表末尾（同名的先移除），最多保留 ACCOUNT_HISTORY_MAX 个
     */
    public void saveAccountHistory() {
        UserInfoModel user = DDianleSDK.getInstance().getUserInfo();
        if (user == null) {
            return;
        }
        try {
            // The stored list is the text of a JSON array of objects holding a username; the "[]"
            // default covers the first save.
            JSONArray history = new JSONArray(getValue("accountsHistory", "[]"));
            JSONArray saved = new JSONArray();
            // The list is rebuilt rather than edited in place, so the current user appears once:
            // with history [a, b, c] and user b, saved becomes [a, c] and then [a, c, b].
            for (int i = 0; i < history.length(); i++) {
                if (!user.getUserName().equals(history.getJSONObject(i).getString("username"))) {
                    saved.put(history.getJSONObject(i));
                }
            }
            saved.put(new JSONObject().put("username", user.getUserName()));
            // Trims from the front, dropping the oldest entries; with a limit of 2 the list [a, c,
            // b] becomes [c, b].
            while (saved.length() > Constant.ACCOUNT_HISTORY_MAX) {
                saved.remove(0);
            }
            SharedPreferencesUtil.saveValue(this, "accountsHistory", saved.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网页调用入口，只转发到标了 @CalledByJS 的方法，在主线程执行
     */
    private class JSBridge {
        /**
         * The WebView calls this on its own background thread, not the UI thread, hence the
         * runOnUiThread post; the page gets control back at once and receives no result.
         */
        @JavascriptInterface
        public void invoke(final String method, final String jsonArgs) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Null argument text counts as no arguments.
                        JSONArray args = new JSONArray(jsonArgs == null ? "[]" : jsonArgs);
                        // getMethods lists only public methods, inherited ones included, so a
                        // @CalledByJS method must be public; the first method matching name and
                        // argument count is used, so overloads with the same count are not told
                        // apart.
                        for (Method m : BaseWebViewActivity.this.getClass().getMethods()) {
                            if (m.getName().equals(method) && m.isAnnotationPresent(CalledByJS.class)
                                    && m.getParameterTypes().length == args.length()) {
                                Object[] values = new Object[args.length()];
                                for (int i = 0; i < values.length; i++) {
                                    // Every argument is passed as a String (getString turns
                                    // numbers into text), so target methods take String parameters
                                    // only; any other parameter type makes invoke throw, and the
                                    // catch below logs it.
                                    values[i] = args.getString(i);
                                }
                                m.invoke(BaseWebViewActivity.this, values);
                                return;
                            }
                        }
                        // Reached only when no method matched the name, the annotation and the
                        // argument count together.
                        UniuSDkLoger.e(TAG, "no @CalledByJS method " + method);
                    } catch (Exception e) {
                        UniuSDkLoger.e(TAG, "invoke " + method + " fail:" + e);
                    }
                }
            });
        }
    }
}
