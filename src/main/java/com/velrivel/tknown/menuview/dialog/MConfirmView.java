/*
 * Builds a confirm dialog body with an optional title, a message and two buttons, inflated once
 * from the constructor through the base class. The constructors store the texts before inflating,
 * because onViewCreate reads them and keeps references to both buttons. diableCancel and
 * disableComfirm rely on those references, so they work only after construction. Button clicks go
 * to the action with null data.
 */
package com.velrivel.tknown.menuview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrivel.tknown.R;

public class MConfirmView extends MDialogView {
    private String title;
    private String mess;
    private Button cancel;
    private Button comfirm;
    private String cancelText;
    private String comfirmText;
    /**
     * Takes the cancel and confirm labels from the app's string resources.
     */
    public MConfirmView(Context context,String title, String mess,MDialogViewAction action) {
        this(context,title,mess,context.getResources().getString(R.string.b_cancel)
                ,context.getResources().getString(R.string.b_commfirm),action);
    }

    public MConfirmView(Context context,String title, String mess,String cancelText,String comfirmText,MDialogViewAction action) {
        super(context,action);
        this.title=title;
        this.mess=mess;
        this.cancelText=cancelText;
        this.comfirmText=comfirmText;
        // Must stay last: onViewCreate runs inside this call and reads the fields assigned above.
        inflateView(R.layout.v_comfirmview);
    }

    @Override
    public void onViewCreate(@NonNull View v, @Nullable final MDialogViewAction action) {
        // A null title removes the title view from the layout instead of showing empty text.
        if(title==null)v.findViewById(R.id.t_comfirmtitle).setVisibility(View.GONE);
        else ((TextView)v.findViewById(R.id.t_comfirmtitle)).setText(title);
        ((TextView)v.findViewById(R.id.t_comfirmmess)).setText(mess);
                cancel=(Button)v.findViewById(R.id.b_comfirmcancel);
                comfirm=(Button)v.findViewById(R.id.b_comfirm);
                cancel.setText(cancelText);
                comfirm.setText(comfirmText);
                // With a null action no listeners are attached, so both buttons do nothing when
                // tapped.
                if (action!=null)
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action!=null)
                        action.onCancelCallback(null);
                    }
                });
                if (action!=null)
                comfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action!=null)
                        action.onCommitCallback(null);
                    }
                });
    }

    /**
     * GONE also frees the button's space in the layout, unlike INVISIBLE.
     */
    public void diableCancel(){
        cancel.setEnabled(false);
        cancel.setVisibility(View.GONE);
    }

    public void disableComfirm(){
       comfirm.setEnabled(false);
        comfirm.setVisibility(View.GONE);
    }
}
