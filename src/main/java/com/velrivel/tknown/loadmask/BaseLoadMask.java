/*
 * Builds a loading Dialog whose content is an MLoadingView labelled with a title. getMask calls
 * getContentView, so a subclass that overrides getContentView changes what the dialog shows.
 */
package com.velrivel.tknown.loadmask;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velrivel.tknown.interfaces.LoadMask;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MLoadingView;

public class BaseLoadMask implements LoadMask{
	/**
	 * Default label, kept when the no-argument constructor is used.
	 */
	private String title="请稍后..";

	public BaseLoadMask(){
		
	}

	public BaseLoadMask(String title)
	{
		this.title=title;
	}
	@Override
	public Dialog getMask(Context context) {

		MDialog loadMask =new MDialog(context, false);
		
		loadMask.setOnKeyListener(loadMask);
		
		View contentView =getContentView(context);
		
		// If getContentView returns null, the dialog is still returned but never shown.
		if (contentView != null) {
            loadMask.setContentView(contentView);
            loadMask.show();
        }
		return loadMask;
	}


	@Override
	public View getContentView(Context context){
		return new MLoadingView(context, title).get();
    }
}
