/*
 * A settings-style row: a left label with an optional icon, optional centre and right texts, a
 * forward arrow button and a bottom divider, all inflated from one layout into this WaveLayout.
 * Its state lives in an MStripesBean, either passed in or built from XML attributes, and
 * initMStripes must run only after that bean exists because it copies the bean's values into the
 * child views it has just found. The setters update the views, and most also update the bean. A
 * click on the row runs whatever IAction the bean holds at that moment.
 */
package com.velrivel.tknown.menuview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrivel.tknown.R;
import com.velrivel.tknown.entities.MStripesBean;
import com.velrivel.tnframework.Util.DensityUtil;
import com.velrivel.tnframework.interfaces.IAction;
import com.velrivel.tnresource.view.CommView.WaveLayout;

public class MStripesButton extends WaveLayout implements View.OnClickListener {

    private TextView mLeftText, mCenterText, mrightText;
    private ImageButton rightgo;
    private MStripesBean mStripesBean;
    private View mStrinpesLine;
    /**
     * Set only from the XML attribute at index 3; the bean constructor leaves it null, so the
     * right text keeps the layout's own visibility.
     */
    private String rightString;

    /**
     * Creates neither the bean nor the child views.
     */
    private MStripesButton(Context context) {
        super(context);
    }

    public MStripesButton(Context context, MStripesBean mStripesBean) {
        super(context);
        this.mStripesBean = mStripesBean;
        initMStripes(context);
    }

    public MStripesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads indices 0, 1, 2, 3 and 5 of this styleable. A missing drawable yields -1, which
        // initMStripes treats as "no icon".
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.atr_mEditText);
        mStripesBean = new MStripesBean();
        mStripesBean.setMLeftDrawable(arr.getResourceId(0, -1));
        mStripesBean.setMLeftText(arr.getString(1));
        mStripesBean.setMCenterText(arr.getString(2));
        rightString = arr.getString(3);
        mStripesBean.setInvisibleButtom(arr.getBoolean(5,false));
        arr.recycle();
        initMStripes(context);

    }

    private void initMStripes(Context context) {
        // Clearing the children first means a repeated init does not stack a second copy of the
        // layout.
        removeAllViews();
        setBackgroundColor(getResources().getColor(R.color.c_while));
        setPadding(DensityUtil.dip2px(context, 16), 0, DensityUtil.dip2px(context, 16), 0);
        setOnClickListener(this);
        inflate(context, R.layout.v_mstripesbutton, this);
        mLeftText = (TextView) findViewById(R.id.t_stripesbutton_lefttext);
        mCenterText = (TextView) findViewById(R.id.t_stripesbutton_centertext);
        mrightText = (TextView) findViewById(R.id.t_stripesbutton_righttext);
        rightgo = (ImageButton) findViewById(R.id.t_stripesbutton_rightgo);
        mStrinpesLine = (View) findViewById(R.id.v_mstripesLine);
        // Every branch below is skipped for an unset value, so the layout's defaults stay in place
        // for missing fields.
        if (mStripesBean.getMLeftDrawable() != -1) {
            setLeftDrawable(mStripesBean.getMLeftDrawable());
        }
        if (mStripesBean.getMLeftText() != null) {
            mLeftText.setText(mStripesBean.getMLeftText());
        }
        if (mStripesBean.getMCenterText() != null) {
            setCentertext(mStripesBean.getMCenterText());
        }
        if(mStripesBean.isInvisibleButtom()){
            mStrinpesLine.setVisibility(INVISIBLE);
        }
        if(rightString!=null){
            mrightText.setVisibility(VISIBLE);
            mrightText.setText(rightString);
        }
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to the
     * drawable's minimum size before it is attached.
     */
    public void setLeftDrawable(int leftDrawable) {
        mStripesBean.setMLeftDrawable(leftDrawable);
        Drawable drawable = getResources().getDrawable(leftDrawable);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mLeftText.setCompoundDrawables(drawable, null, null, null);
    }

    public void setLeftext(String leftext) {
        if (leftext != null) {
            mStripesBean.setMLeftText(leftext);
            mLeftText.setText(leftext);
        }
    }

    public void setCentertext(String centertext) {
        if (centertext != null) {
            mStripesBean.setMCenterText(centertext);
            // The centre text may start hidden in the layout, so a non-null value also makes it
            // visible. Null input changes nothing.
            if(mCenterText.getVisibility()!=VISIBLE) {
                mCenterText.setVisibility(VISIBLE);
            }
            mCenterText.setText(centertext);
        }
    }
    /**
     * Unlike the left and centre setters, this one does not record the text in the bean.
     */
    public void setRighttext(String centertext) {
        if (centertext != null) {
            if(mrightText.getVisibility()!=VISIBLE) {
                mrightText.setVisibility(VISIBLE);
            }
            mrightText.setText(centertext);
        }
    }

    /**
     * The same as the String overload, but any spans on the text are kept for display.
     */
    public void setRighttext(SpannableString centertext) {
        if (centertext != null) {
            if(mrightText.getVisibility()!=VISIBLE) {
                mrightText.setVisibility(VISIBLE);
            }
            mrightText.setText(centertext);
        }
    }
    public String getCentertext(){
        // Returns an empty string when the views do not exist yet, rather than failing.
        return mCenterText!=null ? mCenterText.getText().toString():"";
    }

    public  String getRighttext(){
        return mrightText!=null ?mrightText.getText().toString():"";
    }

    /**
     * GONE takes the arrow out of the layout, so the neighbouring views can use its space.
     */
    public void hideRightGo(boolean hideRightGo) {
        rightgo.setVisibility(hideRightGo ? GONE : VISIBLE);
    }
    public void hideRightText(boolean istext) {
        mrightText.setVisibility(istext ? GONE : VISIBLE);
    }

    public void setInvisitButtonLine(boolean invisitButtonLine) {
        mStripesBean.setInvisibleButtom(invisitButtonLine);
        if(invisitButtonLine) mStrinpesLine.setVisibility(INVISIBLE);
        else mStrinpesLine.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The action is looked up at click time, so setIAction takes effect even after
        // construction. With no action set, a click does nothing.
        IAction mIAction = mStripesBean.getMIAction();
        if (mIAction != null) {
            mIAction.execute();
        }
    }

    public void setIAction(IAction MIAction) {
        mStripesBean.setMIAction(MIAction);
    }
}
