/*
 * Edits an existing store's details and submits them to the server: manager, region address with
 * street, detail address, map position, opening hours, an optional full-amount/service-charge pair
 * and optional home delivery settings. InitViews binds the views and seeds state from the intent
 * and the logged-in user, and InitListener wires clicks and the map preview. Picker screens report
 * back through onActivityResult, which updates the shared fields (id, selectItem,
 * latitude/longitude, streetId, storeAddress, storePostcode). updataInfo checks that a street and
 * a detail address exist, then posts every field as strings and opens the seller center on
 * success. The map view receives the activity lifecycle calls.
 */
package com.velrivel.tknown.mmine.mopenstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.core.AMapLocException;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MSectionEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.map.MLocationManager;
import com.velrivel.tknown.menuview.MMapView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogView;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MQuestionAndAnswerView;
import com.velrivel.tknown.mmine.MReLocation;
import com.velrivel.tknown.mmine.MSellerCenter;
import com.velrivel.tknown.mmine.msetting.MProvinceCity;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.MNumInputFilter;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity holds the whole form's state in its fields, and every click handler reads from or
 * writes to those same fields.
 */
public class MUpdateStoreInfo extends TYBaseActivity implements View.OnClickListener {

    @InitView(id = R.id.t_open_store_selectManeger)
    protected TextView selectStoreManager;
    @InitView(id = R.id.t_open_store_selectAddress)
    protected TextView selectStoreAddress;
    @InitView(id = R.id.et_open_store_inputDetailAddress)
    protected EditText inputDetailAddress;
    @InitView(id = R.id.t_open_store_selectWorkTime)
    protected TextView selectStoreWorkTime;
    @InitView(id = R.id.et_open_store_selectServerCost)
    protected TextView selectStoreServerCost;
    @InitView(id = R.id.wb_open_store_goToStore)
    protected WaveButton wbJumpStore;
    @InitView(id = R.id.t_open_store_relocation_map)
    protected MMapView map;
    @InitView(id = R.id.cb_open_store_goodToHome)
    protected CheckBox cbGoToHome;
    @InitView(id = R.id.et_open_store_sendDistance)
    protected EditText inputSendDistance;
    @InitView(id = R.id.et_open_store_sendTime)
    protected EditText inputSendTime;
    @InitView(id = R.id.ll_open_store_hind)
    protected View hindView;
    @InitView(id = R.id.rl_open_store_step_3_isGohome)
    protected View rl_item_gohome;
    @InitView(id = R.id.sv_layout_view)
    private ScrollView scrollView;
    @InitView(id = R.id.t_open_store_seleteMap)
    protected TextView selectMap;
    /**
     * Built once on first use and then reused, so the pickers keep their last positions between
     * openings.
     */
    private MDialog mDialogTime;
    /**
     * Comes from the launching intent and is 0 when the extra is absent; it goes to the manager
     * picker and into the request.
     */
    private int storeId;
    /**
     * Manager id returned by the picker. A value of 0 means none was chosen, and then updataInfo
     * leaves "id" out of the request.
     */
    private int id;
    public static final String STOREID = "storeId";
    /**
     * Holds two entries in the order {buyFull, serviceCharge}. It stays null until the charge
     * dialog is committed, and while null both keys are left out of the request.
     */
    protected String[] serverCharge;

    /**
     * These start at 0.0 unless initDatas finds a stored location, and only a relocation result
     * changes them after that.
     */
    protected double longitude;
    protected double latitude;
    /**
     * The value -1 means no region address has been picked, and updataInfo will not submit in that
     * case.
     */
    protected int streetId = -1;
    protected String storeAddress;
    protected String storeDetailAddress;
    /**
     * Set in the same result branch as streetId, so once submission is allowed it holds whatever
     * "Postcode" the picker returned.
     */
    protected String storePostcode;
    /**
     * These defaults match the presets in the time dialog and are sent unchanged if that dialog is
     * never committed.
     */
    protected String startWorkTime = "09:00";
    protected String endWorkTime = "22:00";
    /**
     * The picker's last selected index, passed back to it on the next open.
     */
    private int selectItem;

