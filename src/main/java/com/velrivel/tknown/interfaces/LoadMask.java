/*
 * Contract for building a mask Dialog and the View it shows from a Context.
 */
package com.velrivel.tknown.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public interface LoadMask{
	
	public Dialog getMask(Context context);
	public View getContentView(Context context);

}
