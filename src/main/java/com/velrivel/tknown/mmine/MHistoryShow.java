/*
 * Shows the user's orders as a paged list, filtered by the orderType argument, and lets each row
 * start a review, a receipt payment or the order detail screen. onCreate reads the filter and
 * requests the first page. onCreateView builds the list, and its pull-to-refresh and load-more
 * gestures call initData again with a start index. A row tap records its view and list index in
 * actionView, so getActionData can later return the order acted on, and onChageView then removes
 * or restates that order once another screen reports the outcome. canPay is cleared when a row
 * opens the detail screen and set again in onResume, so the pay button ignores taps in between.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MUserOrderBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.smartpay.MSmartPayUtil;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MHistoryShow extends Fragment {
    private XRecyclerViewWater recyclerView;
    private View emptyView;
    private myAdapter adapter;
    /**
     * Order filter taken from the orderType argument. Null or empty marks the all-orders list, the
     * only one into which onChageView puts the acted order back.
     */
    private String type;
    private HttpController http=null;
    /**
     * Gate for the receipt payment button. A row tap that opens the detail screen sets it to
     * false, and onResume sets it back to true.
     */
    private boolean canPay=true;

    /**
     * The row view last acted on. Its tag holds the list index of that row's data, written by
     * setViewTag and read back by getActionData.
     */
    private View actionView;

    private MUserOrderBean tag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        http=new HttpController(getContext());
        // The fragment must be created with an arguments Bundle. getString gives null when
        // orderType is absent, and the list then behaves as the all-orders list.
        type=getArguments().getString("orderType");
        // The first page is requested with isMask true, so the reply leaves the refresh and
        // load-more indicators alone.
        initData(0,true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.v_recyclerview,null);
        emptyView=view.findViewById(R.id.v_empty_view);
        recyclerView= (XRecyclerViewWater) view.findViewById(R.id.v_recyclerView);
        // The adapter starts empty and is filled when initData's response arrives; a recreated
        // view reuses it.
        recyclerView.setAdapter(adapter==null?adapter=new myAdapter(getActivity(),new ArrayList<MUserOrderBean>()):adapter);
        recyclerView.addItemDecoration(new ItemSpanDecoration(0,0,0,20));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        recyclerView.setEmptyView(CalculateUtil.getEmptyView(getActivity(),emptyView,"您暂时还没有订单记录",null,null));
        recyclerView.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0,false);
            }

            @Override
            public void onLoadMore() {
                // The next page starts at the current row count. For example, with 20 rows loaded
                // it asks for startNum 20 and Num 10.
                initData(adapter.getItemCount(),false);
            }
        });
        return view;
    }

    public void initData(final int startNum, final boolean isMask){
        HashMap param = new HashMap<>();
        param.put("userId", "" + MLoginManager.Oauth.getMUser().getUserId());
        if (type != null) {
            try {
                // The filter is URL-encoded as UTF-8. If that encoding fails, the condition is
                // left out of the request.
                param.put("condition", URLEncoder.encode(type, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        param.put("startNum", startNum);
        param.put("Num", "10");
        // The handler is chosen by startNum. Any first page, from onCreate or from a pull refresh,
        // gets a BaseComBusiness carrying a loading text, and later pages get a NoComBusiness.
        http.Send(startNum==0?new BaseComBusiness("正在加载..."):new NoComBusiness(), "v1.0/orders/orderHistory", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // A reply whose success flag is false, or whose data fails to parse, leaves the
                // list as it was. The indicator below is still ended.
                if(responese.optBoolean("success")) {
                    String result = responese.optString("data");
                    ArrayList<MUserOrderBean> mData= null;
                    try {
                        mData = new MObjectMapperFactory<ArrayList<MUserOrderBean>>(ArrayList.class, MUserOrderBean.class).setIgnoreUnknown().readValue(result);
                        // Start index 0 replaces the whole list, and any other start index appends
                        // the parsed page to the end.
                        if(startNum==0){
                            adapter.setDatas(mData);
                        }
                        else{
                            adapter.addDatas(mData);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Loads started with isMask true, from onCreate or after a payment, never touch
                // the indicators. Gesture loads end the one that started them.
                if(!isMask) {
                    if (startNum == 0) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            public void Failre(JSONObject error) {
                // A failed request shows a toast and ends the indicator the same way as a success.
                Toast.makeText(getActivity(), "请求出错，请重新请求", Toast.LENGTH_SHORT).show();
                if(!isMask) {
                    if (startNum == 0) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }
            }
        });
    }

    public void setViewTag(MUserOrderBean data){
        // Stores the row's list index, not the bean. indexOf gives -1 when the bean is no longer
        // in the adapter's list.
        actionView.setTag(adapter.getDatas().indexOf(data));
    }
    private void jump2orderDetail(int orderId ){
                Intent intent = new Intent(getActivity(), MOrderDetailUser.class);
                intent.putExtra("ORDERID", orderId);
                startActivity(intent);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the pay button once the fragment is visible again. paySuccess also calls this
        // method directly for the same effect.
        canPay=true;
    }

    public  MUserOrderBean getActionData(){
        // Returns null until some row has been tapped. Otherwise the stored index is read against
        // the list as it is at the time of the call.
        return actionView==null? null :adapter.getData((Integer)actionView.getTag());
    }

    /**
     * 在其他页面进行操作后执行该页面处理
     * @param actionCode  操作代码
     * @param actionData  对应操作所属数据
     */
    public void onChageView(int actionCode,MUserOrderBean actionData) {

        // Code 1 sets the order state to "未评价", code 2 to "取消订单", code 3 to "交易完成". Other
        // codes change no state. The acted order leaves this list, whichever tab its row was
        // tapped in: MHistory hands 1 and 2 to the "未收货" list, 3 to the "未评价" one, and every
        // code to the all-orders list, which lists it again at the top.
        for (int i=0;actionData!=null&&i<adapter.getItemCount();i++){
            // Matches by order id rather than by object, so a bean passed back from another screen
            // still finds its row. Only the first match is removed.
            if(adapter.getData(i).getOrder().getOrderId()==actionData.getOrder().getOrderId()){
                adapter.removeData(i);
                break;
            }
        }
        switch (actionCode){
            case 1:
                if(actionData!=null)
                    actionData.getOrder().setNav("未评价");
                break;
            case 2:
                if(actionData!=null)
                    actionData.getOrder().setNav("取消订单");
                break;
            case 3:
                if(actionData!=null)
                    actionData.getOrder().setNav("交易完成");
                break;
        }
        //全部订单列表：更新状态并将该订单置顶
        if(TextUtils.isEmpty(type)){
            if(actionData!=null) {
                adapter.addData(actionData, 0);
                recyclerView.smoothScrollToPosition(0);
            }

        }
        // Clears the stored action code to -1 once the change is applied. This is the same key
        // that paySuccess sets to 1.
        SpUtil.setSpValue(getActivity(), MMSahrePreferen.OrderActionCode,-1);
    }

    private class myAdapter extends CommomRecyclerAdapter<MUserOrderBean> {

        public myAdapter(Context context, List<MUserOrderBean> mDataSource) {
            super(context, mDataSource);
        }

        /**
         * Rows are recycled, so each branch of the state switch sets the action button's
         * visibility itself. Otherwise a reused row could keep a button from its previous order.
         */
        @Override
        public void onBindView(final ViewHolder mViewHolder, final MUserOrderBean data, int position) {
            ((TextView) mViewHolder.getView(R.id.t_item_order_hidtory_storeName)).setText(data.getOrder().getStoreName());
            ((TextView) mViewHolder.getView(R.id.t_item_order_hidtory_totalPrice)).setText("￥ " + data.getOrder().getSum());
            ((TextView) mViewHolder.getView(R.id.t_item_order_hidtory_goodsState)).setText(data.getOrder().getNav());
            ((TextView) mViewHolder.getView(R.id.t_item_order_hidtory_orderNum)).setText(data.getOrder().getOrderNum());
            ((TextView) mViewHolder.getView(R.id.t_item_order_hidtory_totalTypeNum))
                    .setText(String.format(getResources().getString(R.string.t_ordergoodsnum), data.getOrder().getGoodsSpecies()));

            // The order's state text picks the action. "未评价" offers a review, "未收货" offers receipt
            // with payment, and any other state hides the button.
            switch (data.getOrder().getNav()){
                case "未评价":
                    mViewHolder.getView(R.id.wb_item_order_hidtory_action).setVisibility(View.VISIBLE);
                    ((WaveButton)mViewHolder.getView(R.id.wb_item_order_hidtory_action)).setText("马上评价");
                    mViewHolder.getView(R.id.wb_item_order_hidtory_action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records this row before leaving, so that getActionData can return
                            // this order when the review screen reports back.
                            actionView=mViewHolder.getConvertView();
                            setViewTag(data);
                            Intent intent = new Intent(getActivity(), MCommentUser.class);
                            intent.putExtra("orderId", data.getOrder().getOrderId());
                            startActivity(intent);
                        }
                    });
                    break;
                case "未收货":
                    mViewHolder.getView(R.id.wb_item_order_hidtory_action).setVisibility(View.VISIBLE);
                    WaveButton sure=(WaveButton)mViewHolder.getView(R.id.wb_item_order_hidtory_action);
                    sure.setText("确定收货");
                    final String finalBody = data.getOrder().getStoreName();
                    sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Taps are ignored while canPay is false, that is between a
                                    // row tap that opened the detail screen and the next onResume.
                                    if (canPay) {
                                        actionView=mViewHolder.getConvertView();
                                        setViewTag(data);
                                        // Pays for this order, sending its id, sum and order
                                        // number, the store name as body, and the label "销售".
                                        MSmartPayUtil.pay(getActivity(), String.valueOf(data.getOrder().getOrderId()), data.getOrder().getSum(), data.getOrder().getOrderNum(), finalBody, "销售", new MSmartPayUtil.PayCallBack() {
                                            @Override
                                            public void paySuccess(String orderNum) {
                                                Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                                                // If the paid order number differs from this row's,
                                                // the first page is reloaded. Otherwise code 1 is
                                                // saved under OrderActionCode, the code onChageView
                                                // turns into "未评价", and onResume is called to re-arm
                                                // canPay.
                                                if(!orderNum.equals(data.getOrder().getOrderNum())){
                                                    initData(0,true);
                                                }
                                                else {
                                                    SpUtil.setSpValue(getActivity(), MMSahrePreferen.OrderActionCode,1);
                                                    onResume();
                                                }
                                            }

                                            @Override
                                            public void payFailure(String info) {
                                                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                }
                            }
                    );
                    break;
                default:
                    // Every other state hides the button, so a recycled row does not keep one.
                    mViewHolder.getView(R.id.wb_item_order_hidtory_action).setVisibility(View.GONE);
                    break;
            }
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getOrder().getStoreLogo(), (ImageView) mViewHolder.getView(R.id.iv_item_order_hidtory_storeImage), null);
            // Only the first goods of the order is shown, so the row needs getOrderGoods to hold
            // at least one entry.
            MUserOrderBean.OrderGoodsEntity oneGoods = data.getOrderGoods().get(0);
            ((TextView) mViewHolder.getView(R.id.t_item_order_hidtory_goodsName)).setText(oneGoods.getGoodsName());
            ((TextView) mViewHolder.getView(R.id.t_item_order_hidtory_goodsPrice)).setText("￥ " + oneGoods.getPrice());
            // The goods' color, size and type are combined by CalculateUtil into one styled spec
            // line.
            SpannableString spanString = CalculateUtil.getSpanString(getActivity(), CalculateUtil.encodeGoodsModel(oneGoods.getColor(), oneGoods.getSize(), oneGoods.getType()));
            ((TextView) mViewHolder.getView(R.id.t_item_order_hidtory_txtsize)).setText(spanString);
            ((TextView) mViewHolder.getView(R.id.t_item_order_hidtory_goodsCount)).setText("x" + oneGoods.getCount());
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + oneGoods.getMainImage(), (ImageView) mViewHolder.getView(R.id.iv_item_order_hidtory_goodsImage), null);
            // Tapping anywhere on the row records it, disables the pay button until onResume, and
            // opens the order detail by order id.
            mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionView=mViewHolder.getConvertView();
                    setViewTag(data);
                    MHistoryShow.this.canPay=false;
                    jump2orderDetail(data.getOrder().getOrderId());
                }
            });
        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.item_order_history_frag;
        }
    }
}
