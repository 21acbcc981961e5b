/*
 * Lets the user pick a trade category for MOpenStore. It fetches the list from trade/trades,
 * parses the data field with Jackson into MStoreTypeIDBean objects and shows their names in a
 * vertical RecyclerView. Tapping a name sends back ResultCode with storeTypeId and storeType
 * extras and finishes. initData sends the request before bindData creates the adapter, and its
 * success callback fills that adapter.
 */
package com.velrivel.tknown.mmine.mopenstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MStoreTypeIDBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MOpenStoreID extends TYBaseActivity {

    /**
     * MOpenStore launches with RequestCode and accepts the returned trade only when the result is
     * ResultCode.
     */
    public static final int RequestCode = 601;
    public static final int ResultCode = 602;

    @InitView(id = R.id.rc_open_store_type_id)
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    //接收参数
    private String storeName;
    private String imagePath;
    private HttpController http;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "选择行业"));
        setContentView(R.layout.a_open_store_type_id);
        FindViewByID(this);
        storeName=getIntent().getStringExtra("storeName");
        imagePath=getIntent().getStringExtra("imagePath");
        initData();
        bindData();
    }

    private void initData() {
        http=new HttpController(MOpenStoreID.this);
        http.Send(new NoComBusiness(), "v1.0/trade/trades", 0, null, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if(responese.optBoolean("success")){
                    // The data field is read as a string and parsed as a JSON array into
                    // ArrayList<MStoreTypeIDBean>. If parsing fails, the list stays empty with no
                    // message.
                    String result=responese.optString("data");
                    ObjectMapper objectMapper = new ObjectMapper();
                    JavaType javaType = objectMapper.getTypeFactory().constructParametricType(ArrayList.class, MStoreTypeIDBean.class);
                    try {
                        ArrayList<MStoreTypeIDBean> mData= objectMapper.readValue(result, javaType);
                        adapter.setDatas(mData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(MOpenStoreID.this, "请求失败。请重新请求", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MOpenStoreID.this, "请求失败。请重新请求", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void bindData() {
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new MyAdapter(this, new ArrayList<MStoreTypeIDBean>()));
    }



    /**
     * Binds each trade name to a v_textview row; tapping the row sends that trade back to the
     * caller.
     */
    private class MyAdapter extends CommomRecyclerAdapter<MStoreTypeIDBean> {

        public MyAdapter(Context context, List<MStoreTypeIDBean> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, final MStoreTypeIDBean data, int position) {
            TextView textView = (TextView) mViewHolder.getView(R.id.v_textview);
            textView.setText(data.getTradeName());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    // These extra names must match the keys MOpenStore.onActivityResult reads.
                    intent.putExtra("storeTypeId",data.getTradeId());
                    intent.putExtra("storeType",data.getTradeName());
                    setResult(ResultCode, intent);
                    finish();
                }
            });
        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.v_textview;
        }
    }
}
