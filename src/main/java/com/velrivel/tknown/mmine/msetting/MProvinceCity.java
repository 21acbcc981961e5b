/*
 * Walks the user through four levels of address choice (province, city, area, street), showing
 * each level's list in child 0 to 3 of the flipper. InitListener loads the provinces. setadapter
 * requests a level, turns the response's "data" array into MSectionEntry items through a
 * manageResult handler, and binds them to that level's list. Tapping an item calls the handler's
 * manage, which records the pick, requests the next level and flips forward. The street handler
 * puts all four picks and the postcode into a result intent and finishes.
 */
package com.velrivel.tknown.mmine.msetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velrivel.tknown.R;
import com.velrivel.tknown.entities.MSectionEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MProvinceCity extends TYBaseActivity {
    @InitView(id = R.id.address_vf)private ViewFlipper vf;
    @InitView(id = R.id.province)private ListView province;
    @InitView(id = R.id.city)private ListView city;
    @InitView(id = R.id.county)private ListView county;
    @InitView(id = R.id.stree)private ListView stree;
    private HttpController http;

    /**
     * Result code set when a full selection is returned; the string constants below are the extra
     * keys for the four picks, the postcode and the filter flag.
     */
    public final static int MProvinceCityResultCode=801;
    public final static int MProvinceCityRequestCode=800;
    public final static String paramproince="ParamProince";
    public final static String paramcity="ParamCity";
    public final static String paramarea="ParamArea";
    public final static String paramstreee="ParamStree";
    public final static String parampostcode="Postcode";
    public final static String paramisusing="isusing";

    /**
     * Picks made so far, one per level. Picking again after going back overwrites the field, and
     * nothing clears it.
     */
    private MSectionEntry proinceId;
    private MSectionEntry cityId;
    private MSectionEntry areaId;
    private MSectionEntry streeId;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // Back on the title steps one level back through the flipper, and closes the screen only
        // from the first level. Earlier picks stay stored.
        setMyTitle(new BaseTitle(this,"选择地址"){
            @Override
            protected void closeWindow() {
                if(vf.getDisplayedChild()==0){
                    super.closeWindow();
                }else
                vf.showPrevious();
            }
        });
        setContentView(R.layout.a_province_city_county);
        FindViewByID(this);
        http=new HttpController(this);
        FindViewByID(this);
    }

    @Override
    protected void InitListener() {
        setadapter("v1.0/provinces/list",province,new provinceManage());
    }

    /**
     * Shared loader for every level. The request carries isusing=1 only when the starting intent
     * set the paramisusing extra, and null params otherwise. If "data" is absent, the list keeps
     * whatever adapter it had. A false success flag or a failed request only shows a toast.
     */
    private void setadapter(String url,final ListView listview, final manageResult manage){
        HashMap params=null;
        if(getIntent().getBooleanExtra(paramisusing,false)){
            params=new HashMap<>();
            params.put(paramisusing,1);
        }
        http.Send(url, 0, params, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if(responese.optBoolean("success")){
                    JSONArray array=responese.optJSONArray("data");
                    if(array!=null){
                        // A fresh adapter replaces the old one on each load, so going back and
                        // picking a different parent reloads the child list.
                        listview.setAdapter(new CommomAdapter<MSectionEntry>(MProvinceCity.this,manage.getData(array), R.layout.v_expanditem) {
                            @Override
                            public void convert(ViewHolder helper, final MSectionEntry item) {
                                ((TextView)helper.getView(R.id.expandtext)).setText(item.getName());
                                helper.getView(R.id.expandtext).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Hands the tapped entry to the handler of this level,
                                        // which decides the next request or, for streets,
                                        // finishes.
                                        manage.manage(item);
                                    }
                                });
                            }
                        });
                    }
                }else{
                    Toast.makeText(MProvinceCity.this,"获取地址失败",0).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MProvinceCity.this,"获取地址失败",0).show();
            }
        });
    }

    /**
     * One implementation per level: getData knows that level's JSON keys, and manage chains to the
     * next level.
     */
    private interface manageResult{
        ArrayList<MSectionEntry> getData(JSONArray array);
        void manage(MSectionEntry entry);
    }

    private class provinceManage implements manageResult{

        @Override
        public ArrayList<MSectionEntry> getData(JSONArray array) {
            ArrayList<MSectionEntry> list=new ArrayList<>();
            for (int i=0;i<array.length();i++){
                try {
                    // optInt gives 0 for a missing id and optString gives "" for a missing name.
                    // An element that is not an object throws and is skipped, so the list can be
                    // shorter than the array.
                    MSectionEntry entry=new MSectionEntry(array.getJSONObject(i).optInt("provinceId"),array.getJSONObject(i).optString("province"));
                    list.add(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        @Override
        public void manage(MSectionEntry entry) {
            // The next request goes out before the flipper moves and before the pick is stored.
            // The response arrives later, so the pick is set before any tap on the next list.
            setadapter("v1.0/cityes/province/"+entry.getId(),city,new cityManage());
            vf.setDisplayedChild(1);
            proinceId=entry;
        }
    }

    private class cityManage implements manageResult{
        @Override
        public ArrayList<MSectionEntry> getData(JSONArray array) {
            ArrayList<MSectionEntry> list=new ArrayList<>();
            for (int i=0;i<array.length();i++){
                try {
                    MSectionEntry entry=new MSectionEntry(array.getJSONObject(i).optInt("cityId"),array.getJSONObject(i).optString("city"));
                    list.add(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        @Override
        public void manage(MSectionEntry entry) {
            setadapter("v1.0/areas/city/"+entry.getId(),county,new areaManage());
            vf.setDisplayedChild(2);
            cityId=entry;
        }
    }

    private class areaManage implements manageResult{
        @Override
        public ArrayList<MSectionEntry> getData(JSONArray array) {
            ArrayList<MSectionEntry> list=new ArrayList<>();
            for (int i=0;i<array.length();i++){
                try {
                    MSectionEntry entry=new MSectionEntry(array.getJSONObject(i).optInt("areaId"),array.getJSONObject(i).optString("area"));
                    list.add(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        @Override
        public void manage(MSectionEntry entry) {
            setadapter("v1.0/streets/area/"+entry.getId(),stree,new streetMnage());
            vf.setDisplayedChild(3);
            areaId=entry;
        }
    }

    private class streetMnage implements manageResult{

        @Override
        public ArrayList<MSectionEntry> getData(JSONArray array) {
            ArrayList<MSectionEntry> list=new ArrayList<>();
            for (int i=0;i<array.length();i++){
                try {
                    // Only streets carry a postcode, through the three-argument MSectionEntry
                    // constructor.
                    MSectionEntry entry=new MSectionEntry(array.getJSONObject(i).optInt("streetId"),array.getJSONObject(i).optString("street"),array.getJSONObject(i).optString("postcode"));
                    list.add(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        @Override
        public void manage(MSectionEntry entry) {
            // Reached only from the street list, which opens only after a province, city and area
            // were tapped, so all four fields are set here.
            streeId=entry;
            Intent in=new Intent();
            in.putExtra(paramproince,proinceId);
            in.putExtra(paramcity,cityId);
            in.putExtra(paramarea,areaId);
            in.putExtra(paramstreee,streeId);
            in.putExtra(parampostcode,streeId.getPostcode());
            // Result code 801, read by the caller through the constant keys above.
            setResult(MProvinceCityResultCode,in);
            finish();
        }
    }
}
