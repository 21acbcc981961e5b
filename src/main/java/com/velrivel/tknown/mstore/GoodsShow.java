/*
 * Lists one store's goods as a two-column grid with pull-to-refresh and paging. onCreate reads
 * storeId, an optional categorySonId and an optional search key from the arguments and starts the
 * first page with a loading mask. Refresh reloads from offset 0, and load-more requests from the
 * adapter's current item count. Each page of up to 10 items is parsed by Jackson into
 * MStoreGoodsShow. Offset 0 replaces the adapter data and any other offset appends to it. The
 * adapter binds each card with price, rating, a share button, a like toggle backed by LoveControl
 * and taps that open the goods detail.
 */
package com.velrivel.tknown.mstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MStoreGoodsShow;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.mlove.LoveControl;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.wxapi.MSharedActivity;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** 
* 商品展示
*/
public class GoodsShow extends Fragment {

    /**
     * Grid whose refresh and load-more spinners are stopped from initData's callbacks, but only
     * for loads that are not masked.
     */
    private XRecyclerViewWater rc;
    private HttpController http;
    private View emptyView;
    /**
     * Read once from the arguments; getInt gives 0 if the argument is absent. It is sent with
     * every page request.
     */
    private int storeId;
    /**
     * Kept so every request can re-read categorySonId and key, and so the empty-view text can
     * check for a key.
     */
    private Bundle bundle;

