package com.velrivel.tknown.mmine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velrivel.tknown.R;
import com.velrivel.tknown.action.NoLoginFilterAction;
import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMenuConf;
import com.velrivel.tknown.entities.MOpenStoreStepBean;
import com.velrivel.tknown.entities.MStripesBean;
import com.velrivel.tknown.entities.MUser;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MChoosePhotoDialog;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogView;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.mmine.mopenstore.MOpenStore;
import com.velrivel.tknown.mmine.mopenstore.MUpdateStoreInfo;
import com.velrivel.tknown.mmine.msetting.MRealNameAuth;
import com.velrivel.tknown.mpush.MMessageTypeList;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Access_Mechanism.ProxyHandler;
import com.velrivel.tnframework.Util.DensityUtil;
import com.velrivel.tnframework.interfaces.IAction;
import com.velrivel.tnframework.interfaces.ITypeAction;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.view.CommView.RoundImageView;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalClipImageView.DeafultClipActivity;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class Mine extends Fragment implements View.OnClickListener {
    private ViewFlipper vf = null;
    private HttpController http;
    private TextView t_myname, t_mylevel, t_myaddress;
    private RoundImageView i_myico;
    private View iv_red;
    private MChoosePhotoDialog dcp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        http = new HttpController(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.a_mmine, null, false);
        InitViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        vf.setDisplayedChild(0);
        getMyUser();
    }

    /**
     * 实例化数据元素
     */
    private void InitViews(@NonNull View rootview) {
        vf = (ViewFlipper) rootview.findViewById(R.id.g_mfilter);
        t_myname = (TextView) rootview.findViewById(R.id.t_myname);
        t_mylevel = (TextView) rootview.findViewById(R.id.t_mylevel);
        t_myaddress = (TextView) rootview.findViewById(R.id.t_myaddress);
        i_myico = (RoundImageView) rootview.findViewById(R.id.i_myico);
        iv_red = rootview.findViewById(R.id.dot_red);
        i_myico.setOnClickListener(this);
        t_myaddress.setOnClickListener(this);
        t_myname.setOnClickListener(this);
        rootview.findViewById(R.id.b_mpersonlogin).setOnClickListener(this);
        rootview.findViewById(R.id.b_myRequest).setOnClickListener(this);
        rootview.findViewById(R.id.b_myAnswer).setOnClickListener(this);
        rootview.findViewById(R.id.b_myMessage).setOnClickListener(this);
        LinearLayout lg = (LinearLayout) rootview.findViewById(R.id.g_mmenucontainer);
        {
            LinearLayout clg = null;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 10, 0, 10);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 50.0F));
            for (int i = 0; i < MMenuConf.t_.length; i++) {
                boolean invisibleButtom = false;
                if (i % 3 == 0) {
                    clg = (LinearLayout) View.inflate(getActivity(), R.layout.v_mlinearlayout, null);
                    lg.addView(clg, lp);
                }
                if ((i + 1) % 3 == 0)
                    invisibleButtom = true;
                IAction ia;
                //需要处理的事件
                if (i == 5)
                    ia = new checkOptemAction(getActivity()).getProxyAction();
                else if (i == 7 || i == 8)
                    ia = new NoLoginFilterAction(getActivity(), new Intent(getActivity(), MMenuConf.a_[i]));
                else if (i == 9)
                    ia = new requestData(getActivity(), new Intent(getActivity(), MMenuConf.a_[i])).getProxyAction();
                else
                    ia = new NoLoginFilterAction(getActivity(), new Intent(getActivity(), MMenuConf.a_[i])).getProxyAction();
                MStripesButton mStripesButton = new MStripesButton(getActivity(), new MStripesBean(MMenuConf.d_[i], MMenuConf.t_[i], invisibleButtom, ia));
                if (i == 9) {
                    try {
                        SpannableString spannableString = new SpannableString("v " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName + "   ");
                        spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.c_yellow)), 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                        mStripesButton.setRighttext(spannableString);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                clg.addView(mStripesButton, p);
            }
        }
    }

    //监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_mpersonlogin:
                startActivity(new Intent(getActivity(), MLogin.class));
                break;
            case R.id.i_myico:
                if (dcp == null) {
                    dcp = new MChoosePhotoDialog(this);
                    dcp.setOnPhotoItemClickListener(new MChoosePhotoDialog.OnPhotoItemClickListener() {
                        @Override
                        public void OnPhotoItemClick(View v, int postion, String path) {
                            dcp.dismiss();
                            updateMyUserLogo(path);
                        }
                    });
                }
                dcp.show();
                break;
            case R.id.t_myname:
                startActivity(new Intent(getActivity(), MMineUserSetting.class));
                break;
            case R.id.t_myaddress:
                startActivity(new Intent(getActivity(), MReLocation.class));
                break;
            case R.id.b_myRequest:
                Toast.makeText(getActivity(), "功能开发中...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.b_myAnswer:
                Toast.makeText(getActivity(), "功能开发中...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.b_myMessage: {
                new checkLoading(getActivity(), new Intent(getActivity(), MMessageTypeList.class)).getProxyAction().execute();
            }
            break;
        }
    }


    //获取登录状态
    private void getMyUser() {
        if (MLoginManager.getInstance().isLogin()) {
            if (MLoginManager.Oauth.getMUser() != null)
                setMyUser(MLoginManager.Oauth.getMUser());
            else {
                MLoginManager.getInstance().getUser(getActivity(), new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        setMyUser(MLoginManager.Oauth.getMUser());
                    }

                    @Override
                    public void Failre(JSONObject error) {
                    }
                });
            }
        }
    }

    private void setMyUser(@Nullable MUser user) {
        try {
            if (user != null) {
                if (user.getHeadThumb() != null)
                    ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + user.getHeadThumb(), i_myico, null);
                t_myname.setText(user.getUserName());
                t_mylevel.setText(String.valueOf(user.getUserRank()));
                t_myaddress.setText(MLoginManager.Oauth.getAMapLocation() != null ? MLoginManager.Oauth.getAMapLocation().getAddress() : "");
                vf.setDisplayedChild(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改头像
     */
    private void updateMyUserLogo(String path) {

        new HttpController(getActivity()).SingleImageUploadConnection(new BaseComBusiness("正在修改头像..."), "v1.0/users/upHeadThumb", "", path, null, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    String path = responese.optJSONObject("data").optString("path");
                    ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + path, i_myico, null);
                    if (MLoginManager.Oauth.getMUser() != null)
                        MLoginManager.Oauth.getMUser().setHeadThumb(path);
                } else {
                    Toast.makeText(getContext(), "修改失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(getContext(), "修改失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 拍照和选取本地图片的响应事件
     *
     * @param requestCode 104 拍照回调,开始剪切
     *                    102 回调剪切的头像uri地址
     *                    108 选择图片浏览界面的回调  如果取消不回调数据(resultCode=109,如果是单张图片则在intent 参数singleSelect获取返回的Uri值）
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102://处理剪切完成的图片地址
            {
                if (resultCode == 103) {
                    if (data != null) {
                        String url = data.getStringExtra("requestClipSuccessSImageUri");
                        dcp.dismiss();
                        updateMyUserLogo(url);
                    } else
                        Toast.makeText(getContext(), "剪裁失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 104://拍照完成之后的回调
            {
                if (resultCode == -1) {
                    String path = dcp.getPath();
                    Intent i = new Intent(getActivity(), DeafultClipActivity.class);
                    i.putExtra("requestClipImageUri", path);
                    startActivityForResult(i, 102);
                }
            }
            break;
            case 108://单张图片选取时回调
            {
                if (resultCode == 109) {
                    String mainUrl = data.getStringExtra("singleSelect");
                    dcp.dismiss();
                    updateMyUserLogo(mainUrl);
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MUser mUser = MLoginManager.Oauth.getMUser();
        if (MLoginManager.getInstance().isLogin() && mUser != null) {
            askUserNoReadMessageCount();
        }
    }

    /**
     * 请求用户是否有未读消息
     */
    private void askUserNoReadMessageCount() {
        HashMap param = new HashMap();
        param.put("userId", MLoginManager.Oauth.getMUser().getUserId());
        http.Send(new NoComBusiness(), "v1.0/userEmployeemes/msgCount", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    if (responese.optJSONObject("data").optInt("count", 0) > 0)
                        iv_red.setVisibility(View.VISIBLE);
                    else
                        iv_red.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void Failre(JSONObject error) {

            }
        });
    }

    /**
     * 点击开通店铺的弹框窗
     */
    private void selectStoreTypeDialog() {
        MDialog mDialog = new MDialog(getActivity(), true);
        mDialog.setContentView(new selectStoreType(getActivity(), new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object o) {
                Intent intent = new Intent(getActivity(), MOpenStore.class);
                intent.putExtra("step", 0);
                intent.putExtra("storeType", ((int) o));
                startActivity(intent);
                mDialog.cancel();
            }

            @Override
            public void onCancelCallback(Object o) {

            }
        }).get());
        mDialog.setLayout(getActivity(), 0.8f, 0.2f);
        mDialog.show();
    }

    /**
     * @param openStoreStep 是选择商铺类型弹框,是否跳转到申请第一步骤/还是跳转审核的状态
     *                      如果用户提交了第一步  则去第二步骤  个人实名认证处/ 否则进行第二步骤
     */
    private void checkStoreType(MOpenStoreStepBean openStoreStep) {
        HashMap param = new HashMap();
        param.put("storeId", openStoreStep.getStoreId() + "");
        http.Send(new NoComBusiness(), "v1.0/stores/storeType", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    JSONObject data = responese.optJSONObject("data");
                    //type          int
                    // 0 个人店铺的身份认证步骤    1企业店铺的营业执照认证步骤  其他
                    if (data.optInt("type") == 0) {
                        switch (openStoreStep.getIdentityState()) {
                            case 0: {//未认证  去身份认证
                                //新的身份认证界面
                                Intent intent = new Intent(getActivity(), MRealNameAuth.class);
                                intent.putExtra("openType", 1);
                                intent.putExtra("storeID", openStoreStep.getStoreId());
                                startActivity(intent);
                            }
                            break;
                            case 3: {//审核失败  去身份认证
                                //新的身份认证界面
                                Intent intent = new Intent(getActivity(), MRealNameAuth.class);
                                intent.putExtra("openType", 1);
                                intent.putExtra("storeID", openStoreStep.getStoreId());
                                startActivity(intent);
                            }
                            break;
                            case 1:
                            case 2: {//申请中or 审核中
                                HashMap<String, String> param = new HashMap<>();
                                param.put("storeId", String.valueOf(openStoreStep.getStoreId()));
                                param.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
                                http.ImageUploadConnection(new NoComBusiness(), "v1.0/stores/personageStore", "identity", null, param, null, null);
                                Toast.makeText(getActivity(), "正在审核，我们将会在一个工作日内通知您审核结果", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                    } else if (data.optInt("type") == 1) {
                        Intent intent = new Intent(getActivity(), MOpenStore.class);
                        intent.putExtra("step", 1);
                        intent.putExtra("storeId", openStoreStep.getStoreId());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void Failre(JSONObject error) {
            }
        });
    }

    /**
     * 检查用户身份店铺状态
     */
    public class checkOptemAction extends ProxyHandler implements IAction {
        private Activity activity;

        public checkOptemAction(Activity activity) {
            this.activity = activity;
        }

        public IAction getProxyAction() {
            return (IAction) BindHandler(this, "execute");
        }

        @Override
        public boolean BeforeInvoke(Object... param) {
            return MLoginManager.getInstance().isLogin();
        }

        @Override
        public void breakInvoke(Object... param) {
            activity.startActivity(new Intent(activity, MLogin.class));
        }

        @Override
        public Object execute(Object... params) {
            HashMap<String, String> param = new HashMap<>();
            param.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
            http.Send(new NoComBusiness(), "v1.0/stores/isstore", 1, param, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    if (responese.optBoolean("success")) {
                        String result = responese.optString("data");
                        try {
                            MOpenStoreStepBean openStoreStep = (MOpenStoreStepBean) new MObjectMapperFactory(MOpenStoreStepBean.class).setIgnoreUnknown().readValue(result);
                            Intent intent = null;
                            if (openStoreStep.getCount() > 0) {
                                Intent intent1 = new Intent(getActivity(), MSellerCenter.class);
                                startActivity(intent1);
                            } else {
                                switch (openStoreStep.getStoreStep()) {
                                    case 0://商铺刚由箭头进入
                                    {
                                        if (openStoreStep.getIsAudit() == 0) {//当用户提交完成,未审核的时候
                                            intent = new Intent(getActivity(), MOpenStore.class);
                                            intent.putExtra("step", 0);
                                            intent.putExtra("storeType", openStoreStep.getType());
                                            intent.putExtra("storeId", openStoreStep.getStoreId());
                                        } else if (openStoreStep.getIsAudit() == -1) {//未申请，点击商店的情况下
                                            selectStoreTypeDialog();
                                        } else
                                            break;
                                    }
                                    break;
                                    case 1: {
                                        if (openStoreStep.getType() == 1) {
                                            intent = new Intent(getActivity(), MOpenStore.class);
                                            intent.putExtra("storeId", openStoreStep.getStoreId());
                                            intent.putExtra("step", 1);
                                            if (openStoreStep.getIsAudit() == 0)
                                                intent.putExtra("needLoadData", true);
                                        } else {//其他情况
                                            if (openStoreStep.getIdentityState() == 1 || openStoreStep.getIdentityState() == 2) {
                                                HashMap<String, String> param = new HashMap<>();
                                                param.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
                                                param.put("storeId", String.valueOf(openStoreStep.getStoreId()));
                                                http.ImageUploadConnection(new NoComBusiness(), "v1.0/stores/personageStore", "identity", null, param, null, null);
                                                Toast.makeText(getActivity(), "提交成功，我们将会在一个工作日内通知您审核结果", Toast.LENGTH_SHORT).show();
                                            } else {//去身份认证
                                                intent = new Intent(getActivity(), MRealNameAuth.class);
                                                intent.putExtra("openType", 1);
                                                intent.putExtra("storeID", openStoreStep.getStoreId());
                                            }
                                        }
                                    }
                                    break;
                                    case 2: {//审核中
                                        if (openStoreStep.getIsAudit() == -1) {
                                            Toast.makeText(getActivity(), "店铺正在审核中...", Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                        if (openStoreStep.getIsAudit() == 1) {
                                            intent = new Intent(getActivity(), MUpdateStoreInfo.class);
                                            intent.putExtra("storeId", openStoreStep.getStoreId());
                                        } else
                                            break;
                                    }
                                }
                                if (intent != null)
                                    startActivity(intent);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void Failre(JSONObject error) {
                    Toast.makeText(getActivity(), "很抱歉，暂时无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }

        @Override
        public Object getId() {
            return null;
        }

    }

    /**
     * 个人面板选择开通店铺的dialog
     */
    private class selectStoreType extends MDialogView {
        public selectStoreType(Context context, MDialogViewAction action) {
            super(context, action);
            inflateView(R.layout.v_item_selete_store_type);
        }

        @Override
        public void onViewCreate(@NonNull View v, @Nullable MDialogViewAction action) {
            View smrz = v.findViewById(R.id.wb_selete_store_type_smrz);
            View yyzz = v.findViewById(R.id.wb_selete_store_type_yyzz);
            if (action != null) {
                yyzz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onCommitCallback(1);
                    }
                });
                smrz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onCommitCallback(0);
                    }
                });
            }
        }
    }


    /**
     * 获取当前版本更新信息
     */
    private class requestData extends ProxyHandler implements ITypeAction {
        private Activity activity;
        private Intent target;

        public requestData(Activity activity, Intent target) {
            this.activity = activity;
            this.target = target;
        }

        public IAction getProxyAction() {
            return (IAction) BindHandler(this, "execute");
        }

        @Override
        public boolean isProxy() {
            return true;
        }

        @Override
        public boolean BeforeInvoke(Object... param) {
            return true;
        }

        @Override
        public void breakInvoke(Object... param) {

        }

        @Override
        public Object execute(final Object... params) {
            HashMap<String, String> param = new HashMap<>();
            param.put("type", "0");
            http.tempSessionRequest(new BaseComBusiness("核对更新信息"), "v1.0/users/getVersions", 0, param, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    JSONObject result = responese.optJSONObject("data");
                    if (result != null) {
                        int netVersionCode = result.optInt("versionsCode");
                        int localVersionCode = netVersionCode;
                        int autoUpdate = result.optInt("autoUpdate");
                        try {
                            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                            localVersionCode = packageInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (netVersionCode > localVersionCode) {//软件需要更新
                            if (autoUpdate == 2)
                            {//用户不想更新的情况
                                if(netVersionCode==getActivity().getSharedPreferences("upodateConfig",Activity.MODE_PRIVATE).getInt("isNeedUpdateCode",1))
                                    return;
                            }
                            target.putExtra("newAppVpdateMethod", result.optInt("autoUpdate"));
                            target.putExtra("newAppVersionName", result.optString("versionsName"));
                            target.putExtra("newAppVersionCode", result.optInt("versionsCode"));
                            target.putExtra("newAppDescription", result.optString("description"));
                            target.putExtra("newAppUpdateUrl", result.optString("updateUrl"));
                            target.putExtra("FileSize", result.optDouble("size"));
                            activity.startActivity(target);
                        } else {//软件已经是最新版本了
                            final MDialog mDialog = new MDialog(getActivity(), true);
                            mDialog.setContentView(new noUpdateAppView(getActivity(), new MDialogViewAction() {
                                @Override
                                public void onCommitCallback(Object o) {
                                    mDialog.cancel();
                                }

                                @Override
                                public void onCancelCallback(Object o) {

                                }
                            }).get());
                            mDialog.setLayout(getActivity(), 0.8f, 0.25f);
                            mDialog.show();
                        }
                    }
                }

                @Override
                public void Failre(JSONObject error) {

                }
            });
            return null;
        }

        @Override
        public Object getId() {
            return null;
        }
    }

    private class noUpdateAppView extends MDialogView {

        public noUpdateAppView(Context context, MDialogViewAction action) {
            super(context, action);
            inflateView(R.layout.v_no_version_update);
        }

        @Override
        public void onViewCreate(@NonNull View v, @Nullable MDialogViewAction action) {
            View sure = v.findViewById(R.id.npupdate_sure);
            if (action != null) {
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onCommitCallback(null);
                    }
                });
            }
        }
    }

    /**
     * 登录状态检查
     */
    public class checkLoading extends ProxyHandler implements ITypeAction {
        private Activity activity;
        private Intent target;

        public checkLoading(Activity activity, Intent target) {
            this.activity = activity;
            this.target = target;
        }

        public IAction getProxyAction() {
            return (IAction) BindHandler(this, "execute");
        }

        @Override
        public boolean isProxy() {
            return false;
        }

        @Override
        public Object execute(Object... params) {
            target.putExtra("userType", 0);
            activity.startActivity(target);
            return null;
        }

        @Override
        public Object getId() {
            return null;
        }

        @Override
        public boolean BeforeInvoke(Object... param) {
            return MLoginManager.getInstance().isLogin();
        }

        @Override
        public void breakInvoke(Object... param) {
            activity.startActivity(new Intent(activity, MLogin.class));
        }

    }
}