    protected HttpController http;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "完善资料") {
            @Override
            protected void closeWindow() {
                MUpdateStoreInfo.this.finish();
            }
        });
        setContentView(R.layout.a_open_store_step_3);
        FindViewByID(this);
        http = new HttpController(this);
        initDatas();
        map.setLocationMap(savedInstanceState);
    }

    private void initDatas() {
        // Falls back to 0 when the launching intent has no storeId extra.
        storeId = getIntent().getIntExtra(STOREID, 0);
        // With no logged-in user, the manager label stays as laid out and the coordinates stay
        // 0,0.
        if (MLoginManager.Oauth.getMUser() != null) {
            selectStoreManager.setText(MLoginManager.Oauth.getMUser().getUserName());
            AMapLocation aMapLocation = MLoginManager.Oauth.getAMapLocation();
            if (aMapLocation != null) {
                latitude = MLoginManager.Oauth.getAMapLocation().getLatitude();
                longitude = MLoginManager.Oauth.getAMapLocation().getLongitude();
            }
        }
    }

    /**
     * Centres the preview on the point at zoom level 15 without animation.
     */
    protected void setMapLocation(double latitude, double longitude) {
        LatLng lng = new LatLng(latitude, longitude);
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 15));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MSelectStoreManaget.MSelectStoreManagetRequestCode:
                if (resultCode == MSelectStoreManaget.MSelectStoreManagetResultCode) {
                    selectItem = data.getIntExtra("selectItem", 0);
                    id = data.getIntExtra("id", 0);
                    selectStoreManager.setText(data.getStringExtra("userName"));
                }
                break;
            case MReLocation.MReLocationRequestCode:
                if (resultCode == MReLocation.MReLocationResultCode) {
                    // When an extra is missing, the previous coordinate is kept.
                    latitude = data.getDoubleExtra("Latitude", latitude);
                    longitude = data.getDoubleExtra("Longitude", longitude);
                    setMapLocation(latitude, longitude);
                }
                break;
            // 800 and 801 are the request and result pair for the region picker that onClick
            // starts.
            case 800:
                if (resultCode == 801) {
                    String proince = ((MSectionEntry) data.getSerializableExtra("ParamProince")).getName();
                    String city = ((MSectionEntry) data.getSerializableExtra("ParamCity")).getName();
                    String streen = ((MSectionEntry) data.getSerializableExtra("ParamStree")).getName();
                    String area = ((MSectionEntry) data.getSerializableExtra("ParamArea")).getName();
                    // The names are joined in province, city, area, street order, unlike the order
                    // the extras are read in. For example, province A, city B, street C and area D
                    // give "ABDC".
                    storeAddress = proince + city + area + streen;
                    // Setting this is what allows updataInfo to go ahead.
                    streetId = ((MSectionEntry) data.getSerializableExtra("ParamStree")).getId();
                    storePostcode = data.getStringExtra("Postcode");
                    selectStoreAddress.setText(storeAddress);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void InitListener() {
        selectStoreManager.setOnClickListener(this);
        selectStoreAddress.setOnClickListener(this);
        selectStoreWorkTime.setOnClickListener(this);
        selectStoreServerCost.setOnClickListener(this);
        wbJumpStore.setOnClickListener(this);
        cbGoToHome.setOnClickListener(this);
        inputSendDistance.setOnClickListener(this);
        inputSendTime.setOnClickListener(this);
        selectMap.setOnClickListener(this);
        rl_item_gohome.setOnClickListener(this);
        UiSettings uiSettings = map.getMap().getUiSettings();
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        map.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tapped point is ignored, and the stored coordinates are passed on.
                jumpMapActivity(latitude, longitude);
            }
        });
        map.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // While the camera moves, the location marker is held at the view centre, and when
                // the move finishes it is animated into place.
                map.clearMarkerjump();
                map.getMyLocationMarker().setPosition(cameraPosition.target);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                map.Markerjump(map.getMyLocationMarker(), cameraPosition.target);
            }
        });
        map.setLocationResultListener(new MLocationManager.LocationResultListener() {
            @Override
            public void LocationSuccess(AMapLocation aMapLocation) {
                // The callback's own argument is ignored and the stored login location is read
                // instead. Only the camera moves, while latitude and longitude keep their values
                // for submission.
                AMapLocation amapLocation = MLoginManager.Oauth.getAMapLocation();
                LatLng condigonlatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(condigonlatLng, 15));
            }

            @Override
            public void LocationFailure(AMapLocException aException) {
            }
        });
        // The first centring uses the values from initDatas, which are 0,0 when no location was
        // known.
        setMapLocation(latitude, longitude);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_open_store_selectManeger:
                Intent intent = new Intent(this, MSelectStoreManaget.class);
                // Passes the store and the last selected index so the picker can show the current
                // choice.
                intent.putExtra("storeId", storeId);
                intent.putExtra("selectItem", selectItem);
                startActivityForResult(intent, MSelectStoreManaget.MSelectStoreManagetRequestCode);
                break;
            case R.id.t_open_store_selectAddress:
                Intent pro = new Intent(this, MProvinceCity.class);
                pro.putExtra("isusing", true);
                startActivityForResult(pro, 800);
                break;
            case R.id.t_open_store_seleteMap:
                jumpMapActivity(latitude, longitude);
                break;
            case R.id.t_open_store_selectWorkTime:
                createTimeDialog();
                break;
            case R.id.rl_open_store_step_3_isGohome:
                // Tapping the checkbox directly has already toggled it, so both paths reach the
                // check below with the new state.
                cbGoToHome.setChecked(cbGoToHome.isChecked() ? false : true);
                // falls through to update the delivery section for the new checkbox state
            case R.id.cb_open_store_goodToHome:
                if (!cbGoToHome.isChecked()) {
                    hindView.setVisibility(View.GONE);
                } else {
                    hindView.setVisibility(View.VISIBLE);
                    // Posting the scroll defers it until after the layout pass, so fullScroll sees
                    // the delivery section's expanded height.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;
            case R.id.et_open_store_sendDistance:
                // Tapping either delivery field clears its text so a new value can be typed.
                inputSendDistance.setText("");
                break;
            case R.id.et_open_store_sendTime:
                inputSendTime.setText("");
                break;
            case R.id.et_open_store_selectServerCost:
                createInputDialog();
                break;
            case R.id.wb_open_store_goToStore:
                updataInfo();
                break;
            case R.id.rl_v_hpone_num_view:
            case R.id.open_store_check:
                finish();
        }

    }

    private void createInputDialog() {
        // Passes -1 for both amounts, which the dialog treats as "leave the field empty".
        createInputDialog(-1, -1);
    }

    protected void createInputDialog(final double payfull, final double cost) {
        // A new dialog is made on each call, so earlier amounts only show up if a caller passes
        // them in.
        final MDialog exitDialog = new MDialog(this, false);
        MServiceChargeDialog v = new MServiceChargeDialog(this, payfull, cost, new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object o) {
                // The committed value is the two-string array built by MServiceChargeDialog's
                // confirm button.
                serverCharge = (String[]) o;
                exitDialog.cancel();
            }

            @Override
            public void onCancelCallback(Object o) {
                exitDialog.cancel();
            }
        });
        exitDialog.setContentView(v.get());
        exitDialog.setLayout(this, 0.8f, 0.35f);
        exitDialog.show();
    }

    private void jumpMapActivity(double latitude, double longitude) {
        // The chosen point comes back under "Latitude"/"Longitude" through the MReLocation branch
        // of onActivityResult.
        Intent intents = new Intent(MUpdateStoreInfo.this, MReLocation.class);
        intents.putExtra("resultCode", 1);
        intents.putExtra("Latitude", latitude);
        intents.putExtra("Longitude", longitude);
        startActivityForResult(intents, MReLocation.MReLocationRequestCode);
    }

    private void updataInfo() {
        // Checks run in order, street first and then detail address, and the first one that fails
        // shows a toast and ends the call without a request.
        if (streetId == -1) {
            Toast.makeText(this, "必须选择经营地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(inputDetailAddress.getText().toString())) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> param = new HashMap<>();

        // All values are sent as strings: the checkbox becomes "true" or "false", and the
        // coordinates are concatenated, so 30.5 becomes "30.5".
        if (id != 0) param.put("id", id + "");
        param.put("openTime", startWorkTime);
        param.put("closeTime", endWorkTime);
        param.put("isdeliver", cbGoToHome.isChecked() + "");
        param.put("lat", latitude + "");
        param.put("lng", longitude + "");
        param.put("storeId", storeId + "");
        param.put("storeNum", storePostcode);

        param.put("businessAddress", inputDetailAddress.getText().toString());
        param.put("streetId", String.valueOf(streetId));
        // The delivery limits are sent only when delivery is on, and they are sent exactly as
        // typed, which may be empty.
        if (cbGoToHome.isChecked()) {
            param.put("criticalPoint", inputSendDistance.getText().toString());
            param.put("promiseTime", inputSendTime.getText().toString());
        }
        if (serverCharge != null) {
            param.put("buyFull", serverCharge[0]);
            param.put("serviceCharge", serverCharge[1]);
        }
        // On success the seller center is opened without finishing this screen, and on failure the
        // error is only logged.
        http.Send(new BaseComBusiness("正在设置，请稍后"), "/v1.0/stores/savestt", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                Intent intent = new Intent(MUpdateStoreInfo.this, MSellerCenter.class);
                startActivity(intent);
            }

            @Override
            public void Failre(JSONObject error) {
                Log.d("hjf", error.toString());
            }
        });
    }

    /**
     * Only the first call inflates the two time pickers and builds the dialog, and later calls
     * just show it again.
     */
    private void createTimeDialog() {
        if (mDialogTime == null) {
            mDialogTime = new MDialog(this);
            View layour;
            MyPickerView startTime;
            final MyPickerView endTime;
            LayoutInflater lf = LayoutInflater.from(this);
            layour = lf.inflate(R.layout.pop_store_add_worktime, null);

            startTime = (MyPickerView) layour.findViewById(R.id.start_time);
            endTime = (MyPickerView) layour.findViewById(R.id.end_time);
            startTime.setData(getTimeData());
            endTime.setData(getTimeData());
            // The presets are the same as the startWorkTime and endWorkTime defaults.
            startTime.setSelectItem("09:00");
            endTime.setSelectItem("22:00");
            startTime.setMinimumHeight(50);
            startTime.setSelected(String.valueOf(Calendar.getInstance().get(Calendar.HOUR)));
            endTime.setSelected(String.valueOf(Calendar.getInstance().get(Calendar.HOUR)));
            // The anonymous callback below can only capture final locals, so startTime is copied
            // into a final variable.
            final MyPickerView finalStartTime = startTime;
            MQuestionAndAnswerView dialogView = new MQuestionAndAnswerView(this, "设置营业时间", new MDialogViewAction() {
                @Override
                public void onCommitCallback(Object o) {
                    // Both picks are stored as they are, with no check that the start comes before
                    // the end.
                    startWorkTime = finalStartTime.getSelect();
                    endWorkTime = endTime.getSelect();
                    selectStoreWorkTime.setText(finalStartTime.getSelect() + "  -  " + endTime.getSelect());
                    mDialogTime.cancel();
                }

                @Override
                public void onCancelCallback(Object o) {
                    mDialogTime.cancel();
                }
            });
            dialogView.addTabView(layour);
            mDialogTime.setContentView(dialogView.get());
            mDialogTime.setLayout(this, 0.8f, 0.43f);
        }
        mDialogTime.show();
    }

    /**
     * Returns 48 entries at half-hour steps from "00:00" to "23:30". For example, i=9 and j=1 give
     * "09:30".
     */
    private ArrayList<String> getTimeData() {
        ArrayList<String> timeData = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Hours below 10 are padded with a leading zero, so 7 becomes "07".
            String item = "" + (i < 10 ? "0" + i : i);
            for (int j = 0; j < 2; j++) {
                String cb = item + ":" + (j == 0 ? "00" : "30");
                timeData.add(cb);
            }
        }
        return timeData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs these lifecycle calls forwarded to keep its rendering and saved state
        // in step with the activity.
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.destory();
    }

    /**
     * Dialog content for the full-amount and service-charge pair, where -1 for either amount means
     * its field starts empty.
     */
    private class MServiceChargeDialog extends MDialogView {

        private double payfullNum;
        private double costNum;

        public MServiceChargeDialog(Context context, double payfull, double cost, MDialogViewAction action) {
            super(context, action);
            payfullNum = payfull;
            costNum = cost;
            inflateView(R.layout.v_servicecharge_dialog);
        }

        @Override
        public void onViewCreate(@NonNull View v, @Nullable final MDialogViewAction action) {
            final EditText full = (EditText) v.findViewById(R.id.et_full);
            final EditText cost = (EditText) v.findViewById(R.id.et_cost);
            // Preset amounts are shown as double text, so 20 appears as "20.0".
            if (payfullNum != -1) full.setText(String.valueOf(payfullNum));
            if (costNum != -1) cost.setText(String.valueOf(costNum));
            // A single filter array is shared by both fields. It is built with the limit 9999 and
            // a callback that shows the reported maximum in a centred toast.
            InputFilter[] filters = {new MNumInputFilter(9999, new MNumInputFilter.OnOverMaxViewLintener() {
                @Override
                public void overMaxView(int maxValue) {
                    Toast toast = Toast.makeText(MUpdateStoreInfo.this, "超过最大值：" + maxValue, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            })};
            full.setFilters(filters);
            cost.setFilters(filters);
            v.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] serverInfo = new String[]{full.getText().toString(), cost.getText().toString()};
                    // Both fields must be non-empty, otherwise a toast is shown and nothing is
                    // committed. The array order {full, cost} maps to buyFull and serviceCharge.
                    if (TextUtils.isEmpty(serverInfo[0]) || TextUtils.isEmpty(serverInfo[1])) {
                        Toast.makeText(MUpdateStoreInfo.this, "两个必须一起设置", Toast.LENGTH_SHORT).show();
                    } else {
                        action.onCommitCallback(serverInfo);
                    }
                }
            });
            v.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling passes null, and the caller's cancel callback only closes the
                    // dialog.
                    action.onCancelCallback(null);
                }
            });
        }
    }
}
