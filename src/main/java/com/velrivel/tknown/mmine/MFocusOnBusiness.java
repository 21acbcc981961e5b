/*
 * Shows the stores the logged-in user follows in a paged, pull-to-refresh list and lets the user
 * unfollow or follow each one again in place. initData requests ten entries from an offset,
 * replacing the shared datas list when the offset is 0 and appending otherwise; myadapter renders
 * that same list. The activity reloads from the start in InitViews and on every onResume, using
 * BaseComBusiness with loading text. The refresh and load-more gestures use NoComBusiness and end
 * their own gesture state. Each row's toggle calls FoucsControl and, on success, updates the
 * entry's follow flag and fan count so rebinding shows the new state; the title's right button
 * opens MFocusOnBusinessAdd.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MFoucsStoreEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.mfoucs.FoucsControl;
import com.velrivel.tknown.mstore.StoreHome;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MLatLonUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MFocusOnBusiness extends TYBaseActivity {

    /**
     * No code in this class assigns rv or emptyView directly; they are first used after
     * FindViewByID(this), which runs after setContentView inflates v_recyclerview.
     */
    @InitView(id = R.id.v_recyclerView)
    private XRecyclerViewWater rv;
    @InitView(id = R.id.v_empty_view)
    private View emptyView;
    private HttpController http;
    private myadapter adapter;
    /**
     * The single list shared by initData and the adapter; initData changes it in place and then
     * notifies the adapter.
     */
    private ArrayList<MFoucsStoreEntry> datas;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // The same intent is used by the title's right button and is also handed to the empty
        // view.
        final Intent intent = new Intent(this, MFocusOnBusinessAdd.class);
        setMyTitle(new BaseTitle(this, "关注商家", R.mipmap.dr_addone) {
            @Override
            protected void clickOnRight() {
                startActivity(intent);
            }
        });
        setContentView(R.layout.v_recyclerview);
        FindViewByID(this);
        http = new HttpController(this);
        initData(0, true);
        // The adapter keeps a reference to this same list object, so initData's clear and addAll
        // show up after notifyDataSetChanged.
        datas = new ArrayList<>();
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 5));
        rv.setAdapter(adapter = new myadapter(datas));
        // The empty view gets the no-follows texts and the add intent.
        rv.setEmptyView(CalculateUtil.getEmptyView(this, emptyView, "暂无关注", "赶紧关注一个吧", intent));
        rv.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0, false);
            }

            @Override
            public void onLoadMore() {
                // The offset is the number of rows already shown; with 20 rows, the next page asks
                // for entries from offset 20, ten at a time.
                initData(adapter.getItemCount(), false);
            }
        });
    }

    /**
     * isMask true, from InitViews and onResume, uses the loading text and leaves the gesture state
     * alone; false comes from the refresh or load-more gestures.
     */
    private void initData(final int startNum, final boolean isMask) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        param.put("startNum", String.valueOf(startNum));
        param.put("Num", "10");
        http.Send(isMask ? new BaseComBusiness("加载数据...") :
                new NoComBusiness(), "v1.0/attentions/list", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    try {
                        ArrayList<MFoucsStoreEntry> mData = (ArrayList<MFoucsStoreEntry>)
                                new MObjectMapperFactory(ArrayList.class, MFoucsStoreEntry.class)
                                        .setIgnoreUnknown().readValue(responese.optString("data"));
                        // The list is cleared only after a page at offset 0 parses, so a failed
                        // parse keeps the old rows, and a reply with success false changes
                        // nothing.
                        if (startNum == 0)
                            datas.clear();
                        datas.addAll(mData);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The else pairs with the inner if: offset 0 ends a refresh and any other offset
                // ends a load more, so onLoadMore with 10 rows calls loadMoreComplete.
                if (!isMask)
                    if (startNum == 0)
                        rv.refreshComplete();
                    else
                        rv.loadMoreComplete();
            }

            @Override
            public void Failre(JSONObject error) {
                // After the toast, failure ends the gesture in the same way as success does.
                Toast.makeText(MFocusOnBusiness.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
                if (!isMask)
                    if (startNum == 0)
                        rv.refreshComplete();
                    else
                        rv.loadMoreComplete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, for example from MFocusOnBusinessAdd or StoreHome, reloads
        // from offset 0 with the loading text.
        initData(0, true);
    }

    /**
     * Binds each followed store from the list it was given, which is datas.
     */
    private class myadapter extends RecyclerView.Adapter<myViewHold> {
        private List<MFoucsStoreEntry> data;

        public myadapter(List<MFoucsStoreEntry> data) {
            this.data = data;
        }

        @Override
        public myViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.v_focusstore_item, parent, false);
            return new myViewHold(v);
        }

        @Override
        public void onBindViewHolder(final myViewHold holder, final int position) {
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.get(position).getStoreLogo(), holder.logo, null);
            // Without a known location, the user's position is taken as latitude 0 and longitude 0
            // for the distance text.
            double lat = MLoginManager.Oauth.getAMapLocation() == null ? 0d : MLoginManager.Oauth.getAMapLocation().getLatitude();
            double lon = MLoginManager.Oauth.getAMapLocation() == null ? 0d : MLoginManager.Oauth.getAMapLocation().getLongitude();
            holder.distance.setText(MLatLonUtil.getDistance(Double.valueOf(lat), Double.valueOf(lon), Double.valueOf(data.get(position).getLat()), Double.valueOf(data.get(position).getLng())));
            holder.name.setText(data.get(position).getStoreName());
            // datas and data are the same list, so the rank comes from the bound entry; explicit
            // bounds are set because setCompoundDrawables draws the drawable with the bounds it
            // already has.
            final BitmapDrawable bitmapDrawable = CalculateUtil.getStoreRank(MFocusOnBusiness.this, datas.get(position).getStoreRank(), 8);
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
            holder.name.setCompoundDrawables(null, null, bitmapDrawable, null);
            holder.name.setCompoundDrawablePadding(CalculateUtil.dip2px(MFocusOnBusiness.this, 4.0f));
            holder.brand.setText(String.valueOf(data.get(position).getBrandLevel()));
            holder.fans.setText(String.valueOf(data.get(position).getFansCount()));
            // Rows are recycled, so the toggle is reset from the entry's follow flag on every
            // bind.
            holder.cancelfoucs.setChecked(data.get(position).isIsAttention());
            holder.cancelfoucs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A one-element array lets the callbacks below change the count while the
                    // variable itself stays final.
                    final int[] tempFunsNum = {data.get(position).getFansCount()};
                    // Disabled until the request succeeds or fails, which blocks repeated taps.
                    holder.cancelfoucs.setEnabled(false);
                    // A ToggleButton flips its checked state before the click listener runs, so
                    // unchecked here means the user asked to unfollow.
                    if (!holder.cancelfoucs.isChecked()) {
                        FoucsControl.cancelFoucs(data.get(position).getStoreId(), MFocusOnBusiness.this, new FoucsControl.FocusCallBack() {
                            @Override
                            public void success() {
                                // The count is based on the entry's follow state, which is kept up
                                // to date here. Example with 20 fans and followed: unfollowing
                                // shows 19, and following again shows 20.
                                holder.fans.setText(data.get(position).isIsAttention() ? (--tempFunsNum[0]) + "" : tempFunsNum[0] + "");
                                // Storing the new flag and count in the entry keeps later rebinds
                                // and the next tap consistent with what is shown.
                                data.get(position).setIsAttention(false);
                                data.get(position).setFansCount(tempFunsNum[0]);
                                holder.cancelfoucs.setEnabled(true);
                            }

                            @Override
                            public void failure() {
                                // On failure the toggle goes back to the stored follow state, and
                                // the count text is left unchanged.
                                holder.cancelfoucs.setChecked(data.get(position).isIsAttention());
                                holder.cancelfoucs.setEnabled(true);
                            }
                        });
                    } else {
                        FoucsControl.addFoucs(data.get(position).getStoreId(), MFocusOnBusiness.this, new FoucsControl.FocusCallBack() {
                            @Override
                            public void success() {
                                // If the store was not followed, following shows fans+1. If it
                                // was followed, the same count is shown again.
                                holder.fans.setText(data.get(position).isIsAttention() ? tempFunsNum[0] + "" : (++tempFunsNum[0]) + "");
                                // The entry now records the follow, so a later unfollow starts
                                // from this count.
                                data.get(position).setIsAttention(true);
                                data.get(position).setFansCount(tempFunsNum[0]);
                                holder.cancelfoucs.setEnabled(true);
                            }

                            @Override
                            public void failure() {
                                holder.cancelfoucs.setChecked(data.get(position).isIsAttention());
                                holder.cancelfoucs.setEnabled(true);
                            }
                        });
                    }
                }
            });
            // Tapping elsewhere on the row opens StoreHome for this store's id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(MFocusOnBusiness.this, StoreHome.class);
                        intent.putExtra("storeId", data.get(position).getStoreId());
                        startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }
    }

    /**
     * Holds the views of one v_focusstore_item row, including the follow toggle.
     */
    private class myViewHold extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView distance;
        private TextView name;
        private TextView brand;
        private TextView fans;
        private ToggleButton cancelfoucs;

        public myViewHold(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.r_foucsstore_imagelogo);
            distance = (TextView) itemView.findViewById(R.id.r_foucsstore_distance);
            name = (TextView) itemView.findViewById(R.id.r_foucsstore_name);
            brand = (TextView) itemView.findViewById(R.id.r_foucsstore_brand);
            fans = (TextView) itemView.findViewById(R.id.r_foucsstore_fansnum);
            cancelfoucs = (ToggleButton) itemView.findViewById(R.id.b_foucscancelfoucs);
        }
    }
}
