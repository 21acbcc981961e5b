/*
 * Drives a two-level list of favourited goods, where each group is a shop (an MLoveGoods) and its
 * children are that shop's loaded goods followed by one extra footer row for paging in more.
 * Tapping a goods row toggles its check mark and records its ID in goodsIdList under the same
 * group index. The shop's two buttons join those IDs to open either the in-store or the
 * home-delivery order screen. Long-pressing a goods row opens a single reused popup for sharing or
 * deleting the item, and loadMoreLoveGoods appends further goods from the server, either from the
 * footer or to refill after a delete. setDatas must run before addDatas or any view binding,
 * because it creates the selection array.
 */
package com.velrivel.tknown.mlove;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MLoveGoods;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.mmain.MComfirmAnOrder;
import com.velrivel.tknown.mmain.MComfirmAnOrderOfHome;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MLatLonUtil;
import com.velrivel.tknown.wxapi.MSharedActivity;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 收藏列表展开的Adapter
 */
public class LoveExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Groups in display order; a group's index here is also its index into goodsIdList, so
     * addDatas and the delete callback always change both together.
     */
    private ArrayList<MLoveGoods> datas;

    /**
     * Used to inflate layouts, read colours and screen metrics, show toasts and start the order,
     * detail and share activities.
     */
    private Context context;

    // 用来记录选中的商品的ID（采用分组存放有利于分清楚哪些是在一个商店）
    private ArrayList<String>[] goodsIdList;
    private boolean[][] checkState111;

    /**
     * Created on the first long press and then reused; its click listeners are attached only once,
     * so they read tempGoods instead of capturing a goods item.
     */
    private PopupWindow popupWindow;

    /**
     * The goods item of the most recent long press, set by showPopupWindow before the popup
     * appears so the share and delete listeners act on it.
     */
    private MLoveGoods.GoodsEntity tempGoods;
    /**
     * HTTP client used by loadMoreLoveGoods, built with the adapter's context.
     */
    private HttpController http;

    /**
     * Leaves goodsIdList null, so setDatas has to run before the list is bound or addDatas is
     * called.
     */
    public LoveExpandableListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
        http = new HttpController(context);
    }

    public void setDatas(ArrayList<MLoveGoods> data) {
        // This holds one selection list per shop group and starts with room for 100 groups.
        // addDatas grows it when more groups arrive. The array is only created here, so
        // setDatas must run before the first addDatas.
        goodsIdList = new ArrayList[100];
        // Clearing first makes addDatas index the new groups from 0, so every group gets a fresh
        // selection slot in the newly created array.
        datas.clear();
        addDatas(data);
    }

    public void addDatas(ArrayList<MLoveGoods> data) {
        // Grows the array to exactly the new group count when it would overflow; copyOf keeps the
        // earlier slots, so existing selections survive. Example: 98 groups plus 5 new gives a
        // length of 103.
        if (datas.size() + data.size() > goodsIdList.length) {
            goodsIdList = Arrays.copyOf(goodsIdList, datas.size() + data.size());
        }
        // datas still has its old size here because addAll comes afterwards, so the loop fills
        // only the new groups' slots: with 3 groups and 2 new ones, slots 3 and 4 get empty lists.
        for (int i = datas.size(); i < datas.size() + data.size(); i++) {
            goodsIdList[i] = new ArrayList<>();
        }
        datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One row more than the loaded goods: the child position equal to the goods count is the
        // footer that getChildView draws instead of a goods item.
        return datas.get(groupPosition).getGoods().size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).getGoods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final MLoveGoods mLoveGoodsShop = datas.get(groupPosition);

        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.f_love_item, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.shopName.setText(mLoveGoodsShop.getStoreName());
        // The current location comes from the login manager; when it is missing, the distance text
        // shows the location-failure message instead of a distance.
        AMapLocation aMapLocation = MLoginManager.Oauth.getAMapLocation();
        String distanceNum;
        if (aMapLocation == null) {
            distanceNum = "定位失败";
        } else {
            distanceNum = MLatLonUtil.getDistance(aMapLocation.getLatitude(), aMapLocation.getLongitude(), mLoveGoodsShop.getLat(), mLoveGoodsShop.getLng());
        }
        holder.shopLocation.setText(distanceNum);
        // 设置到家到店
        if (mLoveGoodsShop.isIsdeliver() && MLatLonUtil.isToHomeAble(mLoveGoodsShop.getLat(), mLoveGoodsShop.getLng(), mLoveGoodsShop.getCriticalPoint())) {
            // The home-delivery button is enabled and shown in the active colour only when the
            // shop delivers and MLatLonUtil.isToHomeAble accepts the shop's coordinates with its
            // critical point; otherwise it is disabled and greyed.
            holder.wbBuy.setEnabled(true);
            holder.wbBuy.setBackgroundColor(context.getResources().getColor(R.color.c_default_text));

        } else {
            holder.wbBuy.setEnabled(false);
            holder.wbBuy.setBackgroundColor(context.getResources().getColor(R.color.c_btn_nouse));
        }
        // 加载店铺图片
        ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + mLoveGoodsShop.getStoreLogo(), holder.shopImage, null);

        // Listeners are set again on every bind because the header view may be recycled for
        // another shop; each one captures this position and shop. An empty selection only shows a
        // toast. The ID string keeps a trailing comma, so selected IDs "12" and "34" give
        // "12,34,".
        holder.wbDh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsIdList[groupPosition].size() == 0) {
                    Toast.makeText(context, "请选择至少一个商品", Toast.LENGTH_SHORT).show();
                } else {
                    String goodsId = "";

                    for (int i = 0; i < goodsIdList[groupPosition].size(); i++) {
                        goodsId = goodsId + goodsIdList[groupPosition].get(i) + ",";
                    }
                    Intent intent = new Intent(context, MComfirmAnOrder.class);
                    intent.putExtra("STOREID", mLoveGoodsShop.getStoreId());
                    intent.putExtra("GOODSID", goodsId);
                    context.startActivity(intent);
                }
            }
        });

        // Same flow as the in-store button, but it opens the home-delivery order confirmation with
        // the same STOREID and GOODSID extras.
        holder.wbBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsIdList[groupPosition].size() == 0) {
                    Toast.makeText(context, "请选择至少一个商品", Toast.LENGTH_SHORT).show();
                } else {
                    String goodsId = "";

                    for (int i = 0; i < goodsIdList[groupPosition].size(); i++) {
                        goodsId = goodsId + goodsIdList[groupPosition].get(i) + ",";
                    }
                    Intent intent = new Intent(context, MComfirmAnOrderOfHome.class);
                    intent.putExtra("STOREID", mLoveGoodsShop.getStoreId());
                    intent.putExtra("GOODSID", goodsId);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHoder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.f_love_item_child, parent, false);
            holder = new ChildViewHoder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHoder) convertView.getTag();
        }

        // 如果是最后一个
        if (childPosition == datas.get(groupPosition).getGoods().size()) {

            // The footer reuses the child layout and hides its goods part. The load-more link
            // shows only while the shop's total count exceeds the loaded goods; for example,
            // dataCount 25 with 10 loaded shows it.
            convertView.findViewById(R.id.love_goods_item).setVisibility(View.GONE);

            if (datas.get(groupPosition).getDataCount() > datas.get(groupPosition).getGoods().size()) {
                convertView.findViewById(R.id.loadMoreLove).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.loadMoreLove).setVisibility(View.GONE);
            }
            // Each tap asks for the next 10 goods starting at the current loaded count, so with 10
            // loaded it sends startNum 10 and Num 10.
            convertView.findViewById(R.id.loadMoreLove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreLoveGoods(groupPosition, datas.get(groupPosition).getStoreId(), datas.get(groupPosition).getGoods().size(), 10);
                }
            });

        } else {

            // A view recycled from a footer can arrive here, so both parts are reset explicitly.
            convertView.findViewById(R.id.love_goods_item).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.loadMoreLove).setVisibility(View.GONE);


            final ChildViewHoder finalHolder = holder;

            final MLoveGoods.GoodsEntity goodsEntity = datas.get(groupPosition).getGoods().get(childPosition);

            // The check state is kept on the goods entity rather than the view, so a recycled row
            // shows the right mark after scrolling.
            boolean isChecked = goodsEntity.isChecked();

            holder.cb.setChecked(isChecked);
            holder.goodsName.setText(goodsEntity.getGoodsName());
            holder.goodsPrice.setText("￥ " + CalculateUtil.editPrice(goodsEntity.getPrice()));
            holder.goodLike.setText(goodsEntity.getLikeCount() + "人喜欢");
            holder.goodTime.setText(goodsEntity.getCreateTime());
            holder.rb.setRating(goodsEntity.getBusinessGrade());

            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + goodsEntity.getMainImage(), holder.goodsImage, null);

            // State 1 or 2 shows the off-shelf toast and state 3 the shop-closed toast; any other
            // state opens the goods detail screen with the goods ID.
            holder.goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsEntity.getState() == 1 || goodsEntity.getState() == 2) {
                        Toast toast = Toast.makeText(context, "商品下架", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (goodsEntity.getState() == 3) {
                        Toast toast = Toast.makeText(context, "店铺关闭", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Intent intent = new Intent(context, MGoodsDetail.class);
                        intent.putExtra("goodsid", goodsEntity.getGoodsId());
                        context.startActivity(intent);
                    }
                }
            });

            // The same state checks block selection of unavailable goods. Otherwise the checkbox
            // flips, the entity stores the new value, and the ID string is added to or removed
            // from this group's selection, which is what the order buttons read.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsEntity.getState() == 1 || goodsEntity.getState() == 2) {
                        Toast.makeText(context, "商品下架", Toast.LENGTH_SHORT).show();
                    } else if (goodsEntity.getState() == 3) {
                        Toast.makeText(context, "店铺关闭", Toast.LENGTH_SHORT).show();
                    } else {
                        finalHolder.cb.setChecked(!finalHolder.cb.isChecked());
                        goodsEntity.setChecked(finalHolder.cb.isChecked());

                        String goodsIdText = String.valueOf(goodsEntity.getGoodsId());

                        if (goodsIdList[groupPosition].contains(goodsIdText)) {
                            goodsIdList[groupPosition].remove(String.valueOf(goodsEntity.getGoodsId()));
                        } else {
                            goodsIdList[groupPosition].add(String.valueOf(goodsEntity.getGoodsId()));
                        }
                    }
                }
            });

            // Returning true consumes the long press, so the row's click toggle does not also
            // fire.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupWindow(v, goodsEntity, groupPosition);

                    return true;
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the shop header's views so that recycled group rows skip findViewById.
     */
    class GroupViewHolder {
        ImageView shopImage;
        TextView shopName;
        TextView shopLocation;

        WaveButton wbDh;
        WaveButton wbBuy;

        public GroupViewHolder(View convertView) {
            shopImage = (ImageView) convertView.findViewById(R.id.icon_love_image);
            shopName = (TextView) convertView.findViewById(R.id.t_love_shopName);
            shopLocation = (TextView) convertView.findViewById(R.id.t_love_location);

            wbDh = (WaveButton) convertView.findViewById(R.id.wb_love_dh);
            wbBuy = (WaveButton) convertView.findViewById(R.id.wb_love_buy);
        }
    }

    /**
     * Holds one goods row's views for reuse across binds.
     */
    class ChildViewHoder {
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodLike;
        TextView goodTime;
        RatingBar rb;
        CheckBox cb;

        public ChildViewHoder(View convertView) {
            goodsImage = (ImageView) convertView.findViewById(R.id.icon_love_image_child);
            goodsName = (TextView) convertView.findViewById(R.id.t_love_shopName_child);
            goodsPrice = (TextView) convertView.findViewById(R.id.t_love_price_child);
            goodLike = (TextView) convertView.findViewById(R.id.t_love_likeNum_child);
            goodTime = (TextView) convertView.findViewById(R.id.t_love_time_child);
            rb = (RatingBar) convertView.findViewById(R.id.rb_love_goods_level);
            cb = (CheckBox) convertView.findViewById(R.id.cb_love_check_child);

            // The checkbox is display-only and cannot be tapped, so the row click listener is the
            // only path that changes it, keeping the entity and goodsIdList in step.
            cb.setClickable(false);
            cb.setEnabled(false);
            cb.setBackgroundResource(R.drawable.love_buy_select);
        }
    }

    /**
     * Collapsing a group keeps its selections and loaded goods.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * 长按显示弹窗
     *
     * @param clickView 被长按的View
     */
    private void showPopupWindow(View clickView, MLoveGoods.GoodsEntity goodsEntity, int groupPosition) {
        // Stored before anything else so that the popup's listeners, which are created only once,
        // act on this item.
        tempGoods = goodsEntity;
        // The popup spans the full screen size, and its content layout dismisses it on any tap
        // that no option handles.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        if (popupWindow == null) {
            View popupLayout = LayoutInflater.from(context).inflate(R.layout.v_love_pop, null);

            popupWindow = new PopupWindow(popupLayout, width, height);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // The background drawable is set together with focusable and outside-touchable so that
            // touches outside the window dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            popupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupLayout.findViewById(R.id.t_share_popup_love).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MSharedActivity.class);
                    intent.putExtra("goodAndActiviatyId", tempGoods.getGoodsId());
                    intent.putExtra("shareImageUrl", tempGoods.getMainImage());
                    intent.putExtra("shareTitle", tempGoods.getGoodsName());
                    context.startActivity(intent);

                    popupWindow.dismiss();
                }
            });

            popupLayout.findViewById(R.id.t_delete_popup_love).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The server cancels the favourite first; the local model changes only in the
                    // success callback.
                    LoveControl.cancelLoveGoods(tempGoods.getGoodsId(), context, new LoveControl.LoveResultCallBack() {
                        @Override
                        public void success() {

                            // Searches every group for the deleted ID; the break ends only the
                            // inner loop.
                            for (int i = 0; i < datas.size(); i++) {
                                for (int j = 0; j < datas.get(i).getGoods().size(); j++) {
                                    MLoveGoods group = datas.get(i);
                                    MLoveGoods.GoodsEntity child = group.getGoods().get(j);
                                    int id = child.getGoodsId();
                                    if (id == tempGoods.getGoodsId()) {
                                        // dataCount tracks the shop's total on the server, so it
                                        // drops by one together with the loaded list.
                                        group.setDataCount(group.getDataCount() - 1);
                                        group.getGoods().remove(j);

                                        String goodsIdText = String.valueOf(tempGoods.getGoodsId());

                                        // 监听只创建一次，需按当前删除的商品所在分组移除选中记录
                                        if (goodsIdList[i].contains(goodsIdText)) {
                                            goodsIdList[i].remove(goodsIdText);
                                        }

                                        // When the shop still has at least 10 favourites, one item
                                        // is fetched from the new end of the loaded list to refill
                                        // it. The fetch is silent because requestNum 1 selects
                                        // NoComBusiness. Example: with 10 loaded and 15 in total,
                                        // deleting one leaves 9 loaded and 14 in total, so it
                                        // fetches startNum 9, Num 1.
                                        if (group.getDataCount() >= 10) {
                                            loadMoreLoveGoods(i, tempGoods.getStoreId(), group.getGoods().size(), 1);
                                        }
                                        // An emptied shop is removed, and the selection array is
                                        // shifted left by one slot so that goodsIdList[k] still
                                        // matches datas[k]; the freed last slot is set to null.
                                        if (group.getGoods().size() == 0) {
                                            datas.remove(i);
                                            System.arraycopy(goodsIdList, i + 1, goodsIdList, i, goodsIdList.length - i - 1);
                                            goodsIdList[goodsIdList.length - 1] = null;
                                            notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                }
                            }
                            notifyDataSetChanged();

                            popupWindow.dismiss();
                        }
                    });
                }
            });
        }

        // Shows the popup shifted up from the long-pressed view's screen position by the popup's
        // height.
        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
    }

    /**
     * Appends goods to one group from the server, where startPosition is the offset into the
     * shop's favourites and requestNum is how many to fetch.
     */
    private void loadMoreLoveGoods(final int groupPosition, int storeId, int startPosition, int requestNum) {
        HashMap<String, String> params = new HashMap<>();
        // The group object is captured now, so the response is appended to this shop even if group
        // positions change before it arrives.
        final MLoveGoods group = datas.get(groupPosition);

        params.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        params.put("storeId", String.valueOf(storeId));
        params.put("startNum", String.valueOf(startPosition));
        params.put("Num", String.valueOf(requestNum));

        // A one-item refill uses NoComBusiness, while larger pages pass BaseComBusiness with a
        // loading message.
        http.Send(requestNum == 1 ? new NoComBusiness() : new BaseComBusiness("正在加载数据"), "v1.0/goods/likeGoods", 0, params, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // The data field is parsed by Jackson as a list of GoodsEntity and appended to the
                // group. A parse error only prints the stack trace and leaves the group unchanged,
                // and a false success flag shows a load-failure toast.
                if (responese.optBoolean("success")) {
                    String result = responese.optString("data");
                    ObjectMapper mapper = new ObjectMapper();
                    JavaType type = mapper.getTypeFactory().constructParametricType(ArrayList.class, MLoveGoods.GoodsEntity.class);
                    try {
                        ArrayList<MLoveGoods.GoodsEntity> mDatas = mapper.readValue(result, type);

                        group.getGoods().addAll(mDatas);

                        notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                }
            }

            // Transport failures leave the list as it is and show no message.
            @Override
            public void Failre(JSONObject error) {

            }
        });
    }
}
