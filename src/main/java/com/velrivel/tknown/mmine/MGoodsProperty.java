/*
 * Edits a product's attributes: three fixed fields (brand, unit, origin) plus category-specific
 * fields fetched from the server. Saved values arrive as a flat HashMap<String,String> under
 * GoodsPropertyParam and are held in dataAge. They are written into the rows only after the
 * special-attribute list has loaded. Rows are editable, and the title shows a confirm button, only
 * when the "enableEdit" extra is true. On confirm, commit() reads every row back into a new map
 * with the same key scheme and returns it with GoodsPropertyResultCode.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:商品属性编辑
 */
public class MGoodsProperty extends TYBaseActivity {
    /**
     * Read once from the intent; it decides both the title's confirm button and whether each row
     * accepts input.
     */
    private boolean enableEdit;
    /**
     * Previously saved values, keyed by the constants and key builders below; null when the caller
     * passed none, in which case recoverData writes nothing.
     */
    private HashMap<String,String> dataAge;
    private MEditText brand,unit,product;
    /**
     * Rows for server-defined attributes, keyed by their position in the response; each row's tag
     * holds its attrSpecialId. Stays null until a response with a data array arrives.
     */
    private SparseArray<MEditText> data;//特殊属性
    @InitView(id = R.id.goodspropertyCollection)
    private LinearLayout collection;

