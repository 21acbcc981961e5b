/*
 * Static helpers that like or unlike a goods item for the logged-in user by sending userId and
 * goodsId to the server. Each one checks login first; when the user is not logged in, it opens
 * MLogin and returns with no request and no callback. On a success reply both set LoveFlag in
 * shared preferences, which Love.doRefresh clears after reloading, and then call the optional
 * callback.
 */
package com.velrivel.tknown.mlove;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.utiltool.SpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class LoveControl {

    /**
     * Called only after the server reports success. It is not called on other replies, on
     * transport failure or when login is required.
     */
    public interface LoveResultCallBack {
        void success();
    }

    public static void addLoveGoods(int goodsId, final Context context, final LoveResultCallBack callBack) {
        if (!MLoginManager.getInstance().isLogin()) {
            context.startActivity(new Intent(context, MLogin.class));
            return;
        }
        // Both ids are sent as strings.
        HashMap<String, String> paras = new HashMap<>();
        paras.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        paras.put("goodsId", String.valueOf(goodsId));
        new HttpController(context).Send(new NoComBusiness(), "v1.0/goods/likeGoods", 1, paras, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    // Marks the liked list as changed, so a later Love refresh knows to reload.
                    SpUtil.setSpValue(context, MMSahrePreferen.LoveFlag, true);
                    if (callBack != null)
                        callBack.success();


                } else if (responese.optInt("code") == 2) {
                    // A reply with code 2 gets a centered toast; any other unsuccessful reply
                    // gives no feedback.
                    Toast toast = Toast.makeText(context, "您刚刚已经喜欢过我了哦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }


            // Transport failures are ignored, and the callback is not called.
            @Override
            public void Failre(JSONObject error) {
            }
        });

    }

    /**
     * Mirrors addLoveGoods against the cancelLike endpoint, with the same login check, flag update
     * and callback rule.
     */
    public static void cancelLoveGoods(int goodsId, final Context context, final LoveResultCallBack callBack) {
        if (!MLoginManager.getInstance().isLogin()) {
            context.startActivity(new Intent(context, MLogin.class));
            return;
        }
        HashMap<String, String> paras = new HashMap<>();
        paras.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        paras.put("goodsId", String.valueOf(goodsId));
        new HttpController(context).Send(new NoComBusiness(), "v1.0/goods/cancelLike", 1, paras, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    SpUtil.setSpValue(context, MMSahrePreferen.LoveFlag, true);
                    if (callBack != null)
                        callBack.success();
                } else if (responese.optInt("code") == 2) {
                    // Code 2 gets its own centered toast here as well.
                    Toast toast = Toast.makeText(context, "您刚刚已经不喜欢我了TT！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


            }

            @Override
            public void Failre(JSONObject error) {
            }
        });
    }
}
