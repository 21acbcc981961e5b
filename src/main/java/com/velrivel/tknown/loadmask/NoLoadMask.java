/*
 * Null-object LoadMask: both methods return null, so callers get neither a dialog nor a content
 * view.
 */
package com.velrivel.tknown.loadmask;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velrivel.tknown.interfaces.LoadMask;

public class NoLoadMask implements LoadMask{

	@Override
	public Dialog getMask(Context context) {
	    return null;
	}


	@Override
	public View getContentView(Context context){
		return null;
    }
  
}
