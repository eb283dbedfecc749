/*
 * Volley request that sends either a raw string body or form parameters, adds a bearer token read
 * from stored preferences, and parses the whole response with Gson into the caller's class.
 * Building the request logs the URL. If loading was asked for, it also shows a progress dialog on
 * the given context, which must be an Activity. Both a parsed response and a network error cancel
 * that dialog. Before Gson runs, the JSON status is checked, and some values clear the stored
 * login and open the login screen. Parsed objects reach the caller through the listener in
 * deliverResponse.
 */
package com.evdavex.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ggd.view.ProgressDialog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {

    /**
     * One Gson instance per request, used only in parseNetworkResponse.
     */
    private Gson mGson = new Gson();
    private Class<T> clazz;
    private Response.Listener<T> listener;
    /**
     * body and params are alternatives: the constructor used decides which one is set, and the
     * other stays null.
     */
    private String body;
    private Map<String, String> params;
    private Context context;
    /**
     * Set only when the caller asked for a dialog. While it is false, showLoading does nothing, so
     * later cancels are skipped too.
     */
    private boolean isShowLoading;
    private ProgressDialog progressDialog;

    public GsonRequest(int method, String url, Class<T> clazz, String body, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Context context, boolean isShowLoading, boolean isExit) {
        super(method, url, errorListener);
        try {
            this.clazz = clazz;
            // A null body leaves the field null, so getBody falls back to Volley's form encoding
            // of getParams.
            if (body != null) {
                this.body = body;
            }
            this.listener = listener;
            this.context = context;
            if (isShowLoading) {
                this.isShowLoading = isShowLoading;
                showLoading(isShowLoading);
            }
            Log.e("--请求接口", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form variant: params are returned by getParams and encoded by Volley's default getBody,
     * because body stays null here.
     */
    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Context context, boolean isShowLoading) {
        super(method, url, errorListener);
        try {
            this.clazz = clazz;
            if (params != null) {
                this.params = params;
            }
            this.listener = listener;
            this.context = context;
            if (isShowLoading) {
                this.isShowLoading = isShowLoading;
                showLoading(isShowLoading);
            }
            Log.e("--请求接口", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // The token is read when headers are built, not at construction, so a token saved after
        // the request was created is still sent. With no token the value is just "Bearer ".
        headers.put("Authorization", "Bearer " + SharedPreferencesUtils.get("token", ""));
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // An empty string counts as no body, the same as null.
            if (!TextUtils.isEmpty(body)) {
                return body.getBytes(getParamsEncoding());
            } else {
                return super.getBody();
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The dialog is cancelled before parsing, so it closes whether parsing succeeds or
            // throws.
            showLoading(false);
            // Decoded with the platform default charset. The response's content-type charset is
            // not consulted.
            String jsonString = new String(response.data);
            Log.e("--请求返回数据：", "1" + jsonString);
            // logOut runs before Gson, so a logged-out status still sends the user to login even
            // if the body then fails to map onto clazz. Text that is not a JSON object makes it
            // throw, and the request ends as a ParseError.
            logOut(jsonString);
            return Response.success(mGson.fromJson(jsonString, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            showLoading(false);
            Log.e("--请求返回数据：", e.toString());
            return Response.error(new ParseError(e));
        }
    }

    private void logOut(String strResult) throws JSONException {
        JSONObject jsonObject = new JSONObject(strResult);

        //未登录或过期
        int status = jsonObject.optInt("status");
        // Any other status, including a missing one that optInt reads as 0, leaves the session
        // untouched.
        if (status == 410000 || status == 410001 || status == 410002) {
            UserUtils.exit();
            JumpUtils.jumpToLogin(context);
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Network failures come here instead of parseNetworkResponse, so the dialog must also be
        // closed on this path.
        showLoading(false);
        return super.parseNetworkError(volleyError);
    }

    /**
     * The dialog is created on first use and then reused, so show and cancel act on the same
     * window.
     */
    private void showLoading(boolean isLoading) {
        if (isShowLoading) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            // This cast requires an Activity whenever loading is enabled. Any other context throws
            // ClassCastException, which the constructors and parseNetworkResponse catch.
            Activity activity = (Activity) context;
            // A finishing screen shows no new dialog but still cancels its own, so the window
            // does not outlive it.
            if (progressDialog != null && !activity.isDestroyed()) {
                if (isLoading && !activity.isFinishing()) {
                    progressDialog.show();
                } else if (!isLoading) {
                    progressDialog.cancel();
                }
            }
        }
    }
}
