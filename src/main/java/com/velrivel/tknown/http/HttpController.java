/*
 * Wraps one Volley request queue for calls to the server at MEngineConf.serverUrl() and turns each
 * reply into a JSONObject for an OnRespone callback. Requests flow downward through the layers.
 * The login, user, register and upload helpers pick a token scheme, Send and tempSessionRequest
 * add a loading mask, SessionRequest adds the bearer header, and UrlConnection builds and enqueues
 * the request. Login state is shared through the MLoginManager.Oauth sessions, the stored access
 * token and the saved credentials, which later requests read when building headers or parameters.
 * Each layer re-checks connectivity first; when offline it shows a toast and returns without
 * calling any callback.
 */
package com.velrivel.tknown.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.core.AMapLocException;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.configuration.MEngineConf;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MUser;
import com.velrivel.tknown.interfaces.ComBusiness;
import com.velrivel.tknown.map.MLocationManager;
import com.velrivel.tknown.mpush.LoadOneTimeDialog;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Multipart.MForm;
import com.velrivel.tnframework.Multipart.MImageForm;
import com.velrivel.tnframework.Multipart.MultipartRequest;
import com.velrivel.tnframework.Util.AndroidUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpController {
    /**
     * Created once in the constructor from the given context; every request built here reaches
     * this queue through UrlConnection(Request).
     */
    private RequestQueue Queue;
    /**
     * Used for toasts, preferences, masks and starting activities; Send's forced-logout path runs
     * only when it is an Activity.
     */
    private Context c;
    /**
     * Failure body given to callbacks when Volley has no network response or a reply cannot be
     * parsed, so callers can read success and message the same way as from a server reply.
     */
    private final String NO_ThING_RESPONE = "{\"success\":false,\"message\":\"" + "服务器未返回任何数据,请检查服务端" + "\"}";

    public HttpController(Context c) {
        this.c = c;
        Queue = Volley.newRequestQueue(c);
    }

    //注册
    public void RequestRigister(Map<String, String> param, final OnRespone res) {
        // Registration goes through tempSessionRequest, so it uses the bearer session when logged
        // in and a client-credentials token otherwise; failures show the server's message before
        // being passed on.
        if (!enableNetwork()) return;
        tempSessionRequest(new BaseComBusiness(), "v1.0/users/register", Request.Method.POST, param, null, new OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (res != null) res.Success(responese);
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(c, error.optString("message"), Toast.LENGTH_SHORT).show();
                if (res != null) res.Failre(error);
            }
        });
    }

    /**
     * 用户使用用户名密码提交到后台登陆
     *
     * @param name     用户名
     * @param password 密码
     * @param res      返回
     */
    public void RequestLogin(ComBusiness cb, final int loginMethod, final String name, final String password, final OnRespone res, final String deviceToken) {
        // The mask comes from cb's load mask, or from a fresh BaseComBusiness when cb is null, and
        // both callbacks dismiss it before doing anything else.
        if (enableNetwork()) {
            final Dialog mask = (cb == null ? new BaseComBusiness() : cb).getLoadMask().getMask(c);
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("username", name);
            m.put("password", password);
            // Coordinates come from the last location stored on MLoginManager.Oauth; without one,
            // the literal "0" is sent for both latitude and longitude.
            m.put("loginLat", MLoginManager.Oauth.getAMapLocation() != null ? String.valueOf(MLoginManager.Oauth.getAMapLocation().getLatitude()) : "0");
            m.put("loginLng", MLoginManager.Oauth.getAMapLocation() != null ? String.valueOf(MLoginManager.Oauth.getAMapLocation().getLongitude()) : "0");
            m.put("loginSystem", "0");
            m.put("deviceToken", deviceToken);
            // loginMethod is sent as isRefresh and later picks the branch: 1 saves the entered
            // credentials, 0 checks whether the stored token has been replaced.
            m.put("isRefresh", String.valueOf(loginMethod));
            UrlConnection("v1.0/users/userLogin", Request.Method.POST, m, null, new OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    if (mask != null && mask.isShowing()) {
                        mask.dismiss();
                    }
                    // A 2xx reply can still report failure in its success flag, so that flag, not
                    // the HTTP status, decides between the toast-plus-Failre path and the token
                    // handling below.
                    if (!responese.optBoolean("success")) {
                        Toast.makeText(c, responese.optString("message"), Toast.LENGTH_SHORT).show();
                        if (res != null) res.Failre(responese);
                    } else {
                        // A successful reply must carry data.token.access_token; that token is
                        // compared with the one last stored under MMSahrePreferen.AccessToken.
                        JSONObject data = responese.optJSONObject("data");
                        String accessToken = data.optJSONObject("token").optString("access_token");
                        String oldSession = (String) SpUtil.getSpValue(c, MMSahrePreferen.AccessToken);
                        if (loginMethod == 1) {
                            AndroidUtil.savePreference(c, "YOU&YM").putString("_@", name).commit();
                            AndroidUtil.savePreference(c, "YOU&YM").putString("_?", password).commit();
                        }
                        // Example: loginMethod 0, stored token "a", new token "b" leads to the
                        // session being cleared, the saved password removed and LoadOneTimeDialog
                        // started with the other-device message; neither res callback runs in this
                        // branch. With nothing stored yet the check is skipped.
                        if (loginMethod == 0 && !accessToken.equals(oldSession) && !TextUtils.isEmpty(oldSession)) {//说明有其他设备登录了
                            MLoginManager.Oauth.setApplicationSession(null);
                            //清除密码信息
                            AndroidUtil.savePreference(c, "YOU&YM").remove("_?").commit();
                            Intent intent = new Intent(c, LoadOneTimeDialog.class);
                            intent.putExtra("exceptionInfo", c.getResources().getString(R.string.t_otherDeviceLogin));
                            // The context may not be an Activity, and starting an activity from
                            // any other context needs FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.startActivity(intent);
                        } else {
                            // The new token becomes the in-memory session read by SessionRequest's
                            // Authorization header and is also persisted for the comparison above
                            // on the next login.
                            MLoginManager.Oauth.setApplicationSession(accessToken);
                            SpUtil.setSpValue(c, MMSahrePreferen.AccessToken, accessToken);
                            String userResult = data.optString("user");
                            // The location request is asynchronous and only fills
                            // MLoginManager.Oauth for later logins; this login has already been
                            // sent.
                            if (MLoginManager.Oauth.getAMapLocation() == null) {
                                setAMapLocation(c);
                            }
                            try {
                                // A parse failure reports Failre with the original reply, while
                                // the session and token set above are kept.
                                MUser mUser = new MObjectMapperFactory<>(MUser.class).setIgnoreUnknown().readValue(userResult);
                                MLoginManager.Oauth.setMUser(mUser);
                                if (mUser != null) {
                                    // The analytics profile sign-in happens only when parsing
                                    // produced a user.
                                    MobclickAgent.onProfileSignIn(String.valueOf(mUser.getUserId()));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (res != null) res.Failre(responese);
                                return;
                            }
                            if (res != null) res.Success(responese);
                        }
                    }

                }

                @Override
                public void Failre(JSONObject error) {
                    if (mask != null && mask.isShowing()) {
                        mask.dismiss();
                    }
                    if (res != null) res.Failre(error);
                }
            });
        }
    }

    /**
     * Stores the result of one location request on MLoginManager.Oauth. A fix without extras and a
     * failure both clear the stored location, so RequestLogin then sends "0" coordinates.
     */
    private void setAMapLocation(final Context c) {
        new MLocationManager().requestLocation(c, new MLocationManager.LocationResultListener() {

            @Override
            public void LocationSuccess(AMapLocation aMapLocation) {
                if (aMapLocation.getExtras() == null) {
                    MLoginManager.Oauth.setAMapLocation(null);
                } else {
                    MLoginManager.Oauth.setAMapLocation(aMapLocation);
                }
            }

            @Override
            public void LocationFailure(AMapLocException aException) {
                MLoginManager.Oauth.setAMapLocation(null);
            }
        });
    }

    /**
     * Fetches the current user through Send, so the bearer session, mask and other-device handling
     * apply. On success the reply's data field is parsed into MUser and stored before res.Success
     * runs; a parse error goes to Failre instead.
     */
    public void RequestUser(ComBusiness cb, final OnRespone res) {
        if (enableNetwork()) {
            Send(cb, "v1.0/users/get", Request.Method.POST, null, null, new OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    String user = responese.optString("data");
                    try {
                        MUser mUser = new MObjectMapperFactory<>(MUser.class).setIgnoreUnknown().readValue(user);
                        MLoginManager.Oauth.setMUser(mUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (res != null) res.Failre(responese);
                        return;
                    }
                    if (res != null) res.Success(responese);
                }

                @Override
                public void Failre(JSONObject error) {
                    Toast.makeText(c, error.optString("message"), Toast.LENGTH_SHORT).show();
                    if (res != null) res.Failre(error);
                }
            });
        }
    }

    /**
     * Passes a null ComBusiness, so Send falls back to a BaseComBusiness mask.
     */
    public void Send(String module, final int method, Map<String, String> param, Map<String, String> header, final OnRespone res) {
        Send(null, module, method, param, header, res);
    }

    /**
     * Shows a loading mask, sends with the bearer session and dismisses the mask after the
     * caller's callback has run.
     */
    public void Send(ComBusiness cb, String module, final int method, Map<String, String> param, Map<String, String> header, final OnRespone res) {
        if (enableNetwork()) {
            final Dialog d = (cb == null ? new BaseComBusiness() : cb).getLoadMask().getMask(c);
            SessionRequest(module, method, param, header, new OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    if (res != null) res.Success(responese);
                    if (d != null && d.isShowing()) d.dismiss();
                }

                @Override
                public void Failre(JSONObject error) {
                    // Any failure without an error_description goes to res unchanged; in the
                    // branch below res is not called at all.
                    if (!TextUtils.isEmpty(error.optString("error_description"))) {//代表当前用户再其他设备上登陆
                        // The forced logout finishes the current screen, so it runs only when the
                        // context is an Activity.
                        if (!(c instanceof Activity)) return;

                        // Clearing the session and the saved password makes the user sign in again
                        // on the MLogin screen started below, and finishing the current Activity
                        // removes the screen that was using the old session.
                        MLoginManager.Oauth.setApplicationSession(null);
                        AndroidUtil.savePreference(c, "YOU&YM").remove("_?").commit();
                        Toast toast = Toast.makeText(c, "当前账号在其他设备登陆", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        Intent intent = new Intent(c, MLogin.class);
                        c.startActivity(intent);
                        ((Activity) c).finish();
                    } else {
                        if (res != null) res.Failre(error);
                    }
                    if (d != null && d.isShowing()) d.dismiss();
                }
            });
        }
    }

    /**
     * 携带session的网络请求
     */
    public void SessionRequest(String module, int method, Map<String, String> param, Map<String, String> header, final OnRespone res) {
        // Adds the bearer header from the current application session and passes both callbacks
        // straight through. It shows no mask and does no other-device handling; Send layers those
        // on top.
        if (enableNetwork()) {
            HashMap<String, String> h = new HashMap<String, String>();
            h.put("Authorization", "Bearer " + MLoginManager.Oauth.getApplicationSession());
            // Caller headers are merged after Authorization, so a caller-supplied Authorization
            // entry replaces the bearer one.
            if (header != null) {
                h.putAll(header);
            }
            UrlConnection(module, method, param, h, new OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    if (res != null) res.Success(responese);
                }

                @Override
                public void Failre(JSONObject error) {
                    if (res != null) res.Failre(error);
                }
            });
        }
    }

    /**
     * 没有打开session的携带模式
     *
     * @param module 请求连接
     * @param method 模式
     * @param param  参数
     * @param header 头
     * @param res    返回
     */
    public void tempSessionRequest(@NonNull final ComBusiness cb, final String module, final int method, final Map<String, String> param, final Map<String, String> header, final OnRespone res) {
        // Chooses the token by login state. Logged-in users go through Send with the bearer
        // session; others use a client-credentials token sent as an access_token parameter.
        if (!enableNetwork()) return;

        if (MLoginManager.getInstance().isLogin()) {
            Send(cb, module, method, param, header, res);
        } else {//临时session
            // With no temporary token yet, one is fetched with a GET and stored, and this method
            // is called again with the same arguments so that the stored token is used.
            if (MLoginManager.Oauth.getTempApplicationSession() == null) {
                UrlConnection("oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=client_credentials", Request.Method.GET, null, null, new OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        MLoginManager.Oauth.setTempApplicationSession(responese.optString("access_token"));
                        tempSessionRequest(cb, module, method, param, header, res);
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        if (error != null) {
                            System.out.print("获取临时密匙错误:" + error.opt("error"));
                        }
                        if (res != null) res.Failre(error);
                    }
                });
            } else {
                // cb must be non-null here because its mask is taken without the BaseComBusiness
                // fallback that Send uses.
                final Dialog d = cb.getLoadMask().getMask(c);
                HashMap<String, String> pa = new HashMap<String, String>();
                // The token is put first and param merged after, so a caller param named
                // access_token overrides it. For GET this map becomes the query string, e.g.
                // {access_token=t, id=5} gives "?access_token=t&id=5&" in HashMap order.
                pa.put("access_token", MLoginManager.Oauth.getTempApplicationSession());
                if (param != null) {
                    pa.putAll(param);
                }
                UrlConnection(module, method, pa, header, new OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        if (res != null) res.Success(responese);
                        if (d != null && d.isShowing()) d.dismiss();
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        if (res != null) res.Failre(error);
                        if (d != null && d.isShowing()) d.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Builds one StringRequest against MEngineConf.serverUrl() plus the module path and enqueues
     * it. Any reply that parses as JSON goes to Success whatever its success flag says;
     * unparseable replies and Volley errors go to Failre.
     */
    public void UrlConnection(String Url, final int method, final Map<String, String> param, final Map<String, String> header, final OnRespone res) {
        if (!enableNetwork()) return;

        // For GET the params are appended to the URL, e.g. Url "a/b" with {x=1} becomes
        // "a/b?x=1&"; for other methods the URL stays as given and the params travel through
        // getParams below.
        String s1 = method == Request.Method.GET ? Url + stitchingParameters(param) : Url;
        StringRequest q = new StringRequest(method, MEngineConf.serverUrl() + s1, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    if (res != null) {
                        // An empty or non-JSON body throws JSONException and is reported as the
                        // fixed no-data failure instead.
                        JSONObject j = new JSONObject(s);
                        res.Success(j);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (res != null) res.Failre(noThingResponse());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    if (volleyError != null && res != null) {
                        JSONObject e;
                        // Without a network response there is no body, so the fixed failure JSON
                        // is used. Otherwise the error body bytes are decoded with the platform
                        // charset and parsed, and a non-JSON body falls to the catch below.
                        if (volleyError.networkResponse == null) {
                            e = new JSONObject(NO_ThING_RESPONE);
                        } else {
                            e = new JSONObject(new String(volleyError.networkResponse.data));
                        }
                        res.Failre(e);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (res != null) res.Failre(noThingResponse());
                }
            }
        }) {
            // Returning the caller's map replaces Volley's default headers entirely; null keeps
            // the default.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (header != null) {
                    return header;
                }
                return super.getHeaders();
            }

            // Returned for every method, including GET, where the same values are already in the
            // URL.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (param != null) {
                    return param;
                }
                return super.getParams();
            }
        };
        // 5000 ms initial timeout, one retry and multiplier 1.0, so the retry waits up to 5000 +
        // 5000 × 1.0 = 10000 ms.
        q.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        UrlConnection(q);
    }

    /**
     * Callback pair for the request methods here. Success receives any reply that parsed as JSON,
     * so callers that care must still check its success flag.
     */
    public interface OnRespone {
        void Success(JSONObject responese);

        void Failre(JSONObject error);
    }

    /**
     * 上传图片
     *
     * @param module      地址模块
     * @param webImageDir 存贮文件夹
     * @param param       参数
     * @param header      头
     * @param res         返回
     */
    public void SingleImageUploadConnection(final ComBusiness comBusiness, String module, String webImageDir, String filePath, Map<String, String> param, Map<String, String> header, OnRespone res) {
        // Wraps the single file as an image form under the field name "file" and delegates to
        // ImageUploadConnection.
        final List<MForm> paths = new ArrayList<MForm>();
        paths.add(new MImageForm(filePath, "file"));
        ImageUploadConnection(comBusiness, module, webImageDir, paths, param, header, res);
    }

    /**
     * 上传一到多的图片
     *
     * @param module      地址模块
     * @param webImageDir 存贮文件夹
     * @param webParam    服务器图片对应的参数   数组类型传的也是同一个    photo  photo
     * @param filePath    本地图片地址
     * @param param       参数
     * @param header      头
     * @param res         返回
     */
    public void MultiImageUploadConnection(final ComBusiness comBusiness, String module, String webImageDir, String webParam, ArrayList<String> filePath, Map<String, String> param, Map<String, String> header, OnRespone res) {
        // Stays null when filePath is null or empty, and that null is passed on as the file list;
        // every image shares the one field name webParam.
        ArrayList<MForm> datas = null;
        if (filePath != null && filePath.size() > 0) {
            datas = new ArrayList<MForm>();
            for (String file : filePath) {
                MImageForm imageForm = new MImageForm(file, webParam);
                datas.add(imageForm);
            }
        }
        ImageUploadConnection(comBusiness, module, webImageDir, datas, param, header, res);
    }

    /**
     * 上传一到多的图片  服务器按照数组的方式接收
     *
     * @param module      地址模块
     * @param webImageDir 存贮文件夹
     * @param filePath    本地图片地址
     * @param param       参数
     * @param header      头
     * @param res         返回
     */
    public void MultiImageUploadConnection(final ComBusiness comBusiness, String module, String webImageDir, ArrayList<String> filePath, Map<String, String> param, Map<String, String> header, OnRespone res) {
        // Uses "photo" as the shared field name for every image.
        MultiImageUploadConnection(comBusiness, module, webImageDir, "photo", filePath, param, header, res);
    }

    //链接服务区上传图片
    public void ImageUploadConnection(@NonNull final ComBusiness comBusiness, String module, String webImageDir, final List<MForm> files, Map<String, String> param, Map<String, String> header, final OnRespone res) {
        if (enableNetwork()) {
            // comBusiness must be non-null since its mask is used without a fallback; both
            // listeners dismiss it before reporting the result.
            final Dialog d = comBusiness.getLoadMask().getMask(c);
            HashMap<String, String> p = new HashMap<String, String>();
            // catalog carries webImageDir and is put before param, so a caller param named catalog
            // replaces it; headers follow the same bearer-then-merge order as SessionRequest.
            p.put("catalog", webImageDir);
            if (param != null) {
                p.putAll(param);
            }
            HashMap<String, String> h = new HashMap<String, String>();
            h.put("Authorization", "Bearer " + MLoginManager.Oauth.getApplicationSession());
            if (header != null) {
                h.putAll(header);
            }
            Log.i("cmf", p.toString() + "图片请求的参数");
            MultipartRequest imageRequest = new MultipartRequest(MEngineConf.serverUrl() + module,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            try {
                                if (d != null) {
                                    d.dismiss();
                                }
                                if (volleyError != null && res != null) {
                                    JSONObject e;
                                    // Same error handling as UrlConnection: no network response
                                    // gives the fixed failure JSON, otherwise the error body is
                                    // parsed.
                                    if (volleyError.networkResponse == null) {
                                        e = new JSONObject(NO_ThING_RESPONE);
                                    } else {
                                        e = new JSONObject(new String(volleyError.networkResponse.data));
                                    }
                                    if (res != null) {
                                        res.Failre(e);
                                    }
                                    Log.i("cmf", "上传失败结果:" + e.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (res != null) res.Failre(noThingResponse());
                            }
                        }
                    }, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        if (d != null) {
                            d.dismiss();
                        }
                        if (res != null) {
                            JSONObject j = new JSONObject(s);
                            res.Success(j);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (res != null) res.Failre(noThingResponse());
                    }
                }
            }, files, p, h);
            // 10000 ms initial timeout with one retry and multiplier 1.0, so the retry waits up to
            // 20000 ms.
            imageRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            UrlConnection(imageRequest);
        }
    }

    /**
     * 初始化网络请求
     */
    public <T> void UrlConnection(Request<T> q) {
        // Last connectivity check before a request reaches the queue; when offline the request is
        // dropped here after the toast.
        if (enableNetwork()) {
            Queue.add(q);
        }
    }

    /**
     * 获取队列
     */
    public RequestQueue getQueue() {
        return Queue;
    }

    /**
     * 清除cache缓存
     */
    public void clearCache() {
        // Queues Volley's request that clears this queue's cache, with no completion callback.
        ClearCacheRequest cr = new ClearCacheRequest(Queue.getCache(), null);
        UrlConnection(cr);
    }

    /**
     * 生命周期方法
     */
    protected void onStop() {
        // Cancels only queued requests whose tag is this controller object.
        Queue.cancelAll(this);
    }


    //GET 拼接字符串
    public String stitchingParameters(Map<String, String> param) {
        // Null or empty param gives "". Otherwise the result is "?" followed by key=value& for
        // each entry in map order, e.g. {a=1, b=2} gives "?a=1&b=2&". Keys and values are appended
        // as given.
        String params = "";
        if (param == null || param.size() == 0) return params;
        params = "?";
        Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            params = params + entry.getKey() + "=" + entry.getValue() + "&";
        }
        return params;
    }

    /**
     * Parses NO_ThING_RESPONE fresh on each call so each callback gets its own object; an empty
     * object is returned if that parse fails.
     */
    private JSONObject noThingResponse() {
        try {
            return new JSONObject(NO_ThING_RESPONE);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Returns true when AndroidUtil reports an open network. If that check throws, it returns
     * false without a toast; otherwise an offline result shows a toast and returns false. Callers
     * return without invoking any callback when it is false.
     */
    private boolean enableNetwork() {
        boolean isOpen = false;
        try {
            if (AndroidUtil.isOpenNetwork(c)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return isOpen;
        }
        Toast.makeText(c, "当前无网络,请检查网络设置", Toast.LENGTH_SHORT).show();
        return isOpen;
    }
}
