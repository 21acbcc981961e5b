/*
 * Shows a store's current promotion in a fragment: an image, a coupon line, a time range and a
 * text body, or an empty message when there is none. onCreate reads storeId from the arguments and
 * starts the request. onCreateView finds the views that the response callbacks later fill. The
 * response is read into an MSalesPromationStore with unknown JSON fields ignored, and an id of 0
 * selects the empty message.
 */
package com.velrivel.tknown.mstore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MSalesPromationStore;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class SalePromotion extends Fragment {
    private HttpController http;
    private ImageView iv_image;
    private TextView t_info, t_infotime, t_content;
    private View emptyView, itemView;
    private int storeId;
    /**
     * Holds the last parsed promotion, which bindData reads.
     */
    private MSalesPromationStore data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        http = new HttpController(getActivity());
        storeId = getArguments().getInt("storeId");
        initData();
    }

    /**
     * Sends only storeId, with a BaseComBusiness carrying a loading text for the duration of the
     * request.
     */
    private void initData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("storeId", String.valueOf(storeId));
        http.tempSessionRequest(new BaseComBusiness("正在加载促销活动"), "v1.0/activityInforms/activity", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    String result = responese.optString("data");
                    try {
                        // Unknown fields are ignored, so extra fields in the server's JSON do not
                        // fail parsing.
                        data = new MObjectMapperFactory<>(MSalesPromationStore.class).setIgnoreUnknown().readValue(result);
                        // an id of 0 means the store has no promotion
                        if (data.getId() == 0) {
                            hideEmptyView(true);
                        } else {
                            hideEmptyView(false);
                            bindData();
                        }
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(getActivity(), "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A flag of true shows the no-promotion message with a hint to follow the store and hides the
     * item view. A flag of false shows the item view and hides the empty view.
     */
    private void hideEmptyView(boolean flag) {
        if (flag) {
            CalculateUtil.initEmptyView(getActivity(), emptyView, "店铺还未发布促销活动", "可先关注店铺，有活动将会及时通知您", null);
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void bindData() {
        t_info.setText(data.getCoupon());
        // The time range is shown as start and end times joined by a tilde after a fixed label.
        t_infotime.setText("活动时间：" + data.getStartTime() + " ~ " + data.getEndTime());
        // The body is indented with leading spaces and followed by three newlines.
        t_content.setText("         " + data.getActivityText() + "\n\n\n");
        ViewGroup.LayoutParams params = iv_image.getLayoutParams();
        // The image height is set to the screen width in pixels, for example 1080 px on a
        // 1080-pixel-wide screen.
        params.height = getActivity().getResources().getDisplayMetrics().widthPixels;
        iv_image.setLayoutParams(params);
        ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getActivityImage(), iv_image, null);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here but are filled only from the response callbacks.
        View view = inflater.inflate(R.layout.v_store_sale_promotion, null);
        iv_image = (ImageView) view.findViewById(R.id.iv_store_promation_image);
        t_info = (TextView) view.findViewById(R.id.iv_store_promation_info);
        t_infotime = (TextView) view.findViewById(R.id.iv_store_promation_infotime);
        t_content = (TextView) view.findViewById(R.id.iv_store_promation_content);
        emptyView = view.findViewById(R.id.v_empty_view);
        itemView = view.findViewById(R.id.promotionitem_view);
        return view;
    }
}
