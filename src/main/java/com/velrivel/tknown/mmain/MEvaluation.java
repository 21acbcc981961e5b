/*
 * Shows the review history of one goods item in a vertical list, requested ten entries at a time.
 * InitListener fetches the first page from offset 0. It then registers a scroll listener whose
 * load-more call requests the next page, at an offset equal to the number of entries already held.
 * Each successful page is appended to datas, the shared list the adapter reads; the adapter is
 * created on the first page and refreshed on every later one.
 */
package com.velrivel.tknown.mmain;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MGradeHistories;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.RecyclerOnScrollListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MEvaluation extends TYBaseActivity {
    private ArrayList<MGradeHistories> datas;
    private HttpController http;
    private RecyclerView r;
    private adapter madapter;
    private RecyclerOnScrollListener recyclerOnScrollListener;
    /**
     * This is the intent extra key for the goods id; when the extra is absent, the request sends
     * -1.
     */
    public static final String GoodsId = "goodsid";
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(MEvaluation.this, "评价"));
        // The RecyclerView is built in code and set as the whole content view, so the screen has
        // no layout file of its own.
        r = new RecyclerView(this);
        r.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        r.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 5));
        setContentView(r);
    }

    @Override
    protected void InitListener() {
        // http must exist before getGradeHistory(0) runs, and the first page is requested before
        // the scroll listener is attached.
        http = new HttpController(this);
        getGradeHistory(0);
        r.addOnScrollListener(recyclerOnScrollListener = new RecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The offset is the count already loaded: after two full pages of 10, datas.size()
                // is 20, so startNum is sent as 20.
                getGradeHistory(datas.size());
            }
        });
    }

    /**
     * Requests Num=10 entries starting at startnum for the goods id from the intent, with every
     * parameter sent as a string.
     */
    private void getGradeHistory(int startnum) {
        Map<String, String> param = new HashMap<>();
        param.put("goodsId", String.valueOf(getIntent().getIntExtra(GoodsId, -1)));
        param.put("startNum", String.valueOf(startnum));
        param.put("Num", String.valueOf(10));

        http.tempSessionRequest(new NoComBusiness(), "v1.0/goods/gradeHistory", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    try {
                        // datas is created on the first successful reply and is only appended to
                        // afterwards, never cleared, so pages accumulate in the order their
                        // replies arrive.
                        if (datas == null) {
                            datas = new ArrayList<MGradeHistories>();
                        }
                   ArrayList<MGradeHistories> mDatas = (ArrayList<MGradeHistories>) new MObjectMapperFactory(ArrayList.class, MGradeHistories.class).
                           setIgnoreUnknown().readValue(responese.optString("data"));
                        datas.addAll(mDatas);

                        // The adapter is attached only once; later pages just notify it, which
                        // rebinds every row rather than only the appended ones.
                        if (madapter == null) {
                            r.setAdapter(madapter = new adapter());
                        }
                        madapter.notifyDataSetChanged();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // onLoadingComplete runs after a success, a false success flag or a parse error,
                // and Failre calls it too, so the scroll listener is released on every outcome.
                recyclerOnScrollListener.onLoadingComplete();
            }

            @Override
            public void Failre(JSONObject error) {
                recyclerOnScrollListener.onLoadingComplete();
            }
        });
    }

    private class adapter extends RecyclerView.Adapter<Holder> {

        @Override
        public  Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(MEvaluation.this, R.layout.v_evaluation_more_item, null);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The avatar URL is the server root from MEngineConf, then imageView/, then the
            // entry's head thumb path.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + datas.get(position).getHeadThumb(), holder.userlogo, null);
            holder.username.setText(datas.get(position).getUserName());
            // The rank is converted to a String so that setText shows the number instead of
            // treating an int as a string resource id.
            holder.userlevel.setText(String.valueOf(datas.get(position).getUserRank()));
            holder.evaluationtime.setText(datas.get(position).getGradeTime());
            holder.evaluationtContent.setText(datas.get(position).getTextGrade());
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first page arrives, because datas is still null then.
            return datas != null ? datas.size() : 0;
        }
    }

    private class Holder extends RecyclerView.ViewHolder {
        private ImageView userlogo;
        private TextView username;
        private TextView userlevel;
        private TextView evaluationtime;
        private TextView evaluationtContent;

        /**
         * Looks up the five row views once per holder, so onBindViewHolder only sets their
         * contents.
         */
        public Holder(View itemView) {
            super(itemView);
            userlogo = (ImageView) itemView.findViewById(R.id.evaluation_myico);
            username = (TextView) itemView.findViewById(R.id.evaluation_myname);
            userlevel = (TextView) itemView.findViewById(R.id.evaluation_mylevel);
            evaluationtime = (TextView) itemView.findViewById(R.id.evaluation_evaluationtime);
            evaluationtContent = (TextView) itemView.findViewById(R.id.evaluation_evaluation);
        }
    }

}
