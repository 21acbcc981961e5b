/*
 * Lists the current store's goods page by page from v1.0/goods/list with isputaway 0, and lets
 * each row edit, unlist, delete or open a goods item. The host activity must implement
 * putawayUpLister, which onAttach checks. After a successful unlist, the removed item is passed to
 * the host, and InserputawayDown inserts an item handed in from outside at the top. The first page
 * is reloaded from onCreateView, the pull gesture, a release result from MReleaseGoods and
 * onResume, which reads the GoodStateChange value in shared preferences.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MGoodsManageEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理商品（已发布）
 */
public class MManageGoodsResp extends Fragment {

    private HttpController http;

    private myAdapter adapter;
    private XRecyclerViewWater rc;
    /**
     * The host activity, cast in onAttach. Each goods item removed by the unlist button is passed
     * to it.
     */
    private putawayUpLister mputawayUpLister;
    private View emptyView;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement putawayUpLister fails here with a ClassCastException
            // that names the context.
            mputawayUpLister= (putawayUpLister) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement putawayUpLister");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        http = new HttpController(getActivity());
        // The first page is requested with isMask true before the list views are set up. The reply
        // fills the adapter created below.
        loadRespGoods(0,true);
        View v = inflater.inflate(R.layout.a_salepromotion, null);
        rc = (XRecyclerViewWater) v.findViewById(R.id.r_salepromotion_rc);
        emptyView=v.findViewById(R.id.v_empty_view);
            rc.addItemDecoration(new ItemSpanDecoration(0,0,0,10));
            rc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Each view creation makes a fresh, empty adapter. The adapter is filled when a load
            // reply arrives.
            rc.setAdapter(adapter = new myAdapter(getActivity(), new ArrayList<MGoodsManageEntry>()));
                rc.setEmptyView(CalculateUtil.getEmptyView(getActivity(),emptyView,"您还没有上架的商品哦",null,null));
            rc.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
                @Override
                public void onRefresh() {
                    loadRespGoods(0,false);
                }

