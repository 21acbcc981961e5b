/*
 * Builds a question dialog body with a title, sure and cancel buttons, and a container into which
 * callers add their own question views. The constructor inflates at once, so onViewCreate reads
 * the title and button texts only then. The setters change only the stored fields and take effect
 * only if inflateView runs again. The container methods do nothing, or return null, while the
 * container is absent.
 */
package com.velrivel.tknown.menuview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivel.tknown.R;

/**
 * 问题管理,支持增删动态问题;
 */
public class MQuestionAndAnswerView extends MDialogView{

private String title;
    private String sureButtonText;
    private String cancelButtonText;
    private LinearLayout questcontainer;

    public MQuestionAndAnswerView(Context context, String title,MDialogViewAction action) {
        // The default button labels are fixed escaped literals, not string resources.
        this(context,title,"\u786e\u5b9a"
                ,"\u53d6\u6d88",action);
    }

    public MQuestionAndAnswerView(Context context,String title,String sureButtonText,String cancelButtonText,MDialogViewAction action) {
        super(context, action);
        this.title=title;
        this.sureButtonText=sureButtonText;
        this.cancelButtonText=cancelButtonText;
        // Called last so onViewCreate sees the texts assigned above.
        inflateView(R.layout.v_questandanswer);
    }


    public void setTitle(String title){
        this.title=title;
    }

    public void setSureButtonText(String sureButtonText){
        this.sureButtonText=sureButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    @Override
    public void onViewCreate(@NonNull View v, @Nullable final MDialogViewAction action) {
        ((TextView)v.findViewById(R.id.t_questtitle)).setText(title);
        // Stored for addTabView, getTabParent and clear, each of which checks it for null in case
        // the layout lacks this view.
        questcontainer=(LinearLayout)v.findViewById(R.id.t_questcontainer);
        Button sure=(Button)v.findViewById(R.id.b_questsure);
        Button cancel=(Button)v.findViewById(R.id.b_questcancel);
        sure.setText(sureButtonText);
        cancel.setText(cancelButtonText);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go to the action with null data; with a null action the listeners stay
                // attached but do nothing.
                if (action!=null)
                    action.onCommitCallback(null);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action!=null)
                    action.onCancelCallback(null);
            }
        });
    }

    public void addTabView(View view){
        if(questcontainer!=null)
            questcontainer.addView(view);
    }

    public ViewGroup getTabParent(){
      return   questcontainer!=null?questcontainer:null;
    }

    public void clear(){
        if(questcontainer!=null)
           questcontainer.removeAllViews();
    }
}
