/*
 * Shows the current store's goods that are on sale as a paged list inside a host activity, ten
 * items per request to v1.0/goods/list with isputaway set to 1. Pull-to-refresh reloads from
 * offset 0 and replaces the list, while load-more uses the adapter's item count as the next offset
 * and appends the page. Each row can be edited, taken off sale, deleted or opened in detail.
 * Taking a row off sale removes it here and hands it to the host through putawayDownLister, which
 * onAttach requires the host to implement. InserputawayUp goes the other way and puts an entry at
 * the top, while onResume and onActivityResult trigger full reloads.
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

public class MManageGoodsSaling extends Fragment {
    private myAdapter adapter;
    private XRecyclerViewWater rc;
    private HttpController http;
    /**
     * Set once in onAttach from the host context; used after a successful off-sale request to pass
     * the removed entry to the host.
     */
    private putawayDownLister mputawayDownLister;
    private View emptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement putawayDownLister; the rethrown ClassCastException names the
            // context, so a wrong host fails at attach time rather than on the first off-sale
            // click.
            mputawayDownLister= (putawayDownLister) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement putawayDownLister");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        http=new HttpController(getActivity());
        loadSaleGoods(0,true);
        View v=inflater.inflate(R.layout.a_salepromotion,container,false);
        rc= (XRecyclerViewWater) v.findViewById(R.id.r_salepromotion_rc);
        emptyView= v.findViewById(R.id.v_empty_view);
        rc.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 10));
        rc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rc.setAdapter(this.adapter = new myAdapter(getActivity(), new ArrayList<>()));
        rc.setEmptyView(CalculateUtil.getEmptyView(getActivity(), emptyView, "您的仓库空空如也", null, null));
        // Gesture loads pass isMask false so the response handlers close the matching indicator;
        // for example, with 20 rows shown, load-more asks for startNum 20 and Num 10.
        rc.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                loadSaleGoods(0,false);
            }

            @Override
            public void onLoadMore() {
                loadSaleGoods(adapter.getItemCount(),false);
            }
        });
        return v;
    }

    /**
     * startNum 0 means a full reload that replaces the adapter data, and any other value appends
     * the returned page. isMask picks a BaseComBusiness carrying a loading message for
     * programmatic reloads and a NoComBusiness for gesture loads, and only gesture loads close the
     * refresh or load-more indicator.
     */
    public void loadSaleGoods(final int startNum,boolean isMask) {
        Map<String,String> param=new HashMap<>();
        // Falls back to storeId -1 when the login manager holds no store entry.
        param.put("storeId", MLoginManager.Oauth.getMStoreEntry() != null ? String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()) : "-1");
        param.put("isputaway", String.valueOf(1));
        param.put("startNum",String.valueOf(startNum));
        param.put("Num",String.valueOf(10));
        http.Send(isMask ? new BaseComBusiness("加载数据...") : new NoComBusiness(), "v1.0/goods/list", 0,
                param,null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        String result= responese.optString("data");
                        ObjectMapper mapper=new ObjectMapper();
                        // The data field is a JSON array string, read by Jackson into an ArrayList
                        // of MGoodsManageEntry; if parsing throws, the current rows stay as they
                        // were and only the stack trace is printed.
                        JavaType javaType=mapper.getTypeFactory().constructParametricType(ArrayList.class,MGoodsManageEntry.class);
                        try {
                            List<MGoodsManageEntry> mData=mapper.readValue(result,javaType);
                            rc.setVisibility(View.VISIBLE);
                            if(startNum==0)adapter.setDatas(mData);else adapter.addDatas(mData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the parse attempt whether or not it succeeded, so a gesture's
                        // indicator is closed even on a parse error; masked calls skip it because
                        // no gesture started them.
                        if(!isMask)if(startNum==0)rc.refreshComplete();else rc.loadMoreComplete();
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        // The toast shows the error's message field, and the rows are left
                        // untouched.
                        Toast.makeText(getActivity(),"请求出错:"+error.optString("message"),Toast.LENGTH_SHORT).show();
                        if(!isMask)if(startNum==0)rc.refreshComplete();else rc.loadMoreComplete();
                    }
                });
    }

    /**
     * Inserts at index 0. observeDataChange is called only when the list goes from empty to one
     * row, and the scroll brings the new entry into view.
     */
    public void InserputawayUp(MGoodsManageEntry goods) {
        adapter.addData(goods, 0);
        if (adapter.getItemCount() == 1) rc.observeDataChange();
        rc.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // 601 is the request code used by the edit button below; a 602 result from the edit
            // screen reloads the whole list from offset 0.
            case 601:if(resultCode==602){loadSaleGoods(0,true);} break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //检查在商品上下架中的修改操作
        int  goodStateStep= (int) SpUtil.getSpValue(getActivity(), MMSahrePreferen.GoodStateChange);
        // GoodStateChange works as a step counter shared with the search screen, which writes 0
        // after toggling a goods' sale state. A 0 reloads and advances to 1, and a 1 reloads and
        // parks the value at -1, so one change in the search screen causes a reload on each of the
        // next two resumes here; -1 or any other value leaves the list alone.
        if((goodStateStep==0)){
            goodStateStep++;SpUtil.setSpValue(getActivity(), MMSahrePreferen.GoodStateChange,goodStateStep);
            loadSaleGoods(0,true);
        }else if(goodStateStep==1){
            SpUtil.setSpValue(getActivity(), MMSahrePreferen.GoodStateChange,-1);
            loadSaleGoods(0,true);
        }
    }

    /**
     * Binds each MGoodsManageEntry to v_goodsmanage_item and wires four click handlers per row;
     * the handlers capture the bound entry, so removals go by object rather than by position.
     */
    private class myAdapter extends CommomRecyclerAdapter<MGoodsManageEntry> {
        public myAdapter(Context context, List<MGoodsManageEntry> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(CommomRecyclerAdapter<MGoodsManageEntry>.ViewHolder mViewHolder, final MGoodsManageEntry data, final int position) {
            //加载商品主图
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+data.getMainImage(),(ImageView) mViewHolder.getView(R.id.imag_image),null);
            //商品标题
            ((TextView) mViewHolder.getView(R.id.goods_manage_title)).setText(data.getGoodsName());
            //商品价格
            ((TextView) mViewHolder.getView(R.id.t_pricenum)).setText(CalculateUtil.editPrice(data.getPrice()));
            //库存
            ((TextView) mViewHolder.getView(R.id.t_numt)).setText(""+data.getCount());
            //商品信誉
            ((RatingBar)mViewHolder.getView(R.id.goods_ratingbar_level)).setRating((float) data.getBusinessGrade());
            //编辑
            mViewHolder.getView(R.id.good_manage_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),MReleaseGoods.class);
                    intent.putExtra(MReleaseGoods.GoodsId,data.getGoodsId());
                    startActivityForResult(intent,601);
                }
            });
            //下架
            mViewHolder.getView(R.id.good_manage_salein).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> m=new HashMap<>();
                    // Sends isputaway true for the off-sale action, the same value the search
                    // screen sends when its label reads 下架.
                    m.put("isputaway","true");
                    m.put("goodsId",String.valueOf(data.getGoodsId()));
                    http.Send(new NoComBusiness(), "v1.0/goods/isputaway",1,m, null, new HttpController.OnRespone() {
                        @Override
                        public void Success(JSONObject responese) {
                            // On success the entry is dropped from this list, observeDataChange
                            // runs only when this removal empties the list, and the host then
                            // receives the same entry.
                            adapter.removeData(data);
                            if (adapter.getItemCount() == 0) rc.observeDataChange();
                            mputawayDownLister.putawayDown(data);
                        }
                        @Override
                        public void Failre(JSONObject error) {
                            Toast.makeText(getActivity(),error.toString(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            //删除
            mViewHolder.getView(R.id.good_manage_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> deleteParam=new HashMap<>();
                    deleteParam.put("goodsId",String.valueOf(data.getGoodsId()));
                    http.Send(new BaseComBusiness("正在删除产品,请稍后.."), "v1.0/goods/isDelete",1, deleteParam, null,new HttpController.OnRespone(){
                        @Override
                        public void Success(JSONObject responese) {
                            // Rows are removed only when the response's success field is true;
                            // otherwise nothing changes and no message is shown.
                            if(!responese.optBoolean("success"))return;
                            adapter.removeData(data);
                            if(adapter.getItemCount()==0)rc.observeDataChange();
                        }
                        @Override
                        public void Failre(JSONObject error) {
                            Toast.makeText(getActivity(),error.toString(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            //查看详情
            mViewHolder.getView(R.id.ll_goodmanageres_edit_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen keyed by the goodsid extra, without expecting a
                    // result.
                    Intent intent = new Intent(getActivity(), MGoodsDetail.class);
                    intent.putExtra("goodsid",data.getGoodsId());
                    startActivity(intent);
                }
            });
        }
        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.v_goodsmanage_item;
        }
    }

    /**
     * Implemented by the host activity to receive each entry this fragment takes off sale.
     */
    public interface putawayDownLister{
        void putawayDown(MGoodsManageEntry goods);
    }

}
