package com.velrivel.tknown.mpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MPushMessageTyoeBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists message categories for either the store or the user. Each row shows its unread count and
 * opens MMessage for that category.
 */
public class MMessageTypeList extends TYBaseActivity{

    @InitView(id = R.id.v_recyclerView)
    private XRecyclerViewWater recyclerView;

    private HttpController http;
    private myAdapter adapter;
    private int userType;
    private int urlParam;

    /**
     * urls and urlParamTypes are indexed by userType, so userType must be 0 or 1. 1 requests
     * "v1.0/storeEmployeemes/listType" with "storeId"; 0 requests the user endpoint with "userId".
     */
    private String[] urls=new String[]{"v1.0/userEmployeemes/listType","v1.0/storeEmployeemes/listType"};
    private String[] urlParamTypes=new String[]{"userId","storeId"};
    /**
     * Order must match the indexes from getIconResID: 0 staff, 1 order, 2 system.
     */
    private int[] iconRes=new int[]{R.mipmap.dr_push_work,R.mipmap.dr_push_order,R.mipmap.dr_push_sys};

    @InitView(id = R.id.v_empty_view)
    private View emptyView;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // A missing extra defaults to 1, the store view. urlParam must hold the id named by
        // urlParamTypes[userType].
        userType=getIntent().getIntExtra("userType",1);
        String typyName="";
        if(userType==1){
            typyName="消息";
            urlParam=MLoginManager.Oauth.getMStoreEntry().getStoreId();
        }else {
            typyName="用户消息";
            urlParam=MLoginManager.Oauth.getMUser().getUserId();
        }
        setMyTitle(new BaseTitle(this, typyName));
        setContentView(R.layout.v_recyclerview);
        // Runs after setContentView so the @InitView fields resolve against this layout.
        FindViewByID(this);


        // The controller must exist before the first load. Only this first load shows the blocking
        // loading dialog.
        http=new HttpController(this);
        //获取消息列表
        initData(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new ItemSpanDecoration(0,0,0,1));
        recyclerView.setAdapter(adapter=new myAdapter(this,new ArrayList<MPushMessageTyoeBean>()));
        recyclerView.setEmptyView(CalculateUtil.getEmptyView(this,emptyView,"您暂时还没有消息哦",null,null));
        recyclerView.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The whole category list arrives in one response, so there is no paging.
        recyclerView.setLoadingMoreEnabled(false);

    }

    /**
     * Subtracts the opened category's unread count from the stored store total. For example,
     * stored 7 and count 3 leaves 5. The stored value is cast to Integer.
     */
    public void setMassageCount(int massageCount){
        int msgCount=(Integer)SpUtil.getSpValue(this,MMSahrePreferen.StoreMassageCount);
        SpUtil.setSpValue(this,MMSahrePreferen.StoreMassageCount,msgCount-massageCount);
    }

    /**
     * isMask true shows a loading dialog. False is the pull-to-refresh path, which must end the
     * refresh animation on success.
     */
    private void initData(final boolean isMask){
        HashMap param=new HashMap();
        param.put(urlParamTypes[userType],urlParam);
        http.Send(isMask?new BaseComBusiness("正在加载..."):new NoComBusiness(),urls[userType],0,param,null,new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                try {
                    // The "data" field is read as a list, with unknown fields ignored. A parse
                    // error is only logged and leaves the current rows in place.
                    ArrayList<MPushMessageTyoeBean> mData=(ArrayList)new MObjectMapperFactory(ArrayList.class,MPushMessageTyoeBean.class).setIgnoreUnknown().readValue(responese.optString("data"));
                    adapter.setDatas(mData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(!isMask) {
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MMessageTypeList.this,"加载失败,请重新加载",Toast.LENGTH_SHORT).show();
                if(!isMask) {
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * Maps a category title to its iconRes index, which is also the msgType passed to MMessage.
     * Any other title gives -1.
     */
    private int getIconResID(String msgName){
        int i=0;
        switch (msgName){
            case "员工消息":
                i=0;
                break;
            case "订单消息":
                i=1;
                break;
            case "系统消息":
                i=2;
                break;

            default:
                i=-1;
        }

        return i;
    }

    /**
     * 显示加载数据的列表
     */
    class myAdapter extends CommomRecyclerAdapter<MPushMessageTyoeBean> {


        public myAdapter(Context context, List<MPushMessageTyoeBean> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(final ViewHolder mViewHolder, final MPushMessageTyoeBean data, final int position) {

            ((TextView)mViewHolder.getView(R.id.t_message_title)).setText(data.getTitle());
            ((TextView)mViewHolder.getView(R.id.t_message_time)).setText(data.getCreatedTime());
            ((TextView)mViewHolder.getView(R.id.t_message_text)).setText(data.getText());

            final TextView t_msg_count=((TextView)mViewHolder.getView(R.id.t_msg_count));
            // A count of zero or less hides the badge but keeps its space in the row.
            if(data.getCount()>0){
                t_msg_count.setText(String.valueOf(data.getCount()));
            }else {
                t_msg_count.setVisibility(View.INVISIBLE);
            }

            // The same index picks the icon and tells MMessage which category to show.
            final int msgType=getIconResID(data.getTitle());
            ((ImageView)mViewHolder.getView(R.id.iv_message_image)).setImageResource(iconRes[msgType]);

            mViewHolder.getView(R.id.item_message_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The badge is hidden at once. The count is taken off the stored total after
                    // the next screen is started.
                    t_msg_count.setVisibility(View.INVISIBLE);
                    Intent intent=new Intent(MMessageTypeList.this, MMessage.class);
                    intent.putExtra("userType",userType);
                    intent.putExtra("msgType",msgType);
                    MMessageTypeList.this.startActivity(intent);
                    setMassageCount(data.getCount());
                }
            });
        }



        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.item_messages_type;
        }
    }
}
