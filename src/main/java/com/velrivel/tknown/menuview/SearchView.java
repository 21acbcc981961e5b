/*
 * An EditText that styles itself as a search box: a fixed height, a background colour, left
 * padding, vertically centred text, a search icon and a fixed hint. Every constructor applies the
 * same styling.
 */
package com.velrivel.tknown.menuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.velrivel.tknown.R;

public class SearchView extends EditText {
	private String hint = "请输入商品名称或店铺名称";
	
	public SearchView(Context context) {
		super(context);
		ViewInit();
	}
	
	public SearchView(Context context,AttributeSet attrs) {
		super(context, attrs);
		ViewInit();
		
	}
	public SearchView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		ViewInit();
	}
	
	private void ViewInit() {
		// These sizes are raw pixels, not density-independent units.
		setHeight(34);
        setBackgroundColor(getResources().getColor(R.color.c_search_background));
        setPadding(16, 0, 0, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        // The drawable is passed as-is, using whatever bounds it already has.
        setCompoundDrawables(getResources().getDrawable(R.mipmap.dr_search), null, null, null);
        setHint(hint);
        
	}
	
}
