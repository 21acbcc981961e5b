/*
 * Title bar from t_switch_title with a back button and a two-option radio group whose labels come
 * from the constructor. Checking an option calls left or right; both are empty hooks that
 * subclasses override to react to the switch. The back button finishes the host activity.
 */
package com.velrivel.tknown.title;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velrivel.tknown.R;
import com.velrivel.tknown.interfaces.CustomTitle;

public class SwitchTitle implements CustomTitle,RadioGroup.OnCheckedChangeListener,View.OnClickListener{
    private Activity activity;
    private View view;
    public SwitchTitle(Activity activity,String left,String right) {
        this.activity = activity;
        init(left,right);
    }

    private void init(String left,String right){
        view = View.inflate(activity,R.layout.t_switch_title,null);
        view.findViewById(R.id.b_leftcomeback).setOnClickListener(this);
        ((RadioGroup) view.findViewById(R.id.g_switch_buttton)).setOnCheckedChangeListener(this);
        ((RadioButton)view.findViewById(R.id.b_switch_left)).setText(left);
        ((RadioButton)view.findViewById(R.id.b_switch_right)).setText(right);
    }


    @Override
    public View getView() {
        if(view==null){
            view = View.inflate(activity,R.layout.t_switch_title,null);
        }
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The radio group reports only changes of selection, so tapping the option that is already
        // checked does not call its hook again.
        switch (checkedId){
            case R.id.b_switch_left:left();break;
            case R.id.b_switch_right:right();break;
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.b_leftcomeback:close();break;
            default:break;
        }
    }

    /**
     * Finishes the host activity; it is public so callers and subclasses can close it too.
     */
    public void close(){
        activity.finish();
    }

    public void left(){

    }

    public void right(){

    }
}
