/*
 * Sends follow and unfollow requests for a store through HttpController, posting the user id and
 * store id as parameters. When the server reports success, both paths write FoucsFlag as true to
 * shared preferences before calling callBack.success(). Each callback call is null-checked, so
 * callers may pass null and get no result. cancelFoucs has an overload that takes the user id from
 * the logged-in user.
 */
package com.velrivel.tknown.mfoucs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.utiltool.SpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 取消关注或关注店铺
 */
public class FoucsControl {

    /**
     * When not logged in, this only opens the login screen: nothing is sent and callBack never
     * runs. Code 2 shows a notice and a failed request is logged; every refusal or failure then
     * calls callBack.failure().
     */
    public static void addFoucs(int storeId, final Context context, final FocusCallBack callBack) {

        if (!MLoginManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, MLogin.class);
            context.startActivity(intent);
        } else {
            HashMap<String, String> paras = new HashMap<>();
            // The user id comes from the current login, while cancelFoucs also accepts one from
            // the caller.
            paras.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
            paras.put("storeId", String.valueOf(storeId));
            HttpController http = new HttpController(context);
            http.Send(new NoComBusiness(), "v1.0/attentions/save", 1, paras, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    if (responese.optBoolean("success")) {
                        // cancelFoucs writes the same true value, so the flag does not record
                        // which way the change went.
                        SpUtil.setSpValue(context, MMSahrePreferen.FoucsFlag, true);
                        if (callBack != null)
                            callBack.success();
                    } else {
                        if (responese.optInt("code") == 2) {
                            Toast.makeText(context, "你刚刚已经关注了", Toast.LENGTH_SHORT).show();
                        }
                        if (callBack != null)
                            callBack.failure();
                    }
                }

                @Override
                public void Failre(JSONObject error) {
                    Log.d("FoucsControl", error.toString());
                    if (callBack != null)
                        callBack.failure();
                }
            });
        }

    }

    /**
     * Behaves like addFoucs, including opening the login screen without a callback when not logged
     * in, but uses the userId it is given.
     */
    public static void cancelFoucs(int userId, int storeId, final Context context, final FocusCallBack callBack) {
        if (!MLoginManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, MLogin.class);
            context.startActivity(intent);
        } else {
            HashMap<String, String> paras = new HashMap<>();
            paras.put("userId", String.valueOf(userId));
            paras.put("storeId", String.valueOf(storeId));
            HttpController http = new HttpController(context);
            http.Send(new NoComBusiness(), "v1.0/attentions/delete", 1, paras, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    if (responese.optBoolean("success")) {
                        // Same flag and value as after a follow.
                        SpUtil.setSpValue(context, MMSahrePreferen.FoucsFlag, true);
                        if (callBack != null)
                            callBack.success();
                    } else {
                        if (responese.optInt("code") == 2) {
                            Toast.makeText(context, "你刚刚已经取消关注了", Toast.LENGTH_SHORT).show();
                        }
                        if (callBack != null)
                            callBack.failure();
                    }
                }

                @Override
                public void Failre(JSONObject error) {
                    Log.d("FoucsControl", error.toString());
                    if (callBack != null)
                        callBack.failure();
                }
            });
        }

    }

    public static void cancelFoucs(int storeId, final Context context, final FocusCallBack callBack) {
        // The user id is read here, before the called method checks whether anyone is logged in.
        cancelFoucs(MLoginManager.Oauth.getMUser().getUserId(), storeId, context, callBack);
    }

    /**
     * success() is called when the server reports success, failure() when it refuses or the request
     * fails.
     */
    public interface FocusCallBack {
        public void success();

        /**
         * A default empty body, so callers may implement only success().
         */
        public default void failure() {
        }
    }
}
