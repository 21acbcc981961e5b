/*
 * Lists the current user's questions in a paged recycler view with pull-to-refresh and load-more.
 * loadData posts the user id, an offset and a page size of ten, then parses the returned data
 * array into MMyQuestionBean items. An offset of 0 replaces the adapter's list, and any other
 * offset appends to it. The first load runs from InitViews with isMask true, while refresh and
 * load-more run with isMask false; only the latter make the callbacks end the recycler's refresh
 * or load-more state. Each row shows the question with a coloured "Q : " prefix and its
 * recommendation count.
 */
package com.velrivel.tknown.mfaqs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MMyQuestionBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MMyQuestions extends TYBaseActivity {
    @InitView(id = R.id.v_recyclerView)
    private XRecyclerViewWater recyclerView;
    @InitView(id = R.id.v_empty_view)
    private View emptyView;
    private HttpController http;
    /**
     * The adapter is created in InitListener, and loadData's callbacks write results into it.
     */
    private myAdapter adapter;
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "我的提问"));
        setContentView(R.layout.v_recyclerview);
        FindViewByID(this);
        http=new HttpController(this);
        // The first page starts at offset 0, so it replaces the list. isMask is true, so no
        // refresh indicator is stopped for this call.
        loadData(0,true);
    }
    /**
     * startNum is both the server offset and the switch between replacing and appending. isMask
     * tells whether a pull gesture started the call and must be finished.
     */
    private void loadData(final int startNum,final boolean isMask){
        HashMap<String,String> param=new HashMap<>();
        // getMUser() is dereferenced without a null check, so this assumes a logged-in user.
        param.put("userId",String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        param.put("startNum",String.valueOf(startNum));
        param.put("Num","10");
        http.Send(new BaseComBusiness("增在加载"), "v1.0/questions/list", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // When success is false, or parsing throws, the adapter keeps its current items,
                // but the indicator handling below still runs.
                if(responese.optBoolean("success")){
                    try {
                        // The data string is read as a JSON array of MMyQuestionBean, and unknown
                        // fields are ignored.
                        ArrayList<MMyQuestionBean> mDatas= (ArrayList) new MObjectMapperFactory(ArrayList.class,MMyQuestionBean.class).setIgnoreUnknown().readValue(responese.optString("data"));
                        if(startNum==0){
                            adapter.setDatas(mDatas);
                        }else{
                            adapter.addDatas(mDatas);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Only refresh and load-more calls pass isMask false. Offset 0 ends a refresh; any
                // other offset ends a load-more.
                if(!isMask){
                    if(startNum==0){
                        recyclerView.refreshComplete();
                    }else{
                        recyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            public void Failre(JSONObject error) {
                // On failure the list is left as it was, and the pull indicator is still ended so
                // the user can try again.
                Toast.makeText(MMyQuestions.this,"加载数据失败,请重新加载",Toast.LENGTH_SHORT).show();
                if(!isMask){
                    if(startNum==0){
                        recyclerView.refreshComplete();
                    }else{
                        recyclerView.loadMoreComplete();
                    }
                }
            }
        });
    }

    @Override
    protected void InitListener() {
        recyclerView.setAdapter(adapter=new myAdapter(this,new ArrayList<MMyQuestionBean>()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The empty view with its prompt text stands in when the adapter has no items.
        recyclerView.setEmptyView(CalculateUtil.getEmptyView(MMyQuestions.this,emptyView,"您还没有问题",null,null));
        recyclerView.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(0,false);
            }

            @Override
            public void onLoadMore() {
                // The offset is the current item count. After two full pages of 10 items, the next
                // request asks for startNum 20 with Num 10.
                loadData(adapter.getItemCount(),false);

            }
        });
    }
    private class myAdapter extends CommomRecyclerAdapter<MMyQuestionBean>{

        public myAdapter(Context context, List<MMyQuestionBean> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, MMyQuestionBean data, int position) {
            SpannableString spannableString=new SpannableString("Q : "+data.getDescribe());
            // Indices 0 to 4 cover exactly the "Q : " prefix, so only that prefix is coloured
            // yellow and the description keeps its default colour.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_yellow)),0,4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ((TextView)mViewHolder.getView(R.id.t_question_my)).setText(spannableString);
            ((TextView)mViewHolder.getView(R.id.t_question_storeNum)).setText(data.getRecommendCount()+"个商家推荐");

        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.a_my_questions;
        }
    }
}
