/*
 * Shows a store's orders as a paged list with their comments, and lets the store rate a customer
 * on orders that have no grade yet. loadData asks for 10 rows at a time: offset 0 replaces the
 * adapter's data, and any other offset appends to it. Pull-to-refresh reloads from 0, and
 * load-more uses the current item count as the offset. Each row lists its goods through
 * addGoodsInView and shows either the order's grade or a clickable label. That label opens
 * showCommentDialog, which posts the chosen rating and then reloads the first page.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MStoreCommentBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogView;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MCommentStoreShow extends Fragment {
    /**
     * Created in onCreateView. The response callbacks of loadData write into it, and onLoadMore
     * reads its size as the next offset.
     */
    private myAdapter adapter;
    private XRecyclerViewWater rc;
    private View emptyView;
    private HttpController http;
    /**
     * Kept in a field so the dialog's own commit and cancel callbacks can close it.
     */
    private MDialog commentDialog;
    private String type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        http = new HttpController(getActivity());
        // The fragment must be created with an arguments Bundle. If the "orderType" key is
        // missing, type is null and no isComment filter is sent.
        type = getArguments().getString("orderType");
        // isMask is true here, so the response does not try to finish the list's refresh or
        // load-more indicator.
        loadData(0, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v_recyclerview, null);
        emptyView = view.findViewById(R.id.v_empty_view);
        rc = (XRecyclerViewWater) view.findViewById(R.id.v_recyclerView);
        rc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rc.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 20));
        rc.setAdapter(adapter = new myAdapter(getActivity(), new ArrayList<MStoreCommentBean>()));
        // Shown by the list whenever the adapter holds no items.
        rc.setEmptyView(CalculateUtil.getEmptyView(getActivity(), emptyView, "您暂时还没有评价", null, null));
        rc.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(0, false);
            }

            @Override
            public void onLoadMore() {
                // The offset equals the rows already loaded. For example, after two full pages of
                // 10 the request starts at 20.
                loadData(adapter.getItemCount(), false);
            }
        });
        return view;
    }

    /**
     * Fetches one page of this store's orders, where startNum is the offset into the server's
     * list. Pass isMask as false only when the call comes from the list's refresh or load-more
     * gesture, because only then is the matching indicator completed in the callbacks.
     */
    public void loadData(final int startNum, final boolean isMask) {
        HashMap<String, String> param = new HashMap<>();
        param.put("storeId", "" + MLoginManager.Oauth.getMStoreEntry().getStoreId());
        param.put("startNum", String.valueOf(startNum));
        param.put("Num", "10");
        // The exact string "已评价" sends isComment=1, and any other non-null type sends 0.
        if (type != null)
            param.put("isComment", String.valueOf("已评价".equals(type) ? 1 : 0));
        // The first page uses a BaseComBusiness built with a loading message, and later pages use
        // NoComBusiness.
        http.Send(startNum == 0 ? new BaseComBusiness("正在加载...") : new NoComBusiness(), "v1.0/orders/businessComment", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    try {
                        // A parse failure only prints the stack trace and leaves the adapter
                        // unchanged. The indicator below is still completed.
                        ArrayList<MStoreCommentBean> mData = (ArrayList<MStoreCommentBean>) new MObjectMapperFactory(ArrayList.class, MStoreCommentBean.class)
                                .setIgnoreUnknown()
                                .readValue(responese.optString("data"));
                        if (startNum == 0) {
                            adapter.setDatas(mData);
                        } else adapter.addDatas(mData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Gesture-driven loads close the indicator that started them: refresh for offset
                // 0, load-more otherwise. This happens on both success and failure.
                if (!isMask) {
                    if (startNum == 0) rc.refreshComplete();
                    else rc.loadMoreComplete();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(getActivity(), "请求出错，请重新请求", Toast.LENGTH_SHORT).show();
                if (!isMask) {
                    if (startNum == 0) rc.refreshComplete();
                    else rc.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Binds one order per row: order number and time, its goods, the customer's name and rank, and
     * the grade state.
     */
    private class myAdapter extends CommomRecyclerAdapter<MStoreCommentBean> {

        public myAdapter(Context context, List<MStoreCommentBean> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public int onBindViewResource(int ViewOfType) {
            return R.layout.item_comment_store;
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, final MStoreCommentBean data, int Position) {
            ((TextView) mViewHolder.getView(R.id.t_comment_good_ordernum)).setText(String.valueOf(data.getOrder().getOrderNum()));
            ((TextView) mViewHolder.getView(R.id.t_comment_good_ordertime)).setText(data.getOrder().getOrderTime());
            LinearLayout goodsList = (LinearLayout) mViewHolder.getView(R.id.ll_store_comment_goods);
            // Goods views are rebuilt on every bind because recycled rows still hold the previous
            // order's goods.
            addGoodsInView(data.getOrderGoods(), goodsList);
            ((TextView) mViewHolder.getView(R.id.t_comment_user_name)).setText(data.getOrder().getUserName());
            ((TextView) mViewHolder.getView(R.id.t_comment_user_level)).setText(String.valueOf(data.getOrder().getUserRank()));
            TextView noComment = ((TextView) mViewHolder.getView(R.id.wb_comment_good_nocomment));
            // When the order's isBusinessIsgrade flag is set, the stored user grade is shown.
            // Otherwise the label is shown and the rating bar is hidden.
            if (data.getOrder().isBusinessIsgrade()) {
                noComment.setVisibility(View.GONE);
                RatingBar ratingBar = ((RatingBar) mViewHolder.getView(R.id.rb_comment_good_lever));
                ratingBar.setRating(data.getOrder().getUserGrade());
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                noComment.setVisibility(View.VISIBLE);
                mViewHolder.getView(R.id.rb_comment_good_lever).setVisibility(View.GONE);
                // The listener captures this row's bean, so the dialog grades the order that was
                // tapped.
                noComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommentDialog(data);
                    }
                });
            }

        }
    }

    /**
     * Fills goodsList with one inflated view per good: image, name, formatted price, model text
     * and count. The container is cleared first so a recycled row does not accumulate goods. An
     * empty list leaves it blank. Image URLs are the server URL followed by "imageView/" and the
     * good's main image.
     */
    private void addGoodsInView(List<MStoreCommentBean.OrderGoodsEntity> orderGoods, LinearLayout goodsList) {
        goodsList.removeAllViews();
        for (int i = 0; i < orderGoods.size(); i++) {
            MStoreCommentBean.OrderGoodsEntity orderGoodsEntity = orderGoods.get(i);
            View view = View.inflate(getActivity(), R.layout.item_store_comment_goods, null);
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + orderGoodsEntity.getMainImage(), (ImageView) view.findViewById(R.id.iv_comment_good_image), null);
            ((TextView) view.findViewById(R.id.t_comment_good_name)).setText(orderGoodsEntity.getGoodsName());
            ((TextView) view.findViewById(R.id.t_comment_good_price)).setText(CalculateUtil.editPrice(orderGoodsEntity.getPrice()));
            SpannableString spanString = CalculateUtil.getSpanString(getActivity(), CalculateUtil.encodeGoodsModel(orderGoodsEntity.getColor(), orderGoodsEntity.getSize(), orderGoodsEntity.getType()));
            ((TextView) view.findViewById(R.id.t_comment_good_model)).setText(spanString);
            ((TextView) view.findViewById(R.id.t_comment_good_count)).setText("x" + String.valueOf(orderGoodsEntity.getCount()));
            // Hides the separator on the last good only. With 3 goods, only i == 2 loses its line.
            if (i == orderGoods.size() - 1) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }
            goodsList.addView(view);
        }
    }

    /**
     * Builds a fresh dialog on each call and replaces the field. On commit it posts the chosen
     * grade for this order.
     */
    private void showCommentDialog(final MStoreCommentBean data) {
        commentDialog = new MDialog(getActivity(), false);
        commentConfirmView confirmView = new commentConfirmView(getActivity(), new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object grade) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("orderId", String.valueOf(data.getOrder().getOrderId()));
                // The grade arrives as an Integer produced by commentConfirmView's truncating
                // cast.
                param.put("userGrade", String.valueOf(((Integer) grade).intValue()));
                http.Send(new BaseComBusiness("正在评分"), "v1.0/orders/faceUserComment", 1, param, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        if (responese.optBoolean("success")) {
                            // On success the first page is reloaded with isMask true, so the row
                            // switches to showing the grade, and the dialog closes. On any failure
                            // the dialog stays open so the user can resubmit.
                            loadData(0, true);
                            commentDialog.cancel();
                        } else {
                            Toast.makeText(getActivity(), "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(getActivity(), "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancelCallback(Object object) {
                commentDialog.cancel();
            }
        });
        commentDialog.setContentView(confirmView.get());
        commentDialog.setLayout(getActivity(), 0.8f, 0.35f);
        commentDialog.show();
    }

    /**
     * Dialog content holding a rating bar with confirm and cancel buttons, which forward to the
     * given action.
     */
    private class commentConfirmView extends MDialogView {

        public commentConfirmView(Context context, MDialogViewAction action) {
            super(context, action);
            inflateView(R.layout.v_comment_dialog);
        }

        @Override
        public void onViewCreate(@NonNull View v, @Nullable final MDialogViewAction action) {
            final RatingBar rbLever = (RatingBar) v.findViewById(R.id.rb_comment_dialog_level);
            View sure = v.findViewById(R.id.t_comment_dialog_sure);
            View cancel = v.findViewById(R.id.t_comment_dialog_cancel);
            // With a null action the buttons get no listeners and do nothing.
            if (action != null) {
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The float rating is truncated to int and boxed, so 3.5 becomes 3.
                        action.onCommitCallback((int) rbLever.getRating());
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onCancelCallback(null);
                    }
                });
            }
        }

    }
}