    /**
     * Its item count is the offset for the next page.
     */
    private myAdapter adapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        http=new HttpController(getActivity());
        bundle=getArguments();
        storeId=bundle.getInt("storeId");
        // The first page starts here, before onCreateView assigns adapter and rc; its response
        // writes into adapter.
        initData(0,true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.v_store_goods_show,null);
        rc=(XRecyclerViewWater)view.findViewById(R.id.rc_store_goods_show);
        // Two columns; the image height set in onBindView is based on half the screen width to
        // match.
        rc.setLayoutManager(new GridLayoutManager(getActivity(),2));
        rc.setAdapter(adapter=new myAdapter(getActivity(),new ArrayList<MStoreGoodsShow>()));
        rc.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0,false);
            }

            @Override
            public void onLoadMore() {
                // Offset equals the items already shown, e.g. after two full pages of 10 the next
                // request sends startNum=20.
                initData(adapter.getItemCount(),false);
            }
        });
        emptyView=view.findViewById(R.id.v_empty_view);
        // With no key argument the empty text says the store has no goods; with a key it says
        // there are no similar goods.
        rc.setEmptyView(CalculateUtil.getEmptyView(getActivity(),emptyView,bundle.getString("key")==null?"本店暂时没有商品哦":"没有相似商品",null,null));
        return view;
    }

    /**
     * 获取数据
     */
    private void initData(final int startNum, final boolean isMask){
        // A raw map, so categorySonId goes in as an Integer while the other values are Strings.
        HashMap paras=new HashMap();
        paras.put("storeId",String.valueOf(storeId));
        paras.put("startNum",String.valueOf(startNum));
        paras.put("Num","10");
        // -1 is the absent marker, so a stored value of -1 is also treated as absent.
        if(bundle.getInt("categorySonId",-1)!=-1){
            paras.put("categorySonId",bundle.getInt("categorySonId"));
        }

        String key=bundle.getString("key");
        try {
            // The key is URL-encoded as UTF-8, e.g. "a b" becomes "a+b"; a missing key is sent as
            // an empty string.
            key=key==null?"":URLEncoder.encode(bundle.getString("key"),"utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this early return, which skips the
            // request, is not expected to run.
            return;
        }
        paras.put("key",key);

        // Masked loads show a blocking "loading" business; pull actions use the silent
        // NoComBusiness because the list shows its own spinner.
        http.tempSessionRequest(isMask?new BaseComBusiness("正在加载数据"):new NoComBusiness(),"v1.0/goods/goodsView",0,paras,null,new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // A data array comes back as its JSON text. A missing data field gives an empty
                // string, which Jackson fails to parse, so the code lands in the catch with a
                // toast.
                String result=responese.optString("data");
                ObjectMapper mapper = new ObjectMapper();
                JavaType type = mapper.getTypeFactory().constructParametricType(ArrayList.class, MStoreGoodsShow.class);
                try {
                    ArrayList<MStoreGoodsShow> mData=(ArrayList)mapper.readValue(result,type);
                    // Offset 0 is the first load or a refresh, so the list is replaced; otherwise
                    // the page is appended.
                    if(startNum==0) {
                        adapter.setDatas(mData);
                    }else {
                        adapter.addDatas(mData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"加载失败,请重新加载",Toast.LENGTH_SHORT).show();
                }
                // The masked first load never started a pull state, so only refresh or load-more
                // calls are completed here.
                if (!isMask) {
                    if (startNum == 0) {
                        rc.refreshComplete();
                    } else {
                        rc.loadMoreComplete();
                    }
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(getActivity(),"加载失败,请重新加载",Toast.LENGTH_SHORT).show();
                if (!isMask) {
                    if (startNum == 0) {
                        rc.refreshComplete();
                    } else {
                        rc.loadMoreComplete();
                    }
                }
            }
        });

    }

    /**
     * 显示是数据的适配器
     */
    private class myAdapter extends  CommomRecyclerAdapter<MStoreGoodsShow> {


        /**
         * The base adapter gets the item layout from onBindViewResource and fills each item
         * through onBindView.
         */
        public myAdapter(Context context, List<MStoreGoodsShow> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(final ViewHolder mViewHolder, final MStoreGoodsShow data, int position) {
            // Both possible new counts are fixed from the state at bind time. For example, not
            // liked with 5 gives likeNum 6 and unlikedCount 5; liked with 5 gives likeNum 5 and
            // unlikedCount 4.
            final int likeNum;
            final int unlikedCount;
            if(data.isIsLike()){
                likeNum=data.getLikeCount();
            }else {
                likeNum=data.getLikeCount()+1;
            }
            if(data.isIsLike()){
                unlikedCount=data.getLikeCount()-1;
            }else {
                unlikedCount=data.getLikeCount();
            }

            ((TextView)mViewHolder.getView(R.id.v_store_goods_show_likeNum)).setText(data.getLikeCount()+"人喜欢");
            // INVISIBLE keeps the space this view takes in the card layout.
            mViewHolder.getView(R.id.v_store_new_goods_price).setVisibility(View.INVISIBLE);
            ((TextView)mViewHolder.getView(R.id.v_store_goods_show_name)).setText(data.getGoodsName());
            ((TextView)mViewHolder.getView(R.id.v_store_goods_show_price)).setText("￥ "+CalculateUtil.editPrice(data.getPrice()));
            ((RatingBar)mViewHolder.getView(R.id.v_store_goods_show_rb)).setRating(data.getBusinessGrade());
            // Share passes the goods id, the raw main image name (not the full URL) and the goods
            // name.
            mViewHolder.getView(R.id.v_store_goods_show_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), MSharedActivity.class);
                    intent.putExtra("goodAndActiviatyId", data.getGoodsId());
                    intent.putExtra("shareImageUrl",data.getMainImage());
                    intent.putExtra("shareTitle", data.getGoodsName());
                    startActivity(intent);
                }
            });


            // The checkbox only mirrors the liked state; taps are taken on the surrounding love
            // view.
            final CheckBox cbLike=(CheckBox)mViewHolder.getView(R.id.ib_store_goods_show_love);
            cbLike.setChecked(data.isIsLike());
            mViewHolder.getView(R.id.v_store_goods_show_love).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked box means the item is liked, so the tap cancels it; otherwise it
                    // adds it. The box, the model and the count text change only in the success
                    // callbacks, so a failed call leaves the card as it was.
                    if(cbLike.isChecked()){
                        LoveControl.cancelLoveGoods(data.getGoodsId(),getActivity(),new LoveControl.LoveResultCallBack() {
                            @Override
                            public void success() {
                                cbLike.setChecked(false);
                                data.setIsLike(false);
                                data.setLikeCount(unlikedCount);
                                ((TextView)mViewHolder.getView(R.id.v_store_goods_show_likeNum)).setText(unlikedCount+"人喜欢");

                            }
                        });
                    }else {
                        LoveControl.addLoveGoods(data.getGoodsId(),getActivity(), new LoveControl.LoveResultCallBack() {
                            @Override
                            public void success() {
                                cbLike.setChecked(true);
                                data.setIsLike(true);
                                data.setLikeCount(likeNum);
                                ((TextView)mViewHolder.getView(R.id.v_store_goods_show_likeNum)).setText(likeNum+"人喜欢");
                            }
                        });
                    }
                    cbLike.setChecked(cbLike.isChecked());
                }
            });


            ImageView iv=((ImageView)mViewHolder.getView(R.id.v_store_goods_show_bg));
            ViewGroup.LayoutParams params=iv.getLayoutParams();
            // Height is half the screen width in pixels minus 26dp converted by
            // CalculateUtil.dip2px; e.g. a 1080px-wide screen gives 540 minus that converted
            // margin.
            params.height=getActivity().getResources().getDisplayMetrics().widthPixels/2-CalculateUtil.dip2px(getActivity(),26.0F);
            iv.setLayoutParams(params);
            // The image URL is built from the server base, "imageView/" and the main image name.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+data.getMainImage(),iv,null);

            // Tapping the card body and tapping the image both open the same detail screen.
            mViewHolder.getView(R.id.ll_store_show_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(data.getGoodsId());
                }
            });
            mViewHolder.getView(R.id.v_store_goods_show_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(data.getGoodsId());
                }
            });

        }

        @Override
        public int onBindViewResource(int viewType) {
            // Every item uses this one layout, whatever its view type.
            return R.layout.v_store_goodsshow_item;
        }


    }

    /**
     * The detail screen reads the id under the lowercase extra "goodsid".
     */
    private void jump(int goodsId){
        Intent intent=new Intent(getActivity(), MGoodsDetail.class);
        intent.putExtra("goodsid",goodsId);
        startActivity(intent);
    }

}
