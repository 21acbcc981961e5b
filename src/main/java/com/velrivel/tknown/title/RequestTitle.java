/*
 * Builds a title bar from t_request_title with a scan button, a post-question button and a search
 * field that opens a search screen instead of taking input. Tapping the field opens
 * MGoodsStoreSearch and passes the field's search flag as the "searchflag" extra. Scan starts
 * CaptureActivity for a result, so the host activity receives the outcome in onActivityResult.
 * Post-question hands an intent for MPostQuestion to NoLoginFilterAction and executes its proxy
 * action, rather than starting the activity directly.
 */
package com.velrivel.tknown.title;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velrivel.tknown.R;
import com.velrivel.tknown.action.NoLoginFilterAction;
import com.velrivel.tknown.interfaces.CustomTitle;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.mfaqs.MPostQuestion;
import com.velrivel.tknown.msearch.MGoodsStoreSearch;
import com.velrivel.tknown.scanpackage.CaptureActivity;

public class RequestTitle implements CustomTitle , View.OnClickListener {
    private View view ;
    private Activity activity;
    private MEditText searchEdit;
    public RequestTitle(Activity activity) {
        this.activity = activity;
        InitTitle();
    }

    private void InitTitle(){
        view = activity.getLayoutInflater().inflate(R.layout.t_request_title,null);
        view.findViewById(R.id.b_request_title_scan).setOnClickListener(this);
        view.findViewById(R.id.b_request_title_request).setOnClickListener(this);
        searchEdit = (MEditText) view.findViewById(R.id.b_request_title_search);
        // The flag is read when the field is tapped, so the extra carries whatever flag the field
        // holds at that moment.
        searchEdit.setOnEditClickListener(new MEditText.OnEditClickListener() {
            @Override
            public void OnEditClick() {
                Intent in = new Intent(activity,MGoodsStoreSearch.class);
                in.putExtra("searchflag",searchEdit.getSearchFlag());
                activity.startActivity(in);
            }
        });
    }

    /**
     * Forwards the focus request to the search field, and does nothing if no field is bound.
     */
    public void requestFoucs(Boolean foucs){
        if(searchEdit!=null){
            searchEdit.requestFoucs(foucs);
        }
    }

    @Override
    public View getView() {
        if(view==null){
            view = activity.getLayoutInflater().inflate(R.layout.t_request_title,null);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.b_request_title_scan :{
                Intent intent = new Intent(activity, CaptureActivity.class);
                // 521 is the request code the host activity must match in onActivityResult to pick
                // up the scan result.
                activity.startActivityForResult(intent,521);
                break;
            }
            case R.id.b_request_title_request :{
                new NoLoginFilterAction(activity, new Intent(activity, MPostQuestion.class)).getProxyAction().execute();
                break;
            }
            default:break;
        }
    }

}
