/*
 * Shows a paged list of the current user's store promotions and sends taps on them to a detail
 * screen or a store page. initData requests a page of 10 records starting at a given offset and
 * either replaces or appends to the adapter's list. Pull-to-refresh asks again from offset 0, and
 * load-more uses the current item count as the offset. onResume reloads from 0 when a
 * shared-preferences flag is set. The adapter keeps the only copy of the loaded list, and each row
 * reads its fields by position.
 */
package com.velrivel.tknown.mfoucs;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MSalesPromation;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.msearch.MGoodsStoreSearch;
import com.velrivel.tknown.mstore.StoreHome;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Needs a logged-in user, because every request reads the user id from MLoginManager.
 */
public class SalesPromotion extends Fragment {
    private XRecyclerViewWater rc;
    private HttpController http = null;
    private myAdapter adapter;
    private View emptyView;


    /**
     * startNum is the offset of the first record to fetch: 0 means reload, and anything else means
     * the next page. needLoadMask picks a blocking loading business for direct loads, or a silent
     * one for calls made from the list's own refresh and load-more gestures.
     */
    public void initData(final int startNum, final boolean needLoadMask) {
        HashMap param = new HashMap<>();
        param.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        param.put("startNum", startNum);
        // The page size is fixed at 10. After two pages, load-more asks for startNum 20 and gets
        // records 20 to 29.
        param.put("Num", 10 + "");

        http.Send(needLoadMask?new BaseComBusiness("正在加载数据"):new NoComBusiness(), "v1.0/activityInforms/salesActivity", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    String result = responese.optString("data");
                    try {
                        // Parses the "data" string into a list of MSalesPromation and skips
                        // unknown JSON fields. On a parse error only the stack trace is printed
                        // and the list stays as it was.
                        ArrayList<MSalesPromation> mData = new MObjectMapperFactory<ArrayList<MSalesPromation>>(ArrayList.class, MSalesPromation.class).setIgnoreUnknown().readValue(result);
                        // Offset 0 replaces the whole list, so a refresh does not duplicate rows.
                        // Any other offset appends.
                        if (startNum == 0) {
                            adapter.setDatas(mData);
                        } else {
                            adapter.addDatas(mData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only silent loads come from the list's pull gestures, so only they end its
                // refresh or load-more indicator. This runs even when "success" is false or
                // parsing failed, so the indicator never stays spinning.
                if(!needLoadMask){
                    if (startNum == 0) {
                        rc.refreshComplete();
                    } else {
                        rc.loadMoreComplete();
                    }
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(getActivity(), "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                // Ends the list's indicator on a failed silent load too, so the user can pull
                // again.
                if(!needLoadMask){
                    if (startNum == 0) {
                        rc.refreshComplete();
                    } else {
                        rc.loadMoreComplete();
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        //判断是否回到列表页面
        if((Boolean)SpUtil.getSpValue(getActivity(), MMSahrePreferen.FoucsFlag)){
            SpUtil.setSpValue(getActivity(), MMSahrePreferen.FoucsFlag,false);
            initData(0,true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are ignored.
        View v = inflater.inflate(R.layout.a_salepromotion3, null);
        rc = (XRecyclerViewWater) v.findViewById(R.id.r_salepromotion_rc);
        emptyView = v.findViewById(R.id.v_empty_view);
        http = new HttpController(getContext());
        // The first load shows the loading mask, so it does not end the list's pull state.
        initData(0,true);
        rc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rc.addItemDecoration(new ItemSpanDecoration(0, 0,0, 2));
        rc.setAdapter(adapter = new myAdapter());
        rc.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0,false);
            }

            @Override
            public void onLoadMore() {
                // Using the item count as the offset keeps paging aligned with what is already
                // shown.
                initData(adapter.getItemCount(),false);
            }
        });
        // Action intent for the empty view, which opens MGoodsStoreSearch with searchflag 1 and
        // isLoadAllStore set.
        Intent intent = new Intent(getActivity(), MGoodsStoreSearch.class);
        intent.putExtra("searchflag", 1);
        intent.putExtra("isLoadAllStore", true);
        rc.setEmptyView(CalculateUtil.getEmptyView(getActivity(), emptyView, "暂时还没有促销活动", "快去关注商家吧", intent));
        return v;
    }

    /**
     * Holds the views of one promotion row so that binding does not look them up again.
     */
    private class viewhold extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView shopName;
        private TextView content, distance;
        private TextView time, point;
        private ImageView showImage;

        public viewhold(View itemView) {
            super(itemView);
            this.itemView = itemView;
            shopName = (TextView) this.itemView.findViewById(R.id.t_salepromotion_shopname);
            content = (TextView) this.itemView.findViewById(R.id.t_salepromotion_addadvan);
            distance = (TextView) this.itemView.findViewById(R.id.t_salepromotion_address);
            time = (TextView) this.itemView.findViewById(R.id.t_salepromotion_time);
            point = (TextView) this.itemView.findViewById(R.id.t_salepromotion_advan);
            showImage = (ImageView) this.itemView.findViewById(R.id.i_salepromotion_image);

        }

    }

    /**
     * Owns the loaded promotions. Every change goes through addDatas, which refreshes the whole
     * list.
     */
    private class myAdapter extends RecyclerView.Adapter<viewhold> {
        private ArrayList<MSalesPromation> datas = new ArrayList<>();
    @Override
    public viewhold onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(getActivity(), R.layout.v_selepromotion_item, null);
        return new viewhold(v);
    }

        /**
         * Clears the list first, then reuses addDatas so that notifying stays in one place.
         */
        public void setDatas(ArrayList<MSalesPromation> datas){
            this.datas.clear();
            addDatas(datas);
        }

     private void addDatas(ArrayList<MSalesPromation> datas){
         this.datas.addAll(datas);
         notifyDataSetChanged();
     }
    @Override
    public void onBindViewHolder(viewhold holder, final int position){
        holder.shopName.setText(datas.get(position).getStoreName());
        // Builds a rank badge from the store's rank. setBounds is needed because
        // setCompoundDrawables draws a drawable at its current bounds, and without them the badge
        // would not appear.
        BitmapDrawable bitmapDrawable= CalculateUtil.getStoreRank(getActivity(),datas.get(position).getStoreRank(),8);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
        holder.shopName.setCompoundDrawables(null,null,bitmapDrawable,null);
        holder.shopName.setCompoundDrawablePadding(CalculateUtil.dip2px(getActivity(),4));
        holder.content.setText(datas.get(position).getActivityText());
        holder.time.setText(datas.get(position).getStartTime() + " ~ " + datas.get(position).getEndTime());
        holder.point.setText(datas.get(position).getCoupon());
        // Turns the record's coordinates into display text for the distance field.
        String distanceNum= CalculateUtil.getDistance(datas.get(position).getLat(), datas.get(position).getLng());
        holder.distance.setText(distanceNum);

        //获取到对象，在循环中用户绑定事件
        final MSalesPromation mSalesPromation=datas.get(position);

        //图片的加载
        ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + datas.get(position).getActivityImage(), holder.showImage, null);
        // A tap on the row opens the promotion detail under the key SalesPromotionDetail reads
        // back.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SalesPromotionDetail.class);
                in.putExtra(SalesPromotionDetail.SALESPROMOTIONID, datas.get(position).getId());
                startActivity(in);
            }
        });
        // The image and the shop name have their own listeners, so taps on them open the store
        // page instead of the detail.
        holder.showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), StoreHome.class);
                in.putExtra("storeId",mSalesPromation.getStoreId());
                startActivity(in);
            }
        });
        //标题栏查看店面也可以跳转对应的店面
        holder.shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), StoreHome.class);
                in.putExtra("storeId",mSalesPromation.getStoreId());
                startActivity(in);
            }
        });

    }
    @Override
    public int getItemCount() {
        return datas.size();
    }
}
}
