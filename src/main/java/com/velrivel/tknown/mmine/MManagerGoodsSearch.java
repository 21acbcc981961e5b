/*
 * Lets the user search the current store's goods by keyword and manage the matches in a list that
 * pages ten at a time from v1.0/goods/list. The SearchTitle callback checks and URL-encodes the
 * keyword into searchKey, then triggers a full load. Pull-to-refresh is disabled, so only
 * load-more extends the list, using the adapter's item count as the offset. Each row offers a sale
 * toggle whose label follows the entry's isputaway flag, plus edit and delete handlers. A
 * successful toggle writes 0 to the shared GoodStateChange preference, which the on-sale fragment
 * reads in onResume to decide on reloads.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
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
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.SearchTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MManagerGoodsSearch extends TYBaseActivity {
    private SearchTitle myTitle;
    private HttpController http;
    @InitView(id = R.id.rc_goods_show) private XRecyclerViewWater recyclerView;
    private myAdapter adapter;
    private int page;
    /**
     * URL-encoded keyword; stays null until a search is accepted, and is reset to null when
     * encoding fails.
     */
    private String searchKey;
    @InitView(id = R.id.v_empty_view) private View emptyView;
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        super.setContentView(R.layout.v_goodsmanage_search);
        //设置搜索框
        myTitle = new SearchTitle(this, false) {
            @Override
            public void search(String searchtext, int searchFlag) {
                // An empty keyword shows a toast and leaves both searchKey and the list unchanged.
                if (TextUtils.isEmpty(searchtext)) {
                    Toast.makeText(MManagerGoodsSearch.this, "请输入搜索的关键字", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Encodes as UTF-8 form data, so for example the text tea cup becomes
                        // tea+cup; on the exception the key is cleared and no request is sent.
                        searchKey = URLEncoder.encode(searchtext, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        searchKey=null;
                        Toast.makeText(MManagerGoodsSearch.this,"请输入正确的搜索关键字",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    myTitle.getEditText().requestFoucs(false);
                    // Each accepted search starts at offset 0 with the masked loader, replacing
                    // any earlier results.
                    initData(0,true);
                }
            }
        };
        myTitle.getEditText().setHihtEdit(getResources().getString(R.string.t_store_Search));
        myTitle.getEditText().requestFoucs(true);
        setMyTitle(myTitle);
        //findview
        FindViewByID(this);
        page=getIntent().getIntExtra("page",0);
       http=new HttpController(this);
        //设置列表
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpanDecoration(0, 20, 0, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new myAdapter(this, new ArrayList<MGoodsManageEntry>());
        recyclerView.setAdapter(adapter);
        // With pull-to-refresh off, onRefresh stays empty and only load-more calls initData, which
        // is why the response handlers close only the load-more indicator.
        recyclerView.setPullRefreshEnabled(false);  //设置是否可以下拉刷新
        recyclerView.setEmptyView(CalculateUtil.getEmptyView(this, emptyView, "没有搜到相似商品", null, null));
        recyclerView.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The offset equals the rows shown; for example, after a first page of 10 rows the
                // next request uses startNum 10.
                initData(adapter.getItemCount(),false);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Reloads from offset 0 with the current searchKey when the edit screen launched below
            // returns its release result code.
            case MReleaseGoods.releaseGoodRequestCode:if(resultCode==MReleaseGoods.releaseGoodResultCode){initData(0,true);} break;
        }
    }

    private void initData(final int startNum, final boolean isMask) {
        HashMap param=new HashMap<>();
        param.put("storeId", MLoginManager.Oauth.getMStoreEntry() != null ? String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()) : "-1");
        param.put("startNum",startNum);
        param.put("Num","10");
        // The key parameter is left out while searchKey is null, so a load-more before any
        // accepted search sends no keyword.
        if(searchKey!=null)param.put("key",searchKey);
        http.Send(isMask ? new BaseComBusiness("加载数据") : new NoComBusiness(), "v1.0/goods/list", 0,param,null,new HttpController.OnRespone(){
            @Override
            public void Success(JSONObject responese) {
                // Rows change only when success is true; a parse failure keeps the old rows and
                // shows the same error toast as a request failure.
                if(responese.optBoolean("success")){
                    String result=responese.optString("data");
                    ObjectMapper mapper=new ObjectMapper();
                    JavaType javaType=mapper.getTypeFactory().constructParametricType(ArrayList.class,MGoodsManageEntry.class);
                    try {
                        List<MGoodsManageEntry> mData=mapper.readValue(result,javaType);
                        if(startNum==0)adapter.setDatas(mData);else adapter.addDatas(mData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MManagerGoodsSearch.this, "请求数据出错", Toast.LENGTH_SHORT).show();
                    }
                }
                // Masked loads come from a search or an edit result, not from a gesture, so only
                // unmasked load-more requests close the indicator.
                if(!isMask)recyclerView.loadMoreComplete();
            }
            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MManagerGoodsSearch.this, "请求数据出错", Toast.LENGTH_SHORT).show();
                if(!isMask)recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Uses the same row layout as the on-sale fragment's adapter, but here the sale button toggles
     * in both directions and rows have no detail handler.
     */
    class myAdapter extends CommomRecyclerAdapter<MGoodsManageEntry> {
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
            final TextView saleText= (TextView) mViewHolder.getView(R.id.t_good_manage_sale);
            final ImageView saleImage= (ImageView) mViewHolder.getView(R.id.iv_good_manage_sale);
            // When isIsputaway is true the row shows 下架 with dr_soldout, and when it is false it
            // shows 上架 with dr_soldin.
            saleText.setText(data.isIsputaway()?"下架":"上架");
            saleImage.setImageResource(data.isIsputaway()?R.mipmap.dr_soldout:R.mipmap.dr_soldin);
            saleText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Map<String,String> m=new HashMap<String, String>();
                    // The request value comes from the label on screen at click time, not from the
                    // entry: 下架 sends true and 上架 sends false, so after a successful toggle the
                    // next click sends the opposite value.
                    m.put("isputaway",("下架".equals(saleText.getText().toString())?"true":"false"));
                    m.put("goodsId",""+data.getGoodsId());
                    // The loading message reuses the label; for example, it reads 正在下架,请稍后.. when
                    // the label is 下架.
                    http.Send(new BaseComBusiness("正在" + saleText.getText() + ",请稍后.."), "v1.0/goods/isputaway", 1, m, null, new HttpController.OnRespone() {
                        @Override
                        public void Success(JSONObject responese) {
                            if (responese.optBoolean("success")) {
                                // After success the icon and label are swapped, and
                                // GoodStateChange is set to 0, which makes the on-sale fragment
                                // reload on its next two resumes.
                                saleImage.setImageResource(saleText.getText() == "上架" ? R.mipmap.dr_soldout : R.mipmap.dr_soldin);
                                saleText.setText(saleText.getText() == "上架" ? "下架" : "上架");
                                //添加或减少仓库的商品数据
                                SpUtil.setSpValue(MManagerGoodsSearch.this, MMSahrePreferen.GoodStateChange, 0);
                            }
                        }

                        @Override
                        public void Failre(JSONObject error) {
                            // On failure the label and icon keep their previous state.
                            Toast.makeText(MManagerGoodsSearch.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            //编辑
            mViewHolder.getView(R.id.good_manage_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MManagerGoodsSearch.this,MReleaseGoods.class);
                    intent.putExtra(MReleaseGoods.GoodsId,data.getGoodsId());
                    // The result is handled in onActivityResult through the matching
                    // releaseGoodRequestCode.
                    startActivityForResult(intent,MReleaseGoods.releaseGoodRequestCode);
                }
            });
            //删除
            mViewHolder.getView(R.id.good_manage_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> deleteParam=new HashMap<>();
                    deleteParam.put("goodsId",""+data.getGoodsId());
                    http.Send(new BaseComBusiness("正在删除产品,请稍后.."), "v1.0/goods/isDelete", 1, deleteParam, null, new HttpController.OnRespone() {
                        @Override
                        public void Success(JSONObject responese) {
                            if (responese.optBoolean("success")) {
                                // The index is read before removeData, because once the entry is
                                // gone indexOf would return -1.
                                adapter.notifyItemRemoved(adapter.getDatas().indexOf(data));
                                adapter.removeData(data);
                            }
                        }
                        @Override
                        public void Failre(JSONObject error) {
                            Toast.makeText(MManagerGoodsSearch.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.v_goodsmanage_item;
        }
    }
}
