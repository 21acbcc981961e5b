/*
 * Abstract search bar inflated from t_searchtitle with a back button, an MEditText field and a
 * search button. Subclasses implement search, which receives the field's current text and search
 * flag when the button is clicked. The constructor puts focus in the field at once. When asked, it
 * also turns on the field's goods-and-store search mode.
 */
package com.velrivel.tknown.title;

import android.app.Activity;
import android.view.View;

import com.velrivel.tknown.R;
import com.velrivel.tknown.interfaces.CustomTitle;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tnresource.view.CommView.WaveButton;

public abstract class SearchTitle implements CustomTitle,View.OnClickListener{
    private Activity activity;
    private MEditText searchedit;
    private WaveButton searchbutton;
    private View view;
    public SearchTitle(Activity activity,boolean enableSearchGoodandStore) {
        this.activity=activity;
        view= View.inflate(activity, R.layout.t_searchtitle, null);
        searchedit= (MEditText) view.findViewById(R.id.b_searchtext);
        searchbutton = (WaveButton) view.findViewById(R.id.b_searchbutton);
        view.findViewById(R.id.b_leftcomeback).setOnClickListener(this);
        searchbutton.setOnClickListener(this);
        searchedit.requestFoucs(true);
        if(enableSearchGoodandStore){
            searchedit.enableGoodsAndShopSearch();
        }
    }

    @Override
    public View getView() {
        if(view==null){
            view=activity.getLayoutInflater().inflate(R.layout.t_searchtitle,null);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.b_leftcomeback:back();break;
            // Text and flag are read at click time, so search always sees the field's latest
            // contents.
            case R.id.b_searchbutton:search(searchedit.getText(),searchedit.getSearchFlag());break;
            default:break;
        }
    }

    public MEditText getEditText(){
        return searchedit;
    }

    /**
     * Clicks the button from code so the search runs through onClick and reaches search exactly as
     * a tap would.
     */
    public void performSearch(){
        searchbutton.performClick();
    }

    public abstract void search(String text,int searchType);

    /**
     * Finishes the host activity, and does nothing when no activity was given.
     */
    public void back(){
        if(activity!=null)
            activity.finish();
    }

}