                @Override
                public void onLoadMore() {
                    // The next page starts at the current row count. For example, 10 loaded rows
                    // give startNum 10.
                    loadRespGoods(adapter.getItemCount(),false);
                }
            });
        return v;
    }
    public void loadRespGoods(final int startNum, final boolean isMask){
            Map<String, String> param = new HashMap<>();
            // A user without a store entry sends storeId "-1".
            param.put("storeId", MLoginManager.Oauth.getMStoreEntry() != null ? String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()) : "-1");
            param.put("isputaway", String.valueOf(0));
            param.put("startNum", String.valueOf(startNum));
            param.put("Num", String.valueOf(10));
            // Here the handler follows isMask, unlike the order list. Masked loads get a
            // BaseComBusiness with a loading text, and gesture loads get a NoComBusiness.
            http.Send(isMask?new BaseComBusiness("加载数据..."):new NoComBusiness(), "v1.0/goods/list", 0, param, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    // The success flag is not read. The data field is parsed with Jackson into a
                    // list of MGoodsManageEntry, and any exception during parsing leaves the list
                    // unchanged.
                    String result = responese.optString("data");
                    ObjectMapper mapper = new ObjectMapper();
                    JavaType javaType = mapper.getTypeFactory().constructParametricType(ArrayList.class, MGoodsManageEntry.class);
                    try {
                        List<MGoodsManageEntry> mData = mapper.readValue(result, javaType);
                        // The list is made visible whenever a page parses, including an empty
                        // page.
                        rc.setVisibility(View.VISIBLE);
                        if(startNum==0){
                            adapter.setDatas(mData);
                        }
                        else{
                            adapter.addDatas(mData);
                        }
                    }
                    catch (Exception e) {
                            e.printStackTrace();
                    }
                    if(!isMask) {
                        if (startNum == 0) {
                            rc.refreshComplete();
                        } else {
                            rc.loadMoreComplete();
                        }
                    }
                }

                @Override
                public void Failre(JSONObject error) {
                    // The server's message field is shown in a toast, and the indicator that
                    // started the load is ended.
                    Toast.makeText(getActivity(),"请求出错:"+error.optString("message") , Toast.LENGTH_SHORT).show();
                    if(!isMask) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
          // Only a result for releaseGoodRequestCode carrying releaseGoodResultCode reloads the
          // first page. Other requests and results do nothing.
          switch (requestCode){
              case MReleaseGoods.releaseGoodRequestCode:
                  if(resultCode==MReleaseGoods.releaseGoodResultCode){
                      loadRespGoods(0,true);
                  }
          }

    }
    /**
     * Inserts the given goods at the top and scrolls to it.
     */
    public void InserputawayDown(MGoodsManageEntry goods){
        adapter.addData(goods,0);
        // A count of 1 right after the insert means the list was empty before. It then gets
        // rc.observeDataChange, the same call made when removals empty the list.
        if(adapter.getItemCount()==1){
            rc.observeDataChange();
        }
        rc.scrollToPosition(0);
    }
    private class myAdapter extends CommomRecyclerAdapter<MGoodsManageEntry> {

        public myAdapter(Context context, List<MGoodsManageEntry> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, final MGoodsManageEntry data, final int position) {
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getMainImage(),(ImageView) mViewHolder.getView(R.id.imag_image),null);
            ((TextView) mViewHolder.getView(R.id.goods_manage_title)).setText(data.getGoodsName());
            ((TextView) mViewHolder.getView(R.id.t_pricenum)).setText(CalculateUtil.editPrice(data.getPrice()));
            ((TextView) mViewHolder.getView(R.id.t_numt)).setText("" + data.getCount());
            ((RatingBar) mViewHolder.getView(R.id.goods_ratingbar_level)).setRating((float) data.getBusinessGrade());
            mViewHolder.getView(R.id.goodmanageres_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MReleaseGoods.class);
                    intent.putExtra(MReleaseGoods.GoodsId,data.getGoodsId());
                    // Started for a result, so that a successful edit reaches onActivityResult and
                    // reloads the list.
                    startActivityForResult(intent,MReleaseGoods.releaseGoodRequestCode);
                }
            });
            mViewHolder.getView(R.id.goodmanageres_saleout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> param = new HashMap<>();
                            // Unlisting sends isputaway "false" for this goods id.
                            param.put("isputaway", "false");
                            param.put("goodsId", String.valueOf(data.getGoodsId()));
                            http.Send(new NoComBusiness(), "v1.0/goods/isputaway", 1, param, null, new HttpController.OnRespone() {
                                @Override
                                public void Success(JSONObject responese) {
                                    // Removes by item, like delete below.
                                    adapter.removeData(data);
                                    // Once the last row is gone, rc.observeDataChange is called.
                                    if(adapter.getItemCount()==0){
                                          rc.observeDataChange();
                                    }
                                    // Runs on any Success callback, since the success flag is not
                                    // read here, whereas delete returns early when it is false.
                                    // The host receives the same bean that was removed.
                                    mputawayUpLister.putawayUp(data);
                            }

                                @Override
                                public void Failre(JSONObject error) {
                                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

            );
            mViewHolder.getView(R.id.goodmanageres_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> deleteParam = new HashMap<>();
                    deleteParam.put("goodsId", String.valueOf(data.getGoodsId()));
                    http.Send(new BaseComBusiness("正在删除产品,请稍后.."), "v1.0/goods/isDelete", 1, deleteParam, null, new HttpController.OnRespone() {
                        @Override
                        public void Success(JSONObject responese) {
                            // A reply with a false success flag leaves the row in place and shows
                            // nothing.
                            if(!responese.optBoolean("success"))return;
                            // Removes by the item bound to this row.
                            adapter.removeData(data);
                            if(adapter.getItemCount()==0){
                                rc.observeDataChange();
                            }
                        }

                        @Override
                        public void Failre(JSONObject error) {
                            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            mViewHolder.getView(R.id.ll_goodmanageres_edit_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the item's body opens the goods detail, passing the id under
                    // "goodsid".
                    Intent intent=new Intent(getActivity(), MGoodsDetail.class);
                    intent.putExtra("goodsid",data.getGoodsId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.v_goodsmanage_soldoutitem;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A small counter kept in preferences. A value of 0 is stored as 1 and the list is
        // reloaded. On a later resume, 1 is stored as -1 and the list is reloaded again. Any other
        // value, such as -1, skips the reload.
        int goodStateStep= (int) SpUtil.getSpValue(getActivity(), MMSahrePreferen.GoodStateChange);
        if(goodStateStep==0){
            SpUtil.setSpValue(getActivity(), MMSahrePreferen.GoodStateChange,++goodStateStep);
            loadRespGoods(0,true);
        }
        else if(goodStateStep==1){
            SpUtil.setSpValue(getActivity(),MMSahrePreferen.GoodStateChange,-1);
            loadRespGoods(0,true);
        }
    }
              /**
               * Callback the host activity implements. It is called with the goods item after it
               * has been removed from this list by a successful unlist.
               */
              public interface putawayUpLister{
                 void putawayUp(MGoodsManageEntry goods);
               }
}
