/*
 * Shows the product categories as a draggable grid and opens a category's goods search when a tile
 * is tapped. When its view is created it requests all parent categories. It turns each parent and
 * its child list into a DragIconInfo holding DargChildInfo items, attaches the tile click listener
 * and hands the list to the CustomGroup. A failed or unsuccessful response only shows a toast, and
 * only while the fragment still has an activity.
 */
package com.velrivel.tknown.msearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.draggrid.model.DargChildInfo;
import com.velrivel.tknown.draggrid.model.DragIconInfo;
import com.velrivel.tknown.draggrid.view.CustomAboveView;
import com.velrivel.tknown.draggrid.view.CustomGroup;
import com.velrivel.tknown.http.HttpController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* 九宫格商品导航页面
*/
public class Search extends Fragment {


    /**
     * Grid that receives the built category list and the click listener; it is filled only when
     * the request succeeds with a non-empty list.
     */
    private CustomGroup mCustomGroup;

    /**
     * Built from the hosting activity each time the view is created, and used for the single
     * category request.
     */
    private HttpController http;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        http=new HttpController(getActivity());
        // Inflated without a parent; the fragment manager attaches the returned view.
        View v= inflater.inflate(R.layout.a_search,null);
        mCustomGroup = (CustomGroup) v.findViewById(R.id.sort_search);
        // The request runs on every view creation, so returning to this fragment fetches and
        // rebuilds the grid again.
        InitView();
        return v;
    }


    private void InitView() {
        // Reads a response shaped as success plus a data array of parents (categoryParentId,
        // cateParentName, englishName, iconSrc, categorySons of id and cateSonName).
        http.tempSessionRequest(new NoComBusiness(),"v1.0/categoryParent/queryAll",0,null,null,new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // When success is true but data is empty, nothing is set and no toast is shown, so
                // the grid keeps what it had.
                if(responese.optBoolean("success")){
                    JSONArray parents=responese.optJSONArray("data");
                    if(parents.length()>0){

                        //创建集合并加入数据源
                        ArrayList<DragIconInfo> allInfoList=new ArrayList<>();
                        for (int i=0;i<parents.length();i++){
                            // A parent without a categorySons array, or with a non-object entry,
                            // throws here. That skips only that parent, so the list keeps server
                            // order minus the skipped parents.
                            try {
                                JSONObject parent=parents.getJSONObject(i);
                                JSONArray childrens=parent.getJSONArray("categorySons");
                                ArrayList<DargChildInfo> childList=new ArrayList<>();
                                //构建子分类数据
                                for (int j=0;j<childrens.length();j++){
                                    JSONObject child=childrens.getJSONObject(j);
                                    // optInt and optString give 0 and an empty string for absent
                                    // keys, so a child never fails on a missing field.
                                    DargChildInfo childInfo=new DargChildInfo(
                                            child.optInt("id"),
                                            child.optString("cateSonName")
                                    );
                                    childList.add(childInfo);
                                }
                                //构建大分类数据
                                DragIconInfo iconInfo=new DragIconInfo(
                                        parent.optInt("categoryParentId"),//ID
                                        parent.optString("cateParentName"),//标题
                                        parent.optString("englishName"),//英文名
                                        com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+parent.optString("iconSrc"),
                                        100,
                                        childList
                                );
                                // The icon URL is the server base plus "imageView/" plus iconSrc;
                                // 100 is passed to DragIconInfo as it stands.
                                allInfoList.add(iconInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //为自定义组件设置监听
                        mCustomGroup.setCustomViewClickListener(new CustomAboveView.CustomAboveViewClickListener() {
                            /**
                             * 大分类被单击
                             */
                            @Override
                            public void onSingleClicked(DragIconInfo iconInfo) {
                                // Only the parent id is sent; the search screen is told through
                                // isHideKeyBoard=false not to hide the keyboard.
                                Intent in=new Intent(getActivity(),MGoodsStoreSearch.class);
                                in.putExtra("categoryParentId",iconInfo.getId());
                                in.putExtra("isHideKeyBoard",false);
                                getActivity().startActivity(in);
                            }

                            // Child taps are ignored; only parent tiles navigate.
                            @Override
                            public void onChildClicked(DargChildInfo childInfo) {
                            }
                        });
                        //为自定义组设置数据集合
                        mCustomGroup.setIconInfoList(allInfoList);


                    }
                }else if (getActivity() != null) {
                    Toast.makeText(getActivity(),"加载失败,请下拉重试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                // The callback can arrive after the fragment is detached, when getActivity() is
                // null and no Toast context exists.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),"加载失败,请下拉重试",Toast.LENGTH_SHORT).show();
            }
        });

    }
}
