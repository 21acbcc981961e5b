/*
 * A ScrollView whose touch handling can be switched off. While the flag is false, events are
 * neither handled nor passed to children, and false is returned so the parent sees them as
 * unconsumed.
 */
package com.velrivel.tknown.menuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	
	private boolean isDispatchTouchEvent = true;
	
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return isDispatchTouchEvent ? super.dispatchTouchEvent(ev) : isDispatchTouchEvent;
    }
    
    public void setDispatchTouchEvent(boolean dis) {
    	this.isDispatchTouchEvent = dis;
    }
    
    public boolean isDispatchTouchEvent() {
    	return isDispatchTouchEvent;
    }
}
