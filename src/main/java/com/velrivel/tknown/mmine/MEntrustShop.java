/*
 * Lets the signed-in user choose one of their employees to take over a store. InitListener fetches
 * the user's employee list and, on success, installs myAdapter, which shows one row per employee
 * and one trailing row for adding a new employee. Tapping an employee asks for confirmation and
 * then calls EntrustShop, which sends that employee's id with the store id received in the intent.
 * A successful reply sets MEntrustShopResultCode and closes the screen. The trailing row opens a
 * phone-number dialog whose valid input goes to addWorker. All requests use the one HttpController
 * created in InitListener, so InitListener must run before addWorker or EntrustShop can be
 * reached.
 */
package com.velrivel.tknown.mmine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MEmployeesBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MQuestionAndAnswerView;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.MRegex;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.view.CommView.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 委托店铺类
 */

public class MEntrustShop extends TYBaseActivity {
    /**
     * Request and result codes for launching this screen for a result; this class only sets
     * MEntrustShopResultCode, and only after a successful entrust.
     */
    public final static int MEntrustShopRequestCode = 0x106;
    public final static int MEntrustShopResultCode = 0x107;
    private RecyclerView rv;
    private myAdapter adapter;
    private HttpController http;
    /**
     * Store id read from the "StoreID" extra in InitListener, or -1 when the extra is absent;
     * EntrustShop sends it, while addWorker takes its store id from MLoginManager instead.
     */
    private int storeId;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "选择店长"));         //标题
        // -1 and -2 are the framework's MATCH_PARENT and WRAP_CONTENT values, so the list spans
        // the width and gets 15-pixel margins above and below.
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(-1, -2);
        l.topMargin = 15;
        l.bottomMargin = 15;
        // The RecyclerView is built in code and becomes the whole content view; it has no adapter
        // or layout manager until the employee list arrives.
        rv = new RecyclerView(this);
        rv.setLayoutParams(l);
        setContentView(rv);
    }

    @Override
    protected void InitListener() {
        storeId = getIntent().getIntExtra("StoreID", -1);
        http = new HttpController(MEntrustShop.this);              //设置网络请求
        Map<String, String> pa = new HashMap<String, String>();
        // The employee list is looked up by the logged-in user's id, not by storeId.
        pa.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        http.Send(new BaseComBusiness("正在加载员工信息.."), "v1.0/employees/listByUserId", 0,
                pa, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        String result = responese.optString("data");          //读取数据
                        // optString yields the text "null" when the data field is JSON null; in
                        // that case no adapter is set and the list stays blank without any
                        // message.
                        if (!"null".equals(result)) {
                            try {
                                // Parsing errors are only printed, so malformed data leaves the
                                // screen as blank as the "null" case.
                                ArrayList<MEmployeesBean> data = (ArrayList<MEmployeesBean>)
                                        new MObjectMapperFactory(ArrayList.class, MEmployeesBean.class)
                                                .setIgnoreUnknown().readValue(result);
                                // The adapter, the vertical layout manager and the 2-unit bottom
                                // spacing are attached only here, once per successful load.
                                rv.setAdapter(adapter = new myAdapter(data));
                                rv.setLayoutManager(new LinearLayoutManager(MEntrustShop.this,
                                        LinearLayoutManager.VERTICAL, false));
                                rv.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 2));
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (JsonMappingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        // Any request failure is reported to the user as having no employees yet.
                        Toast.makeText(MEntrustShop.this, "暂无员工信息,添加一个吧", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    //添加员工
    private void addWorker(String workerPhoneNum) {
        // The entered phone number is sent under the "status" key together with the logged-in
        // store's id; nothing here reloads the employee list after the reply.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("status", workerPhoneNum);
        param.put("storeId", String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()));
        http.Send(new NoComBusiness(), "v1.0/employees/save", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // A reply can arrive through Success and still be refused; its success flag
                // decides between the fixed notice and the server's own message.
                if (responese.optBoolean("success")) {
                    Toast.makeText(MEntrustShop.this, "已通知用户", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MEntrustShop.this, responese.optString("message"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MEntrustShop.this, "请求出错", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Holds the avatar, name and phone views of one v_manager_item employee row.
     */
    private class mviewholder extends RecyclerView.ViewHolder {
        private RoundImageView imageview;
        private TextView managername;
        private TextView managerphone;

        public mviewholder(View itemView) {
            super(itemView);
            imageview = (RoundImageView) itemView.findViewById(R.id.managerlogo);
            managername = (TextView) itemView.findViewById(R.id.managername);
            managerphone = (TextView) itemView.findViewById(R.id.managerphone);
        }
    }

    /**
     * Shows every employee followed by one extra add row, so positions 0 to data.size()-1 map to
     * employees and position data.size() is the add row.
     */
    private class myAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MEmployeesBean> data;

        public myAdapter(List<MEmployeesBean> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 inflates an employee row; any other type, which getItemViewType gives
            // only for the last position, inflates v_addnewone.
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                View v = LayoutInflater.from(MEntrustShop.this).inflate(R.layout.v_manager_item, parent, false);
                holder = new mviewholder(v);
            } else {
                View v = LayoutInflater.from(MEntrustShop.this).inflate(R.layout.v_addnewone, parent, false);
                // RecyclerView.ViewHolder is abstract, so the add row uses an empty anonymous
                // subclass.
                holder = new RecyclerView.ViewHolder(v) {
                };
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The last position is the add row; its addbyone child opens a dialog holding a
            // phone-type text field.
            if (position == data.size()) {
                holder.itemView.findViewById(R.id.addbyone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final MDialog addemploy = new MDialog(MEntrustShop.this, false);
                        View subview = View.inflate(MEntrustShop.this, R.layout.v_dialogsubview, null);
                        final EditText phoneEdit = (EditText) subview.findViewById(R.id.t_submmess);
                        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                        phoneEdit.setHint("请输入员工手机号码");
                        MQuestionAndAnswerView phoneV = new MQuestionAndAnswerView(MEntrustShop.this, "添加新员工", new MDialogViewAction() {
                            @Override
                            public void onCommitCallback(Object o) {
                                String ed = phoneEdit.getText().toString();
                                // The field is cleared before validation, so a rejected number has
                                // to be typed again, and the dialog stays open in that case.
                                phoneEdit.getText().clear();
                                // Only input that MRegex accepts for the pattern of eleven digits
                                // is sent; a ten-digit entry, for example, only shows the toast.
                                if (!MRegex.validation("[\\d]{11}", ed)) {
                                    Toast.makeText(MEntrustShop.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                                } else {
                                    addWorker(ed);
                                    addemploy.dismiss();
                                }
                            }

                            @Override
                            public void onCancelCallback(Object o) {
                                addemploy.dismiss();
                            }
                        });
                        phoneV.addTabView(subview);
                        addemploy.setContentView(phoneV.get());
                        addemploy.setLayout(MEntrustShop.this, 0.8f, 0.4f);
                        addemploy.show();
                    }
                });
            } else {
                // Every other position is an employee row, so the holder is the mviewholder
                // created for view type 0.
                mviewholder holderview = (mviewholder) holder;
                // The avatar URL is the server URL, then "imageView/", then the employee's head
                // thumbnail name.
                ImageLoaders.displayLocalImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.get(position).getHeadThumb(), holderview.imageview, null);
                holderview.managername.setText(data.get(position).getRealName());
                holderview.managerphone.setText(data.get(position).getMobile());
                holder.itemView.setOnClickListener(new View.OnClickListener() {          //委托店铺给该员工
                    @Override
                    public void onClick(View v) {
                        final MDialog exitDialog = new MDialog(MEntrustShop.this, false);
                        MConfirmView comfirmView = new MConfirmView(MEntrustShop.this, "提醒", "确定委托店铺?", new MDialogViewAction() {
                            @Override
                            public void onCommitCallback(Object o) {
                                // The dialog is cancelled before the request starts; position is
                                // the final index captured when this row was bound.
                                exitDialog.cancel();
                                EntrustShop(data.get(position).getId());
                            }

                            @Override
                            public void onCancelCallback(Object o) {
                                exitDialog.cancel();
                            }
                        });
                        exitDialog.setContentView(comfirmView.get());
                        exitDialog.show();
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // With 3 employees this returns 4; a null list returns 0, which hides the add row as
            // well.
            return data == null ? 0 : data.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks the trailing add row and type 0 every employee row; data is non-null
            // whenever positions exist, because getItemCount is 0 otherwise.
            return position == data.size() ? 1 : 0;
        }
    }

    // 委托店铺
    private void EntrustShop(int id) {
        // Updates the chosen employee record with this screen's store id and the status text for
        // store manager.
        Map<String, String> param = new HashMap<String, String>();
        param.put("storeId", String.valueOf(storeId));
        param.put("id", String.valueOf(id));
        param.put("status", "店长");
        http.Send(new BaseComBusiness("正在委托店铺,请稍后"), "v1.0/employees/update", 1,
                param, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        Log.i("cmf",responese.toString()+"正确");
                        // A reply with success false shows the server message and keeps the screen
                        // open so another employee can be chosen.
                        if (!responese.optBoolean("success")) {
                            Toast.makeText(MEntrustShop.this, responese.optString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(MEntrustShop.this, "委托成功", Toast.LENGTH_SHORT).show();
                        // The result code tells the launching activity that the store was
                        // entrusted; no result data is attached.
                        setResult(MEntrustShopResultCode);
                        finish();
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Log.i("cmf",error.toString()+"失败");
                        // The failure is logged and the screen stays open so the user can retry.
                        Toast.makeText(MEntrustShop.this, "委托失败,请重试", Toast.LENGTH_SHORT).show();
                    }

                });
    }

}
