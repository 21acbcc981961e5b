/*
 * Shows the users who follow the logged-in store, in one of two modes chosen by the SearchStep
 * extra. In the default mode the list is fetched again from the attentions search endpoint on each
 * resume, and it supports pull-to-refresh and paging. Tapping the search box starts a second
 * instance of this same activity with SearchStep set to 1. In that search mode the typed text is
 * URL-encoded into key, and a request is sent only when the user searches. A long press on a row
 * remembers that customer and opens a shared popup whose delete action cancels the follow and
 * removes the row.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MCustomerBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.mfoucs.FoucsControl;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.title.SearchTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MCustomerManager extends TYBaseActivity {

    /**
     * URL-encoded search text, null until the first accepted search; once set, initData sends it
     * with every page request, so paging keeps the same filter.
     */
    private String key;
    public static final String SearchStep = "searchStep";
    /**
     * Value of the SearchStep extra, -1 when the extra is absent; 1 selects search mode and any
     * other value selects the plain list.
     */
    private int stepType;
    @InitView(id = R.id.rc_goods_show)
    private XRecyclerViewWater rc;
    private myAdapter adapter;
    @InitView(id = R.id.v_empty_view)
    private View emptyView;
    @InitView(id = R.id.e_customermanage_sortSearch)
    private MEditText search1;

    private SearchTitle myTitle;
    private HttpController http;
    private Context context;
    /**
     * Built lazily on the first long press and reused for later presses.
     */
    private PopupWindow popupWindow;
    /**
     * Customer of the most recently long-pressed row; the popup's delete listener reads it when
     * clicked, so one listener serves every row.
     */
    private MCustomerBean longClickItemData;


    @Override
    protected void InitViews(Bundle savedInstanceState) {
        //获取从哪个activity跳转过来
        stepType=getIntent().getIntExtra(SearchStep,-1);
        http=new HttpController(this);
        //stepType==1表明表明这个activity是用来起到搜索效果的(用户可能想搜索关心的某个用户)
        if (stepType!=1){
            // FindViewByID must follow setContentView in both branches, because the annotated
            // views are looked up in the inflated layout.
            setContentView(R.layout.customer_manager);
            FindViewByID(this);
            search1.setOnEditClickListener(new MEditText.OnEditClickListener() {
                @Override
                public void OnEditClick() {
                    //new一个用来搜索客户的MCustomerManager
                    Intent intent=new Intent(MCustomerManager.this,MCustomerManager.this.getClass());
                    intent.putExtra(SearchStep,1);
                    startActivity(intent);
                    // Drops focus from this screen's box once the search screen has been started.
                    search1.requestFoucs(false);
                }
            });
            setMyTitle(new BaseTitle(this,"客户管理"));
        }else{
            myTitle=new SearchTitle(this,false) {
                @Override
                public void search(String searchtext, int searchFlag) {
                    // key keeps the previous search on empty input. On empty input no request
                    // is sent.
                    if (TextUtils.isEmpty(searchtext)){
                        Toast.makeText(MCustomerManager.this, "请输入搜索条件", Toast.LENGTH_SHORT).show();
                    }else{
                        try {
                            // UTF-8 form encoding, so for example "li ming" becomes "li+ming"
                            // before it is stored in key.
                            key= URLEncoder.encode(searchtext,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Toast.makeText(MCustomerManager.this, "请输入合理的关键字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        myTitle.getEditText().requestFoucs(false);
                        // Offset 0 makes the results replace the list; isMask true makes the
                        // callbacks skip the refresh and load-more completion calls, since no pull
                        // gesture is pending.
                        initData(0,true);
                    }
                }
            };
            myTitle.getEditText().setHihtEdit(getResources().getString(R.string.t_employmanage_Search));
            myTitle.getEditText().requestFoucs(true);
            setMyTitle(myTitle);
            setContentView(R.layout.v_goodsmanage_search);
            FindViewByID(this);
        }

        // InitListener and the request callbacks use this field for the layout manager, adapter
        // and toasts.
        context=this;

    }

    @Override
    protected void InitListener() {
        rc.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
        rc.addItemDecoration(new ItemSpanDecoration(0,0,0,1));
        // The adapter starts empty and is filled later by setDatas or addDatas in initData.
        rc.setAdapter(adapter=new myAdapter(context,new ArrayList<MCustomerBean>()));

        if (stepType==1){
            rc.setEmptyView(CalculateUtil.
                    getEmptyView(this,emptyView,"没有符合该搜索条件的客户",null,null));
            // With pull refresh off, onRefresh can fire only in the default mode.
            rc.setPullRefreshEnabled(false);
        }else{
            rc.setEmptyView(CalculateUtil.
                    getEmptyView(this,emptyView,"您暂时还没有客户",null,null));
        }

        rc.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0,false);
            }

            @Override
            public void onLoadMore() {
                // The current item count is the next offset; for example, after 10 rows are loaded
                // the request asks for startNum=10 with Num=10.
                initData(adapter.getItemCount(),false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stepType!=1){
            // Fetching the first page on every resume refreshes the list when the user comes back
            // to this screen, for example from the search screen.
            initData(0,true);
        }
    }

    //给客户管理界面加载数据
    private void initData(final int startNum,final boolean isMask){
        // Builds the query from storeId, the optional key, the offset and a fixed page size. On
        // success it replaces or extends the adapter's data. On success or failure it then ends
        // the widget's pending refresh or load-more state unless isMask is set.
        HashMap<String, String> paras = new HashMap<>();
        //要取得这家店的收藏的人群,当然需要这家店的storeId
        paras.put("storeId", String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()));
        //如果有搜索的关键字,将其放入网络请求中(当然一开始这个key==null
        if (key!=null){
            paras.put("key",key);
        }
        paras.put("startNum",String.valueOf(startNum));
        // Page size requested per call.
        paras.put("Num","10");
        http.Send(new NoComBusiness(), "/v1.0/attentions/search",0, paras, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // When success is false the list is left as it was, but the completion calls below
                // still run.
                if (responese.optBoolean("success")){
                    try {
                        ArrayList<MCustomerBean> mData= (ArrayList<MCustomerBean>) new MObjectMapperFactory(ArrayList.class,MCustomerBean.class)
                                .setIgnoreUnknown()
                                .readValue(responese.optString("data"));
                        // Offset 0 replaces the whole list; any other offset appends, so
                        // startNum=10 adds the next page after the first 10 rows.
                        if (startNum==0){
                            adapter.setDatas(mData);

                        }else{
                            adapter.addDatas(mData);
                        }
                    } catch (Exception e) {
                        // A parse failure only prints the stack trace, and the list keeps its
                        // previous rows.
                        e.printStackTrace();
                    }
                }
                //判断是否是第一次加载或者是否是搜索而加载数据
                if (!isMask){
                    //如果是第一次加载,调用刷新完成的方法,反之,调用加载完成的方法
                    if (startNum==0&&stepType!=1){
                        // Reached only for a pull-to-refresh in the default mode. In search mode
                        // even a load-more starting at offset 0, on an empty list, ends through
                        // loadMoreComplete.
                        rc.refreshComplete();
                    }else{
                        rc.loadMoreComplete();
                    }
                }
            }

            @Override
            public void Failre(JSONObject error) {
                // The list keeps its current rows when the request fails.
                Toast.makeText(context, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                if (!isMask){
                    if (startNum==0&&stepType!=1){
                        rc.refreshComplete();
                    }else{
                        rc.loadMoreComplete();
                    }
                }
            }
        });

    }

    //长按item后弹出popupWindow
    private void showPopupWindow(){
        // The popup covers the full screen size, so a tap anywhere on its layout outside the
        // buttons dismisses it.
        int width=getResources().getDisplayMetrics().widthPixels;
        int height=getResources().getDisplayMetrics().heightPixels;
        if (popupWindow==null){
            View popupLayout=LayoutInflater.from(this).inflate(R.layout.v_love_pop,null);
            popupWindow=new PopupWindow(popupLayout,width,height);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set along with focusable and outside-touchable, so touches
            // outside the popup and the back key can close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
            });
            /**
             * 弹出框是用来删除关注的用户的
             * 这里将siblingView设置为隐藏
             */
            popupLayout.findViewById(R.id.t_share_popup_love).setVisibility(View.GONE);
            // Only the delete action is wired; the share view above is hidden.
            popupLayout.findViewById(R.id.t_delete_popup_love).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击删除相应的客户后
                    // Cancels the follow between the long-pressed user and this store. Only the
                    // success callback is handled here: it removes the row and closes the popup.
                    FoucsControl
                            .cancelFoucs(
                                    longClickItemData.getUserId(),
                                    MLoginManager.Oauth.getMStoreEntry().getStoreId(),
                                    context, new FoucsControl.FocusCallBack() {
                                        @Override
                                        public void success() {
                                            /**
                                             * 因为是取消关注对应的某一个用户,所以adapter中也要对应的remove掉该item
                                             * 并且弹出框要消失
                                             */
                                            adapter.removeData(longClickItemData);
                                            popupWindow.dismiss();
                                        }

                                    });
                }
            });
        }
        // Shown centred over the root customer layout on every long press, reusing the cached
        // window.
        popupWindow.showAtLocation((View) findViewById(R.id.rl_customer_layout), Gravity.CENTER,0,0);

    }



    /**
     * Binds each MCustomerBean to an item_customer row: name, rank, mobile, follow time and
     * avatar.
     */
    private class myAdapter extends CommomRecyclerAdapter<MCustomerBean> {
        public myAdapter(Context context, List<MCustomerBean> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, final MCustomerBean data,int position) {
            //长按item后弹出popupWindow
            mViewHolder.getView(R.id.rl_customer_item).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Captured per binding, so the popup acts on the row that was actually
                    // pressed.
                    longClickItemData=data;
                    showPopupWindow();
                    return true;
                }
            });
            ((TextView)mViewHolder.getView(R.id.t_customer_name)).setText(data.getUserName());
            ((TextView)mViewHolder.getView(R.id.t_customer_level)).setText(String.valueOf(data.getUserRank()));
            ((TextView)mViewHolder.getView(R.id.t_customer_phone_num)).setText(data.getMobile());
            ((TextView)mViewHolder.getView(R.id.t_customer_phone_time)).setText(data.getAttentionTime());
            // The avatar URL is the server base, then "imageView/", then the bean's thumbnail
            // path.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getHeadThumb(), (ImageView) mViewHolder.getView(R.id.civ_customer_image), null);

        }



        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.item_customer;
        }
    }
}
