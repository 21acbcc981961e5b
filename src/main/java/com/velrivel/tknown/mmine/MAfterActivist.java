/*
 * Collects a complaint against one of the user's orders: an order number picked in
 * MAfterSelectOrder, a reason chosen from a bottom popup picker, a typed description and up to
 * four local images shown in a horizontal list. imagePaths holds the chosen file paths followed by
 * a trailing "add" entry that the adapter draws as the add-image button, so its size is the image
 * count plus one. On send, any images are uploaded first and the returned server paths are passed
 * to commitComplain; with no images the complaint is posted directly. A successful complaint
 * returns to NavigationAc.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.NavigationAc;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.mmine.mopenstore.MyPickerView;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;
import com.velrivel.tnresource.view.CommView.WaveButton;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView.LocalImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MAfterActivist extends TYBaseActivity implements View.OnClickListener {
    @InitView(id = R.id.afteractivity_chooseorder)
    private MStripesButton chooseorder;
    @InitView(id = R.id.afteractivity_choosewhy)
    private MStripesButton choosewhy;
    @InitView(id = R.id.afteractivity_desc)
    private EditText et_desc;
    @InitView(id = R.id.afteractivity_imagec)
    private RecyclerView recyclerView;
    @InitView(id = R.id.afteractivity_send)
    private WaveButton send;

    /**
     * File paths of picked images, kept with a trailing "add" sentinel; the adapter shows this
     * list, so each change is followed by adapter.setDatas.
     */
    private ArrayList<String> imagePaths=new ArrayList();
    private String orderNum;

    private HttpController http;
    private PopupWindow pop;
    private myAdapter adapter;
    @Override
    protected void InitViews(Bundle SavedInstanceState) {
        setMyTitle(new BaseTitle(this, "维权投诉"));
        setContentView(R.layout.a_afteractivist);
        FindViewByID(this);
        http = new HttpController(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new ItemSpanDecoration(0));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter=new myAdapter(this,new ArrayList<String>()));
        // Seeds the sentinel so the list starts with only the add button; onActivityResult inserts
        // before it and the adapter treats the last position as the button.
        imagePaths.add(0, "add");
        adapter.setDatas(imagePaths);
    }


    @Override
    protected void InitListener() {
        send.setOnClickListener(this);
        choosewhy.setOnClickListener(this);
        chooseorder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.afteractivity_chooseorder:
                Intent intent = new Intent(MAfterActivist.this, MAfterSelectOrder.class);
                startActivityForResult(intent, MAfterSelectOrder.MAfterSelectOrderRequest);
                break;
            case R.id.afteractivity_choosewhy:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showSeleteReason();
                break;
            case R.id.afteractivity_send:
                // A size of 1 means only the sentinel is present, so no images need uploading and
                // the complaint is sent without image fields.
                if (imagePaths.size()==1){
                    commitComplain(null);
                }else {
                    commitImageMore();
                }
                break;
            // This id belongs to the add button in the adapter's last row, which registers this
            // activity as its click listener in onBindView.
            case R.id.afteractivity_addimagec:
                Intent i=new Intent(this, LocalImageActivity.class);
                //设置多选数量4张
                i.putExtra("SELECTLIMIT",4);
                startActivityForResult(i,106);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 106:
                // 107 is the result code this code expects from LocalImageActivity for request
                // 106; other results leave the list unchanged.
                if (resultCode == 107) {
                    ArrayList<String> mData = data.getStringArrayListExtra("multiSelect");
                    for (int i = 0; i < mData.size(); i++) {
                        // Size 5 means four images plus the sentinel, so further picks are dropped
                        // with a toast, once per remaining selected path.
                        if(imagePaths.size()==5){
                            Toast.makeText(MAfterActivist.this,"最多只能添加4张哟。",Toast.LENGTH_SHORT).show();
                        }else {
                            // Inserts at size-1, just before the sentinel, keeping "add" last;
                            // e.g. with [a, add] a new path b gives [a, b, add].
                            imagePaths.add(imagePaths.size()-1, mData.get(i));
                        }
                    }
                    adapter.setDatas(imagePaths);
                }
                break;
            case MAfterSelectOrder.MAfterSelectOrderRequest:
                switch (resultCode) {
                    case MAfterSelectOrder.MAfterSelectOrderResult:
                        // The chosen order number is stored for checkCondition and commitComplain
                        // and also shown on the button.
                        orderNum = data.getStringExtra("orderNum");
                        chooseorder.setCentertext(orderNum);
                        break;
                }
                break;
        }
    }

    private ArrayList<String> getData() {
        ArrayList<String> data = new ArrayList<>();
        data.add("拒绝退货");
        data.add("拒绝保修");
        data.add("拒绝换货");
        data.add("态度恶劣");
        data.add("其他原因");
        return data;
    }

    private void showSeleteReason() {
        // The popup and its picker are built once and reused, so the picker keeps its last
        // position when reopened.
        if (pop == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.v_after_reason, null);
            // Full screen width and two fifths of the screen height, with the division done first:
            // a 1920-pixel height gives 1920/5 = 384, times 2 = 768.
            pop = new PopupWindow(layout, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels / 5 * 2);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            // A background drawable is set alongside outside-touchable so touches outside the
            // popup can dismiss it.
            pop.setBackgroundDrawable(new ColorDrawable());
            pop.setAnimationStyle(R.style.sty_mPopupWindows_after_reason);
            final MyPickerView myPickerView = (MyPickerView) layout.findViewById(R.id.end_time);
            myPickerView.setData(getData());
            myPickerView.setTextScale(10, 1.3f);
            layout.findViewById(R.id.t_after_reason_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the picker's current selection to the reason button; checkCondition
                    // later compares this text against the placeholder.
                    choosewhy.setCentertext(myPickerView.getSelect());
                    pop.dismiss();
                }
            });
        }
        pop.showAtLocation((View) findViewById(R.id.afteractivity_vf), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Decodes bounds only first to read the file's size without loading pixels, then decodes for
     * real with a sample size.
     */
    private Bitmap getZoomBitMap(String data, int targetW, int targetH) {
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data, bfOptions);
        int bw = bfOptions.outWidth;
        int bh = bfOptions.outHeight;
        if (bw > targetW || bh > targetH) {
            int sw = Math.round(bh / targetH);
            int sh = Math.round(bw / targetW);
            // inSampleSize is the larger of the two integer ratios of image size to target; e.g. a
            // 1600x1200 image with a 400x400 target gives 1200/400 = 3 and 1600/400 = 4, so it
            // decodes at a quarter size, 400x300.
            bfOptions.inSampleSize = Math.max(sw, sh);
        }
        bfOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(data, bfOptions);
    }

    /**
     * 向服务器提交投诉
     */

    private void commitComplain(ArrayList<String> urlImagePath) {
        // Nothing is sent unless checkCondition passes; it shows its own toast for the first
        // missing field.
        if (checkCondition()) {
            HashMap param = new HashMap<String, String>();
            if (urlImagePath != null) {
                for (int i = 0; i < urlImagePath.size(); i++) {
                    // Image keys are suffixed by index: 0 gives evidenceImageOne, 1 Two, 2 Th, and
                    // 3 or any later index Four, so at most four distinct keys are produced.
                    param.put("evidenceImage" + (i == 0 ? "One" : i == 1 ? "Two" : i == 2 ? "Th" : "Four"), urlImagePath.get(i));
                }
            }
            // userId comes from the logged-in user held by MLoginManager.Oauth.
            param.put("userId", "" + MLoginManager.Oauth.getMUser().getUserId());
            param.put("orderNum", orderNum);
            param.put("describe", et_desc.getText().toString());
            param.put("complaintReason", choosewhy.getCentertext());
            http.Send(new BaseComBusiness("正在上传..."), "v1.0/complaints", 1, param, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    // The request can reach Success while the server reports failure through the
                    // "success" flag, so that branch and Failre show the same retry toast.
                    if (responese.optBoolean("success")) {
                        Toast.makeText(MAfterActivist.this, "提交成功,请等待处理。", Toast.LENGTH_SHORT).show();
                        backHome();
                    }else {
                        Toast.makeText(MAfterActivist.this, "上传出错，请重新上传", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void Failre(JSONObject error) {
                    Toast.makeText(MAfterActivist.this, "上传出错，请重新上传", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void commitImageMore() {
        // Strips the trailing sentinel so only real file paths are uploaded; each callback below
        // appends "add" back so the list keeps its button.
        imagePaths.remove(imagePaths.size()-1);
        http.MultiImageUploadConnection(new BaseComBusiness("正在上传..."), "v1.0/pictures/uploadImages", "complaint", imagePaths, null, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    imagePaths.add(imagePaths.size(), "add");
                    // Each element of "data" is read for its "path" string; these server paths, in
                    // response order, become the evidenceImage values.
                    JSONArray pathArray = responese.optJSONArray("data");
                    ArrayList<String> urlImagePath=new ArrayList<String>();
                    for (int i=0;i<pathArray.length();i++){
                        urlImagePath.add(pathArray.optJSONObject(i).optString("path"));
                    }
                    commitComplain(urlImagePath);
                }else {
                    imagePaths.add(imagePaths.size(), "add");
                    Toast.makeText(MAfterActivist.this, "上传出错，请重新上传", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                imagePaths.add(imagePaths.size(), "add");
                Toast.makeText(MAfterActivist.this, "上传出错，请重新上传", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 检测提交条件
     */
    private boolean checkCondition() {
        boolean right = false;
        if (orderNum == null) {
            Toast.makeText(MAfterActivist.this, "请选择具体订单", Toast.LENGTH_SHORT).show();
        } else if ("点击选择投诉原因".equals(choosewhy.getCentertext())) {
            Toast.makeText(MAfterActivist.this, "请选择投诉原因", Toast.LENGTH_SHORT).show();
        } else if ("".equals(et_desc.getText().toString())) {
            Toast.makeText(MAfterActivist.this, "请输入维权描述", Toast.LENGTH_SHORT).show();
        } else {
            right = true;
        }
        return right;
    }

    private void backHome() {
        Intent i = new Intent(MAfterActivist.this, NavigationAc.class);
        // CLEAR_TOP finishes any activities above an existing NavigationAc in the task, so this
        // screen does not stay on the back stack behind it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Renders imagePaths: every position but the last is an image thumbnail with a remove control,
     * and the last is the add button.
     */
    private class myAdapter extends CommomRecyclerAdapter<String>{

        public myAdapter(Context context, List<String> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public int onBindViewResource(int viewType) {
            // getItemViewType already returns a layout id, so the view type is used directly as
            // the layout to inflate.
            return viewType;
        }

        @Override
        public void onBindView(CommomRecyclerAdapter.ViewHolder mViewHolder, String data, final int position) {
            if (position == adapter.getItemCount()-1){
                View addView=mViewHolder.getView(R.id.afteractivity_addimagec);
                addView.setOnClickListener(MAfterActivist.this);
                // Five items means four images plus the button, so the button is hidden at the
                // limit and shown again below it.
                if (adapter.getItemCount()==5){
                    addView.setVisibility(View.GONE);
                }else {
                    addView.setVisibility(View.VISIBLE);
                }
            }else {
                ImageView image=(ImageView) mViewHolder.getView(R.id.iv_image_view);
                // Thumbnails are decoded from the local path at reduced size each time a row is
                // bound.
                Bitmap bitmap=getZoomBitMap(data,400,400);
                ViewGroup.LayoutParams layoutParams=image.getLayoutParams();
                // Square side is a quarter of the screen width minus 3dp, so four thumbnails fit
                // across.
                layoutParams.height=getResources().getDisplayMetrics().widthPixels/4-CalculateUtil.dip2px(MAfterActivist.this,3);
                layoutParams.width=layoutParams.height;
                image.setLayoutParams(layoutParams);
                image.setImageBitmap(bitmap);
                mViewHolder.getView(R.id.iv_image_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry at the position captured when this row was bound, then
                        // hands the shortened list back to the adapter.
                        imagePaths.remove(position);
                        adapter.setDatas(imagePaths);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == adapter.getItemCount()-1 ? R.layout.v_bottom_addimage_after : R.layout.v_imageview;
        }
    }
}
