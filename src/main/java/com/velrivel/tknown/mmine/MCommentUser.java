/*
 * Lets a user rate and review each good of one order, then submit all the ratings together.
 * loadOrderInfo fetches the order named by the "orderId" extra, fills the adapter, and allocates
 * tempLevel and tempInfo as arrays parallel to the goods list. Each bound row writes its rating
 * and text into those arrays at its adapter position, so the input survives view recycling. The
 * title's right button calls commitComment, which does nothing until the load has succeeded. It
 * then requires a nonzero rating for every good and posts indexed form fields.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MUserOrderBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MCommentUser extends TYBaseActivity {
    private HttpController http;
    /**
     * Intent extra key for the order id. A missing extra gives -1.
     */
    public static final String OrderId = "orderId";
    @InitView(id = R.id.comment_user_recyclerView)
    private RecyclerView recyclerView;
    private myAdapter adapter;
    private MUserOrderBean orderData;
    private int orderID;
    private List<MUserOrderBean.OrderGoodsEntity> orderGoods;
    /**
     * Review text per good, indexed by adapter position. An entry stays null until its row is
     * edited.
     */
    private String[] tempInfo;
    /**
     * Rating per good, indexed by adapter position. A value of 0 means not yet rated, and
     * commitComment rejects it.
     */
    private float[] tempLevel;

    @Override
    protected void InitViews(Bundle savedInstanceState) {

        setMyTitle(new BaseTitle(this, "评价", "提交") {
            @Override
            protected void clickOnRight() {
                commitComment();
            }
        });
        setContentView(R.layout.v_recycler_norefresh);
        FindViewByID(this);
        http = new HttpController(this);
        loadOrderInfo();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpanDecoration(0, 20, 0, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new myAdapter(this, new ArrayList<MUserOrderBean.OrderGoodsEntity>()));
    }

    private void commitComment() {
        // tempLevel is only allocated after a successful load, so earlier submits are ignored.
        if (tempLevel == null)
            return;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("orderId", String.valueOf(orderID));
        // Stops at the first unrated good, and nothing is sent. For example, ratings [4, 0] show
        // the toast on i = 1 and discard the fields already added.
        for (int i = 0; i < tempLevel.length; i++) {
            if (tempLevel[i] == 0) {
                Toast.makeText(this, "请给所有商品打分", Toast.LENGTH_SHORT).show();
                return;
            }
            // Form keys are indexed by position, so for i = 1 this is "gradeHistory[1].goodsId".
            // orderGoods supplies the same order as the arrays.
            param.put("gradeHistory[" + i + "].goodsId", String.valueOf(orderGoods.get(i).getGoodsId()));
            // The rating is truncated to an integer, so 4.5 is sent as 4.
            param.put("gradeHistory[" + i + "].businessGrade", String.valueOf((int) tempLevel[i]));
            // Text is sent only when the user typed something for that good.
            if (!TextUtils.isEmpty(tempInfo[i]))
                param.put("gradeHistory[" + i + "].textGrade", tempInfo[i]);
            param.put("orderGoods[" + i + "].id", String.valueOf(orderGoods.get(i).getId()));
        }
        http.Send(new BaseComBusiness("正在提交"), "v1.0/orders/gradeHistory", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    Toast.makeText(MCommentUser.this, "评价成功", Toast.LENGTH_SHORT).show();
                    // Stores 3 under OrderActionCode in shared preferences before closing the
                    // screen.
                    SpUtil.setSpValue(mActivity, MMSahrePreferen.OrderActionCode, 3);
                    finish();
                } else
                    Toast.makeText(MCommentUser.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MCommentUser.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadOrderInfo() {
        // The id is placed in the request path as is, so a missing extra requests
        // "orderDetails/-1".
        orderID = getIntent().getIntExtra(OrderId, -1);
        http.Send(new BaseComBusiness("正在加载订单详情,请稍后..."), "v1.0/orders/orderDetails/" + orderID, 0, null, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    try {
                        orderData = (MUserOrderBean) new MObjectMapperFactory(MUserOrderBean.class)
                                .setIgnoreUnknown()
                                .readValue(responese.optString("data"));
                        // The same list backs both the adapter and orderGoods, so positions line
                        // up with the arrays.
                        adapter.setDatas(orderGoods = orderData.getOrderGoods());
                        // Both arrays are sized after setDatas, so their length equals the number
                        // of goods.
                        tempLevel = new float[adapter.getItemCount()];
                        tempInfo = new String[adapter.getItemCount()];
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MCommentUser.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MCommentUser.this, "暂无此订单", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MCommentUser.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds one good per row and links its text box and rating bar to that position's slot in the
     * arrays.
     */
    private class myAdapter extends CommomRecyclerAdapter<MUserOrderBean.OrderGoodsEntity> {

        public myAdapter(Context context, List<MUserOrderBean.OrderGoodsEntity> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public int onBindViewResource(int ViewOfType) {
            return R.layout.item_comment_user;
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, MUserOrderBean.OrderGoodsEntity data, final int Position) {
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getMainImage(), ((ImageView) mViewHolder.getView(R.id.iv_comment_good_image)), null);
            ((TextView) mViewHolder.getView(R.id.t_comment_good_name)).setText(data.getGoodsName());
            ((TextView) mViewHolder.getView(R.id.t_comment_good_price)).setText(String.valueOf(data.getPrice()));
            final EditText editText = ((EditText) mViewHolder.getView(R.id.et_comment_user_text));
            // The previous watcher is kept in the view's tag and removed before setText. Otherwise
            // it would copy this row's text into the position the view was last bound to.
            TextWatcher oldWatcher = (TextWatcher) editText.getTag(R.id.et_comment_user_text);
            if (oldWatcher != null)
                editText.removeTextChangedListener(oldWatcher);
            // A row that was never edited gets null here.
            editText.setText(tempInfo[Position]);
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Captures this bind's Position, so each view writes only to its current slot.
                    tempInfo[Position] = editText.getText().toString();
                }
            };
            editText.addTextChangedListener(watcher);
            editText.setTag(R.id.et_comment_user_text, watcher);
            final RatingBar ratingBar = (RatingBar) mViewHolder.getView(R.id.rb_comment_user_lever);
            // The listener is replaced before setRating. The callback from setRating then only
            // rewrites the same value into this row's slot.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    tempLevel[Position] = rating;
                }
            });
            ratingBar.setRating(tempLevel[Position]);
            // let the edit box scroll its own text instead of the list
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false leaves the EditText to handle the touch itself.
                    return false;
                }
            });
            SpannableString spanString = CalculateUtil.getSpanString(MCommentUser.this, CalculateUtil.encodeGoodsModel(data.getColor(), data.getSize(), data.getType()));
            ((TextView) mViewHolder.getView(R.id.t_comment_good_model)).setText(spanString);
            ((TextView) mViewHolder.getView(R.id.t_comment_good_num)).setText("x" + data.getCount());
        }
    }


    @Override
    protected void InitListener() {
        super.InitListener();
    }

}
