/*
 * Lets the user pick a store manager from a store's employees and return the choice to the calling
 * activity, or add a new employee by phone number through a popup. The store id and the currently
 * selected position arrive as intent extras. The list is fetched from the employees list endpoint,
 * with the logged-in user inserted as the first row and an empty placeholder bean as the last row,
 * which renders as the add-employee entry. Tapping an employee row sets a result and finishes.
 * Tapping the last row opens the popup, whose confirm action saves the employee and reloads the
 * list on success.
 */
package com.velrivel.tknown.mmine.mopenstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MStoreWorkerBean;
import com.velrivel.tknown.entities.MUser;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MSelectStoreManaget extends TYBaseActivity implements View.OnClickListener{
    public final static int MSelectStoreManagetRequestCode = 600;
    /**
     * Result code set when an employee row is chosen; the result intent carries "id", "selectItem"
     * and "userName".
     */
    public final static int MSelectStoreManagetResultCode = 601;
    @InitView(id = R.id.v_recyclerView)
    private RecyclerView recyclerView;
    private myAdapter adapter;
    /**
     * Adapter position whose checkbox is shown checked; defaults to 0, which after loading is the
     * logged-in user's row.
     */
    private int selectItem;
    private HttpController http;
    /**
     * Sent as a string parameter to both the list and save requests; 0 if the extra is absent.
     */
    private int storeId;
    /**
     * Created on first use by showPopupWindows and reused afterwards.
     */
    private PopupWindow pop;
    /**
     * Phone number typed into the popup, stored just before addWorker reads it.
     */
    private String workerPhoneNum;
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(MSelectStoreManaget.this, "选择店长"));
        setContentView(R.layout.v_recyclerview);
        FindViewByID(MSelectStoreManaget.this);
        storeId = getIntent().getIntExtra("storeId",0);
        selectItem = getIntent().getIntExtra("selectItem",0);
        http = new HttpController(MSelectStoreManaget.this);
        updateData();
        // Starts with an empty list; updateData's response handlers replace or insert rows in this
        // adapter.
        recyclerView.setAdapter(adapter = new myAdapter(MSelectStoreManaget.this, new ArrayList<>()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(MSelectStoreManaget.this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Fetches the store's employees with request type 0 and builds the rows as: logged-in user,
     * employees in server order, then an empty placeholder for the add row. Example: two employees
     * returned gives four rows, with the placeholder at position 3.
     */
    private void updateData(){
        HashMap param = new HashMap<>();
        param.put("storeId",""+storeId);
        http.Send(new NoComBusiness(), "v1.0/employees/list",0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")){
                    try {
                        // The "data" field is parsed as a JSON array of employee beans, ignoring
                        // unknown properties.
                        ArrayList<MStoreWorkerBean> mData = (ArrayList) new MObjectMapperFactory(ArrayList.class,MStoreWorkerBean.class)
                                        .setIgnoreUnknown()
                                        .readValue(responese.optString("data"));
                        // The trailing empty bean is the placeholder that getItemViewType renders
                        // with the add-employee layout.
                        mData.add(new MStoreWorkerBean());
                        adapter.setDatas(mData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    // When the server reports no success the placeholder is inserted alone, so
                    // after the user row is prepended it still ends up last.
                    adapter.addData(new MStoreWorkerBean(),0);
                }
                // On every response handled here the logged-in user is prepended with id 0, built
                // from the login session rather than from the server list.
                MStoreWorkerBean data = new MStoreWorkerBean();
                MUser mUser = MLoginManager.Oauth.getMUser();
                data.setId(0);
                data.setRealName(mUser.getUserName());
                data.setMobile(mUser.getMobile());
                data.setHeadThumb(mUser.getHeadThumb());
                adapter.addData(data,0);
            }
            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MSelectStoreManaget.this, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    class myAdapter extends CommomRecyclerAdapter<MStoreWorkerBean> {
        public myAdapter(Context context, List<MStoreWorkerBean> mDataSource) {
            super(context, mDataSource);
        }

        /**
         * The layout resource id doubles as the view type: only the final position gets the
         * add-employee layout, and onBindViewResource hands the same id back as the layout to
         * inflate.
         */
        @Override
        public int getItemViewType(int position) {
            return (position == adapter.getItemCount() - 1) ? R.layout.item_selete_store_manager2 : R.layout.item_selete_store_manager;
        }

        @Override
        public int onBindViewResource(int viewType) {
            return viewType;
        }
        @Override
        public void onBindView(ViewHolder mViewHolder,final MStoreWorkerBean data, final int position) {
            // The add row shares the rl_customer_item id, so its click goes to the activity's
            // onClick, which opens the popup.
            if (position == adapter.getItemCount() - 1){
                mViewHolder.getView(R.id.rl_customer_item).setOnClickListener(MSelectStoreManaget.this);
            }else{
                final int id = data.getId();
                ((TextView)mViewHolder.getView(R.id.t_customer_name)).setText(data.getRealName());
                ((TextView)mViewHolder.getView(R.id.t_customer_phone_num)).setText(data.getMobile());
                ((CheckBox)mViewHolder.getView(R.id.cb_customer_checkState)).setChecked(position == selectItem);
                // Avatar URL is the configured server URL plus "imageView/" plus the bean's
                // headThumb.
                ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getHeadThumb(),((ImageView)mViewHolder.getView(R.id.civ_customer_image)), null);
                mViewHolder.getView(R.id.rl_customer_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns the employee id (0 for the logged-in user row), its position and
                        // its name to the caller, then closes this screen.
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("id", id);
                        intent.putExtra("selectItem",position);
                        intent.putExtra("userName",data.getRealName());
                        setResult(MSelectStoreManagetResultCode,intent);
                        finish();
                    }
                });
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the add row and the popup's cancel button are routed here; employee rows have their
        // own listeners.
        switch (v.getId()){
            case R.id.rl_customer_item:
                showPopupWindows();
                break;
            case R.id.t_pop_store_worker_cancle:
                pop.dismiss();
                break;
        }
    }

    //显示添加店员的弹窗
    private void showPopupWindows(){
        // The popup and its listeners are built once; later calls just show it again.
        if (pop == null){
            final View view = LayoutInflater.from(this).inflate(R.layout.pop_store_add_worker, null);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // Sized to the full display so it covers the screen.
            pop = new PopupWindow(view, width, height);
            pop.setFocusable(true);
            // A background drawable is set so that, together with setOutsideTouchable, touches
            // outside the content can dismiss the popup on older Android versions.
            pop.setBackgroundDrawable(new ColorDrawable());
            pop.setOutsideTouchable(true);
            view.findViewById(R.id.t_pop_store_worker_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Stores the typed number before addWorker builds its request from it.
                        workerPhoneNum = ((EditText)view.findViewById(R.id.et_pop_store_worker_phoneNum)).getText().toString();
                        addWorker();
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }
            });
            view.findViewById(R.id.t_pop_store_worker_cancle).setOnClickListener(MSelectStoreManaget.this);
        }
        // Centered, with no offset, in the window of the root layout.
        pop.showAtLocation((View) MSelectStoreManaget.this.findViewById(R.id.rl_v_recycleview_layout), Gravity.CENTER, 0, 0);

    }

    /**
     * Saves a new employee for this store using request type 1, sending the phone number under the
     * "status" key. On success the list is reloaded; the server's message is shown as a toast
     * whether or not the save succeeded.
     */
    private void addWorker(){
        HashMap param = new HashMap<>();
        param.put("status",workerPhoneNum);
        param.put("storeId",""+storeId);
        http.Send(new NoComBusiness(), "v1.0/employees/save",1,param,null,new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")){
                    updateData();
                }
                Toast.makeText(MSelectStoreManaget.this, responese.optString("message"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void Failre(JSONObject error) {

            }
        });
    }
}
