/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, optionally filtered by a store,
 * and can act as a picker that returns a tapped coupon. InitViews reads the store filter, then
 * InitListener builds the HTTP client, list and adapter and starts a masked first load.
 * showCardVoucher posts to v1.0/myTicket/list, turns each returned row into the MCardPackageEntry
 * subclass chosen through getTickType and getTickTypeClass, and hands the list to the adapter.
 * onBindView uses the same label-to-number mapping to cast each entry and pick its layout.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.cardentity.MCardPackageEntry;
import com.velrivel.tknown.entities.cardentity.MbuySendcoupon;
import com.velrivel.tknown.entities.cardentity.Mdiscount;
import com.velrivel.tknown.entities.cardentity.Mfullcoupons;
import com.velrivel.tknown.entities.cardentity.Mgiftcoupon;
import com.velrivel.tknown.entities.cardentity.Mvouchers;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCardPackage extends TYBaseActivity {
    //[intent values]
    public static final String ABLESTOREID = "ableStoreId";
    public static final String MCard = "selectCard";
    public static final String ACTION = "actionType";

    //[;result values]

    public static final int RequestCode = 601;
    /**
     * Passed to setResult when a row is tapped in picker mode, together with the chosen entry
     * under the MCard key.
     */
    public static final int ResultCode = 602;


    //[ body views]
    @InitView(id = R.id.v_empty_view)
    private View emptyView;
    @InitView(id = R.id.r_card_gridview)
    private XRecyclerViewWater rv;


    //[adapter]
    private myadapter adapter;

    //[http]
    private HttpController http;

    //[dates]
    private List<MCardPackageEntry> mCardData;
    /**
     * Store filter from the intent; -1 means no filter, and showCardVoucher then omits the storeId
     * parameter.
     */
    private int storeID;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "我的卡券包"));
        setContentView(R.layout.v_cardvoucherpackage);
        FindViewByID(this);
        storeID = getIntent().getIntExtra(ABLESTOREID, -1);
    }

    /**
     * Uses rv, which FindViewByID fills in InitViews, so this must run after InitViews.
     */
    @Override
    protected void InitListener() {
        //[http]
        http = new HttpController(this);
        //[rv]
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds bottom spacing of 20 below each card and none on the other sides.
        rv.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 20));
        rv.setAdapter(adapter =new myadapter(this,new ArrayList<MCardPackageEntry>()));
        // Shown by the list whenever the adapter holds no entries, including after a load that
        // returns an empty array.
        rv.setEmptyView(CalculateUtil.getEmptyView(this, emptyView, "暂无卡券优惠", null, null));
        rv.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh reloads from the start without the blocking mask, so the Success
                // and Failre callbacks then end the refresh animation.
                showCardVoucher(0, false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Only whole-list loads exist, which is why onLoadMore does nothing.
        rv.setLoadingMoreEnabled(false);
        // The first load uses the mask dialog instead of the refresh header, so it never calls
        // refreshComplete.
        showCardVoucher(0, true);


    }
    public void showCardVoucher(int startNum,boolean isMask){
        Map<String,String> params =new HashMap<>();
        // With no logged-in user an empty userId is still sent rather than dropping the key.
        params.put("userId",MLoginManager.Oauth.getMUser()!=null?String.valueOf(MLoginManager.Oauth.getMUser().getUserId()):"");
        if (storeID!=-1)
            params.put("storeId",String.valueOf(storeID));
        // The mask flag picks a business object that shows a loading message, or one that shows
        // nothing.
        http.Send(isMask?new BaseComBusiness("正在加载卡券包,请稍后.."):new NoComBusiness(),
                "v1.0/myTicket/list", 0,
                params, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        // A reply without success=true leaves the adapter's current data
                        // untouched.
                        if(responese.optBoolean("success")) {
                            try {
                                JSONArray array = responese.optJSONArray("data");
                                ObjectMapper mapper = new ObjectMapper();
                                List<MCardPackageEntry> mData=new ArrayList<MCardPackageEntry>();
                                for (int i = 0; i < array.length(); i++) {
                                    String ticktype=array.getJSONObject(i).optString("ticketType");
                                    // The ticketType label picks the subclass Jackson builds, so
                                    // each row keeps its type-specific fields. Rows whose label
                                    // getTickType does not know are skipped.
                                    TickType tickType = getTickType(ticktype);
                                    if (tickType == null) continue;
                                    Class<? extends MCardPackageEntry> classs = getTickTypeClass(tickType.typeID);
                                    // Re-serialises the single row to a string so Jackson can bind
                                    // it to the chosen subclass.
                                    String result=array.get(i).toString();
                                    mData.add(mapper.readValue(result,classs));
                                }
                                // Only a load from the start (startNum 0) replaces the adapter
                                // contents; every call in this class passes 0.
                                if(startNum==0){
                                    adapter.setDatas(mData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only the unmasked start load (pull-to-refresh) has a refresh header to
                        // close.
                        if(!isMask&&startNum==0)
                        rv.refreshComplete();
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        if(!isMask&&startNum==0)
                        rv.refreshComplete();
                        // Shown on every failed request, masked or not.
                        Toast.makeText(MCardPackage.this, "获取卡券包失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Maps a TickType.typeID to the Jackson target class; each case number matches the typeID of
     * one enum constant, and an unknown number returns null.
     */
    public Class<? extends MCardPackageEntry> getTickTypeClass(int TickType){
        Class<? extends MCardPackageEntry> classs = null;
        switch (TickType){
            case 0: classs = Mvouchers.class;
                break;
            case 1:classs=Mdiscount.class;
                break;
            case 2:classs=Mfullcoupons.class;
                break;
            case 3:classs=Mgiftcoupon.class;break;
            case 4:classs=MbuySendcoupon.class;break;
            default:break;
        }
        return classs;
    }
    /**
     * Exact, case-sensitive match on the server's ticketType label; any other label returns null.
     * In showCardVoucher the label comes from optString, which yields an empty string for a
     * missing key, so such a row maps to null and is skipped.
     */
    public TickType getTickType(String type) {
        TickType titype = null;
        if (type.equals("代金券")) {
            titype = TickType.MUCHERS;
        } else if (type.equals("折扣券")) {
            titype = TickType.MDISCOUNT;
        } else if (type.equals("满减优惠券")) {
            titype = TickType.MFULLCOUPONS;
        } else if (type.equals("礼品券")) {
            titype = TickType.MGIFTCOUPON;

        } else if (type.equals("买送优惠券")) {
            titype = TickType.MBUYSENDCOUPON;
        }
        return titype;
    }
    /**
     * typeID is the key shared by getTickTypeClass and the switch in onBindView, so a new coupon
     * kind needs a constant here plus a case in both places.
     */
    public enum TickType {
        MUCHERS(0), MDISCOUNT(1), MFULLCOUPONS(2), MGIFTCOUPON(3), MBUYSENDCOUPON(4);
        public final int typeID;

        TickType(int id) {
            this.typeID = id;
        }
    }

    /**
     * Binds one MCardPackageEntry per row into v_cardpackage_item and, in picker mode, makes the
     * row return its entry.
     */
    private class myadapter extends CommomRecyclerAdapter<MCardPackageEntry> {
        public myadapter(Context context, List<MCardPackageEntry> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(final ViewHolder mViewHolder, final MCardPackageEntry data, int position) {
            // Recomputes the kind from the label; the casts below match the subclass Jackson built
            // from the same label in showCardVoucher.
            int type=getTickType(data.getTicketType()).typeID;
            final View itemView=mViewHolder.getConvertView();
            TextView cardpackage_scope=(TextView) mViewHolder.getView(R.id.cardpackage_scope);
            TextView cardpackage_code=(TextView) mViewHolder.getView(R.id.cardpackage_code);
            TextView cardpackage_moneychar=(TextView) mViewHolder.getView(R.id.cardpackage_moneychar);
            TextView cardpackage_num=(TextView) mViewHolder.getView(R.id.cardpackage_num);
            TextView cardpackage_desc=(TextView) mViewHolder.getView(R.id.cardpackage_desc);
            TextView cardpackage_discountchar=(TextView) mViewHolder.getView(R.id.cardpackage_discountchar);
            TextView cardtime=(TextView) mViewHolder.getView(R.id.cardpackage_time);

            cardpackage_scope.setText(data.getStoreName());
            cardpackage_code.setText(data.getStoreNum());
            // Fills the cardpackagetime format string with the start time first and the end time
            // second.
            cardtime.setText(String.format(getResources().getString(R.string.cardpackagetime),data.getStartTime(),data.getEndTime()));
            cardpackage_desc.setText(data.getCoupon());
            // Every case sets all four optional views' visibility, because a recycled row keeps
            // whatever the previous entry left visible.
            switch (type){
                case 0:
                    Mvouchers mMvouchers= (Mvouchers) data;
                    cardpackage_moneychar.setVisibility(View.VISIBLE);
                    cardpackage_num.setVisibility(View.VISIBLE);
                    cardpackage_desc.setVisibility(View.VISIBLE);
                    cardpackage_discountchar.setVisibility(View.GONE);

                    // Amount kinds use 60sp for the big number; the buy-and-send kind uses 40sp
                    // because it shows the coupon text there instead.
                    cardpackage_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,60);
                    itemView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dr_vouchers));
                    cardpackage_num.setText( String.valueOf( mMvouchers.getVoucherSum()));
                    break;
                case 1:
                    Mdiscount mMdiscount= (Mdiscount) data;
                    cardpackage_moneychar.setVisibility(View.GONE);
                    cardpackage_num.setVisibility(View.VISIBLE);
                    cardpackage_desc.setVisibility(View.VISIBLE);
                    cardpackage_discountchar.setVisibility(View.VISIBLE);
                    cardpackage_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,60);
                    itemView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dr_discount));
                    cardpackage_num.setText( String.valueOf(mMdiscount.getDiscount()));
                    break;
                case 2:
                    Mfullcoupons mMfullcoupons= (Mfullcoupons) data;
                    cardpackage_moneychar.setVisibility(View.VISIBLE);
                    cardpackage_num.setVisibility(View.VISIBLE);
                    cardpackage_desc.setVisibility(View.VISIBLE);
                    cardpackage_discountchar.setVisibility(View.GONE);
                    cardpackage_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,60);
                    itemView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dr_fullcutcoupons));
                    // Full-reduction coupons show the favorable amount formatted by editPrice
                    // rather than the raw value.
                    cardpackage_num.setText(CalculateUtil.editPrice( mMfullcoupons.getFavorable()));
                    break;
                // Gift coupons show only the description, so the number is hidden and its text
                // size is left as it was.
                case 3:
                    cardpackage_moneychar.setVisibility(View.GONE);
                    cardpackage_num.setVisibility(View.GONE);
                    cardpackage_desc.setVisibility(View.VISIBLE);
                    cardpackage_discountchar.setVisibility(View.GONE);
                    itemView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dr_giftcertificate));
                    break;
                case 4:
                    cardpackage_moneychar.setVisibility(View.GONE);
                    cardpackage_num.setVisibility(View.VISIBLE);
                    cardpackage_desc.setVisibility(View.GONE);
                    cardpackage_discountchar.setVisibility(View.GONE);
                    cardpackage_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
                    itemView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dr_coupons));
                    // Buy-and-send coupons put the coupon text in the number field and hide the
                    // description line.
                    cardpackage_num.setText( String.valueOf(data.getCoupon()));
                    break;
            }
            // Picker mode is on when the caller sets actionType to 1; otherwise no click listener
            // is attached.
            if(getIntent().getIntExtra(ACTION,0)==1){
                mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        // The full entry goes back under the MCard key, and finish closes the list
                        // straight after.
                        intent.putExtra(MCard,data);
                        setResult(ResultCode,intent);
                        finish();
                    }
                });
            }
        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.v_cardpackage_item;
        }
    }
}
