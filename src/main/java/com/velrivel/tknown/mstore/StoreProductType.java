/*
 * Shows one store's own product subcategories, fetched from the server, as a vertical list, and
 * opens a store search for the one that is tapped. InitViews reads the store id from the launching
 * intent and sends the request. It then installs the list with an empty adapter. The response
 * callback fills that adapter later, or shows the empty view when the list is empty. Each row's
 * click builds the search intent from that row's bean.
 */
package com.velrivel.tknown.mstore;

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
import com.velrivel.tknown.entities.StoreProductTypeBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreProductType extends TYBaseActivity {
    @InitView(id = R.id.v_recyclerView)
    private RecyclerView recyclerView;
    @InitView(id = R.id.v_empty_view)
    private View emptyView;
    private MyAdapter adapter;
    private HttpController http;

    /**
     * Set from the "storeId" intent extra, and -1 when the extra is absent; it becomes the last
     * path segment of the category request.
     */
    private int storeId;//店铺ID

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "商品分类"));
        setContentView(R.layout.v_recyclerview);
        FindViewByID(this);
        storeId = getIntent().getIntExtra("storeId", -1);
        http = new HttpController(this);
        initData();

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 2));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new MyAdapter(this, new ArrayList<StoreProductTypeBean>()));
    }

    private void initData() {
        // The request path ends with the store id, so storeId 12 requests
        // "v1.0/categorySon/definedCategory/12".
        http.tempSessionRequest(new NoComBusiness(), "v1.0/categorySon/definedCategory/" + storeId, 0, null, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // A false or missing "success" flag counts as a failed load; only a true flag
                // leads to reading "data" as a JSON array string.
                if (responese.optBoolean("success")) {
                    String result = responese.optString("data");
                    ObjectMapper mapper = new ObjectMapper();
                    // Jackson needs an explicit ArrayList-of-bean type here, because generics are
                    // erased at runtime and a plain ArrayList target would give maps instead of
                    // beans.
                    JavaType javaType = mapper.getTypeFactory().constructParametricType(ArrayList.class, StoreProductTypeBean.class);
                    try {
                        ArrayList<StoreProductTypeBean> mData = mapper.readValue(result, javaType);
                        // An empty array still reaches setDatas below, so the list is cleared
                        // while the empty view shows its message.
                        if (mData.size() == 0) {
                            CalculateUtil.initEmptyView(StoreProductType.this, emptyView, "本商店暂时没有提供分类搜索");
                        }
                        adapter.setDatas(mData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(StoreProductType.this, "加载失败,请重新加载1", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(StoreProductType.this, "加载失败,请重新加载2", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class MyAdapter extends CommomRecyclerAdapter<StoreProductTypeBean> {
        public MyAdapter(Context context, List<StoreProductTypeBean> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(CommomRecyclerAdapter<StoreProductTypeBean>.ViewHolder mViewHolder, final StoreProductTypeBean data, int position) {
            TextView textView = (TextView) mViewHolder.getView(R.id.v_textview);
            textView.setText(data.getCateSonName());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // searchType 2 is passed along with the subcategory id and the bean's own
                    // store id, not this activity's storeId field.
                    Intent intent = new Intent(StoreProductType.this, MStoreSearch.class);
                    intent.putExtra("categorySonId", data.getId());
                    intent.putExtra("storeId", data.getStoreId());
                    intent.putExtra("searchType", 2);

                    startActivity(intent);
                }
            });
        }

        @Override
        public int onBindViewResource(int viewType) {
            // Every row uses the same single-TextView layout, whatever the view type.
            return R.layout.v_textview;
        }
    }

}
