/*
 * Collects a question (a description, a trade, a send distance and optional local images) and
 * posts it as a multipart upload. The trade and the images come back from other activities through
 * onActivityResult: the trade uses MChooseTrade's request code, and the images use request 106
 * answered with result 107. The distance comes from a list dialog. All three results land in
 * fields that sumbitQuest reads. The picked image paths live in one list, shared by reference with
 * the horizontal rcAdapter, whose last cell reopens the picker. The activity closes only when the
 * server reports success.
 */
package com.velrivel.tknown.mfaqs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MSectionEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MListTextView;
import com.velrivel.tknown.mmain.MChooseTrade;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView.LocalImageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MPostQuestion extends TYBaseActivity implements View.OnClickListener {
    @InitView(id = R.id.postquest_desc)
    private EditText desc;
    /**
     * Holds the chosen distance as a decimal string. It stays null until the dialog sets it, and
     * submission refuses while it is empty.
     */
    private String distance;
    @InitView(id = R.id.postquest_choosedistance)
    private MStripesButton choosedistance;
    @InitView(id = R.id.postquest_choosetrade)
    private MStripesButton choosetrade;
    @InitView(id = R.id.postquest_addimagec)
    private TextView addimagec;
    @InitView(id = R.id.postquest_imagec)
    private RecyclerView imagec;
    /**
     * Stays null until the first image pick returns. The same list object is handed to rcAdapter,
     * so anything appended here shows up after notifyDataSetChanged.
     */
    private ArrayList<String> multiImageUrls;
    /**
     * Set from MChooseTrade's result; submission refuses while it is null.
     */
    private MSectionEntry trade;
    /**
     * Created on the first image result; later results only notify it.
     */
    private RecyclerView.Adapter multiImageVeiwAdapter;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // The title's right-hand button is the only trigger for submission.
        setMyTitle(new BaseTitle(this, "提问", "提交") {
            @Override
            protected void clickOnRight() {
                sumbitQuest();
            }
        });
        setContentView(R.layout.a_postquestion);
        FindViewByID(this);
    }

    /**
     * Checks run in the order description, trade, distance, and only the first failing message is
     * shown. Nothing is sent until all three pass.
     */
    private void sumbitQuest() {
        String erroMess = null;
        if (TextUtils.isEmpty(desc.getText().toString())) {
            erroMess = "请输入商品描述";
        } else if (trade == null) {
            erroMess = "请选择所属行业";
        } else if (TextUtils.isEmpty(distance)) {
            erroMess = "请选择发送距离";
        }
        if (!TextUtils.isEmpty(erroMess)) {
            Toast.makeText(this, erroMess, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> param = new HashMap<>();
            // With no logged-in user, userId is sent as an empty string instead of throwing.
            param.put("userId", MLoginManager.Oauth.getMUser()!=null?String.valueOf(MLoginManager.Oauth.getMUser().getUserId()):"");
            param.put("describe", desc.getText().toString());
            param.put("tradeId", String.valueOf(trade.getId()));
            param.put("tradeName", trade.getName());
            param.put("sendDistance", distance);
            // Without a known location, both coordinates are sent as "0".
            param.put("questionLng", MLoginManager.Oauth.getAMapLocation() != null ? String.valueOf(MLoginManager.Oauth.getAMapLocation().getLongitude()) : "0");
            param.put("questionLat", MLoginManager.Oauth.getAMapLocation() != null ? String.valueOf(MLoginManager.Oauth.getAMapLocation().getLatitude()) : "0");
            HttpController th = new HttpController(MPostQuestion.this);
            // Sends the text params together with the picked local paths under the file field
            // "image". multiImageUrls is null when no image was picked.
            th.MultiImageUploadConnection(new BaseComBusiness("正在提交您的问题,请稍后"), "v1.0/questions", "", "image", multiImageUrls, param, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    if (responese.optBoolean("success")) {
                        Toast.makeText(MPostQuestion.this, "提问成功,请等待商家为你解答", Toast.LENGTH_SHORT).show();
                        // The activity closes only on a reported success. Otherwise it stays open
                        // with the inputs intact so the user can resubmit.
                        finish();
                    } else {
                        Toast.makeText(MPostQuestion.this, "提问失败,请重新提问", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void Failre(JSONObject error) {
                    Toast.makeText(MPostQuestion.this, "提问失败,请重新提问", Toast.LENGTH_SHORT).show();

                }
            });

        }
    }

    @Override
    protected void InitListener() {
        addimagec.setOnClickListener(this);
        choosetrade.setOnClickListener(this);
        choosedistance.setOnClickListener(this);
    }

    private MDialog mDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.postquest_addimagec:
                Intent li = new Intent(this, LocalImageActivity.class);
                // The picker may return at most 8 images in total. With 3 already chosen,
                // SELECTLIMIT is 8 - 3 = 5.
                li.putExtra("SELECTLIMIT", multiImageUrls == null ? 8 : 8 - multiImageUrls.size());
                startActivityForResult(li, 106);
                break;
            case R.id.postquest_choosetrade:
                // The trade chooser answers request 610 with its result code 611.
                startActivityForResult(new Intent(MPostQuestion.this, MChooseTrade.class), MChooseTrade.MChooseTradeRequestCode);
                break;
            case R.id.postquest_choosedistance:
                // The dialog is built once and reused, so later taps show the same list and
                // callback.
                if (mDialog == null) {
                    mDialog = new MDialog(this);
                    List<String> list = Arrays.asList(getResources().getStringArray(R.array.distance));
                    MListTextView lview = new MListTextView(this, "选择距离", list, new MDialogViewAction() {
                        @Override
                        public void onCommitCallback(Object o) {
                            MSectionEntry mactivityType = (MSectionEntry) o;
                            // The chosen list position maps to a distance value: 0 gives "1000", 1
                            // gives "100", 2 gives "500", 3 gives "2000" and 4 gives "0". Any
                            // other id leaves distance unchanged, but the dialog still closes.
                            switch (mactivityType.getId()) {
                                case 0:
                                    distance = String.valueOf(1000);
                                    break;
                                case 1:
                                    distance = String.valueOf(100);
                                    break;
                                case 2:
                                    distance = String.valueOf(500);
                                    break;
                                case 3:
                                    distance = String.valueOf(2000);
                                    break;
                                case 4:
                                    distance = String.valueOf(0);
                                    break;
                                default:
                                    break;
                            }
                            mDialog.cancel();
                        }

                        @Override
                        public void onCancelCallback(Object o) {
                            mDialog.cancel();
                        }
                    });

                    mDialog.setContentView(lview.get());
                    mDialog.setLayout(this, 0.8F, 0.6F);
                }
                mDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MChooseTrade.MChooseTradeRequestCode:
                // The trade is accepted only with the matching result code and non-null data. A
                // missing extra resets the button label to its prompt.
                if (resultCode == MChooseTrade.MChooseTradeResultCode && data != null) {
                    trade = (MSectionEntry) data.getSerializableExtra("MChooseTrade");
                    choosetrade.setCentertext(trade != null ? trade.getName() : "点击选择行业");
                }
                break;
            case 106:
                // 107 is the picker's result for a finished selection. The new paths are appended,
                // so earlier picks are kept.
                if (resultCode == 107) {
                    if (multiImageUrls == null) {
                        multiImageUrls = new ArrayList<>();
                    }
                    if (data != null) {
                        multiImageUrls.addAll(data.getStringArrayListExtra("multiSelect"));
                    }
                    // The standalone add button is hidden from then on, because rcAdapter's last
                    // cell takes over adding more images.
                    addimagec.setVisibility(View.GONE);
                    // The layout manager and decoration are wired only on first creation, so the
                    // spacing decoration is never added twice.
                    if (multiImageVeiwAdapter == null) {
                        multiImageVeiwAdapter = new rcAdapter(multiImageUrls);
                        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                        imagec.setAdapter(multiImageVeiwAdapter);
                        imagec.setLayoutManager(lm);
                        imagec.addItemDecoration(new ItemSpanDecoration(2));
                    } else {
                        multiImageVeiwAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows each picked image as a fixed-width tile and adds one more tile at the end for adding
     * images.
     */
    private class rcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> urls;
        int width;
        int height;

        public rcAdapter(ArrayList<String> urls) {
            this.urls = urls;
            // Tiles are 100 dp wide, converted to pixels for the current screen density, and their
            // height wraps the content.
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getItemCount() {
            // The extra item is the add tile. With 3 paths there are 4 cells, and position 3 is
            // the add tile.
            return urls.size() + 1;
        }

        /**
         * 创建显示图片的 ImageView
         */

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            ImageView image = new ImageView(getBaseContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Only the add tile reacts to a click, reopening the picker with the remaining limit
            // and request code 106.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == urls.size()) {
                        Intent li = new Intent(MPostQuestion.this, LocalImageActivity.class);
                        li.putExtra("SELECTLIMIT", multiImageUrls == null ? 8 : 8 - multiImageUrls.size());
                        startActivityForResult(li, 106);
                    }
                }
            });
            if (position == urls.size()) {
                ((ImageView) holder.itemView).setImageDrawable(getResources().getDrawable(R.mipmap.dr_borderadd));
            } else {
                ImageLoaders.displayLocalImages("file://" + urls.get(position), (ImageView) holder.itemView, null);
            }
        }
    }
}