    public final static String GoodsPropertyParam="GoodsPropertyParam";
    public final static int GoodsPropertyRequestCode=200;
    public final static int GoodsPropertyResultCode=201;
    public static final String GoodsBrand="generalAttr.brand";
    public static final String GoodsUnit="generalAttr.unit";
    public static final String GoodsProducingArea="generalAttr.producingArea";
    /**
     * Special attributes are flattened into indexed key pairs, e.g. getSpecialId(2) gives
     * "specialValues[2].attrSpecialId" and getSpecialValue(2) gives the matching value key.
     */
    public static String getSpecialId(int value){return "specialValues["+value+"].attrSpecialId";}
    public static String getSpecialValue(int value){return "specialValues["+value+"].attrValue";}

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        enableEdit=getIntent().getBooleanExtra("enableEdit",false);
        if(enableEdit){
            // Only the editable screen gets the confirm button, so commit() can't be reached in
            // read-only mode.
            setMyTitle(new BaseTitle(this,"商品属性","确定"){
                @Override
                protected void clickOnRight() {
                    commit();
                }
            });
        }else{
            setMyTitle(new BaseTitle(this,"商品属性"));
        }
        setContentView(R.layout.a_goodsproperty);
        FindViewByID(this);
        Bundle bundle=getIntent().getExtras();
        if(bundle != null){
            Serializable serializable=bundle.getSerializable(GoodsPropertyParam);
            if(serializable != null){
                // The extra must be a HashMap, or this cast throws.
                dataAge=(HashMap<String,String>)serializable;
            }
        }

    }

    /**
     * Builds the rows and requests the category's special attributes; relies on InitViews having
     * already set enableEdit and bound collection.
     */
    @Override
    protected void InitListener() {
        brand=new MEditText(this);
        brand.setBackgroundColor(getResources().getColor(R.color.c_while));
        brand.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getResources().getDisplayMetrics())));
        brand.setmLeftText("品牌");
        brand.setHihtEdit("请输入品牌");
        brand.setEnabled(enableEdit);
        brand.setRightClearEnable(enableEdit);

        unit=new MEditText(this);
        unit.setBackgroundColor(getResources().getColor(R.color.c_while));
        unit.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getResources().getDisplayMetrics())));
        unit.setmLeftText("单位");
        unit.setHihtEdit("请输入单位");
        // Unit input is limited to a single character.
        unit.setMaxLength(1);
        unit.setEnabled(enableEdit);
        unit.setRightClearEnable(enableEdit);

        product=new MEditText(this);
        product.setBackgroundColor(getResources().getColor(R.color.c_while));
        product.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getResources().getDisplayMetrics())));
        product.setmLeftText("产地");
        product.setHihtEdit("请输入产地");
        product.setEnabled(enableEdit);
        product.setRightClearEnable(enableEdit);

        // Fixed rows are added first, so special rows appended by the response always appear below
        // them.
        collection.addView(brand);
        collection.addView(unit);
        collection.addView(product);

        Map<String, String> params = new HashMap<>();
        // A missing categorySonId extra is sent as "0".
        String categorySonId=String.valueOf(getIntent().getIntExtra("categorySonId",0));
        params.put("categorySonId",categorySonId);
        HttpController controller = new HttpController(this);
        controller.Send("v1.0/specialAttr/list", 0, params, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                JSONArray dataArray=responese.optJSONArray("data");
                if(dataArray != null){
                    data=new SparseArray<>();
                    for(int i=0;i<dataArray.length();i++){
                        try{
                            String sp=dataArray.getJSONObject(i).optString("attrField");
                            MEditText medit=new MEditText(MGoodsProperty.this);
                            medit.setBackgroundColor(getResources().getColor(R.color.c_while));
                            medit.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getResources().getDisplayMetrics())));
                            medit.setmLeftText(sp);
                            medit.setHihtEdit("请输入"+sp);
                            // optInt yields 0 when attrSpecialId is absent; the tag is later
                            // compared to saved ids as a string and returned by commit().
                            medit.setTag(dataArray.getJSONObject(i).optInt("attrSpecialId"));
                            medit.setEnabled(enableEdit);
                            medit.setRightClearEnable(enableEdit);
                            data.put(i,medit);
                            collection.addView(medit);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    //更新值
                    recoverData();
                }
            }
            @Override
            public void Failre(JSONObject error) {
                // The error JSON is shown raw, and saved values are not restored because
                // recoverData runs only on success.
                Toast.makeText(MGoodsProperty.this,error.toString(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Restoring waits for the response because the special rows don't exist earlier; the fixed
     * rows are filled at the same time.
     */
    private void recoverData(){
        //更新数据
        if(dataAge != null){
            brand.setText(dataAge.get(GoodsBrand));
            unit.setText(dataAge.get(GoodsUnit));
            product.setText(dataAge.get(GoodsProducingArea));
            if(data != null){
                for (int i=0;i<data.size();i++){
                    int specialId=(int)data.get(i).getTag();
                    // Matching is by id, not index, so the saved order need not match the
                    // server's; dataAge.size() is only an upper bound on the pair count. Example:
                    // a row tagged 7, with saved "specialValues[1].attrSpecialId"="7" and
                    // "specialValues[1].attrValue"="red", shows "red".
                    for (int j=0;j<dataAge.size();j++){
                        if((specialId+"").equals(dataAge.get(getSpecialId(j)))){
                            data.get(i).setText(dataAge.get(getSpecialValue(j)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Special rows are re-indexed by their current position, so the returned keys follow the
     * server list order rather than the input map's. If the response hasn't arrived yet, only the
     * three fixed fields are returned.
     */
    private void commit(){
        //提交
        HashMap<String,String> result=new HashMap<>();
        result.put(GoodsBrand,brand.getText());
        result.put(GoodsUnit,unit.getText());
        result.put(GoodsProducingArea,product.getText());
        if(data != null){
            for (int i=0;i<data.size();i++){
                result.put(getSpecialId(i),String.valueOf(data.get(i).getTag()));
                result.put(getSpecialValue(i),data.get(i).getText());
            }
        }
        Intent intent=new Intent();
        intent.putExtra(GoodsPropertyParam,result);
        // The caller must check for GoodsPropertyResultCode, not RESULT_OK, to read the map under
        // GoodsPropertyParam.
        setResult(GoodsPropertyResultCode,intent);
        finish();
    }

}
