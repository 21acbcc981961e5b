/*
 * Builds a title-bar view from the t_basetitle layout. The bar has a back button and a title
 * label, and can show either a text menu or up to two image buttons on the right. Every
 * constructor first runs the two-argument one, which inflates the view and binds the back button
 * and title, and then enables the right-side controls it was given. All clicks reach one onClick,
 * which dispatches to closeWindow, clickOnRight or clickOnSubRight; the last two are empty hooks
 * that subclasses override to act on the right-side controls.
 */
package com.velrivel.tknown.title;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrivel.tknown.R;
import com.velrivel.tknown.interfaces.CustomTitle;

public class BaseTitle implements CustomTitle,View.OnClickListener {
    /**
     * The one layout used by both initTitle and getView.
     */
    private final int LAYOUT_ID=R.layout.t_basetitle;
    private TextView myTitle;
    private ImageButton leftMenu;
    private ImageButton rightButton;
    private ImageButton rightSubButton;
    private TextView rightMenu;
    private Activity activity;
    private String title;
    private View view;




    public BaseTitle(Activity activity, String title) {
        this.activity=activity;
        this.title=title;
        initTitle();
    }

    public BaseTitle (Activity activity,String title,String rightText){
        this(activity,title);
        enableRightMenu(rightText);
    }

    /**
     * Passes -1 as the sub-button drawable, which enableRightButton treats as unused, so only the
     * main right button shows.
     */
    public BaseTitle(Activity activity,String title,int rightDrawable){
         this(activity,title,-1,rightDrawable);
    }

    public BaseTitle(Activity activity,String title,int subrightDrawable,int rightDrawable){
        this(activity,title);
        enableRightButton(subrightDrawable,rightDrawable);

    }
    /**
     * The null check keeps a view that is already inflated; when called from the constructor the
     * view is still null, so it is inflated here.
     */
    private void initTitle(){
        if(view==null){
            view=activity.getLayoutInflater().inflate(LAYOUT_ID,null);
        }
        leftMenu= (ImageButton) view.findViewById(R.id.b_leftcomeback);
        myTitle= (TextView) view.findViewById(R.id.t_title);
        leftMenu.setOnClickListener(this);
        myTitle.setText(title);
    }

    /**
     * Looks up the text menu once and caches it. A non-null text shows the menu and hides the
     * right image button, since both sit on the right side; null hides the menu itself.
     */
    public void enableRightMenu(String text){
        if(rightMenu==null){
            rightMenu= (TextView) view.findViewById(R.id.b_rightmenu);
        }
        if(text!=null){
            rightMenu.setVisibility(View.VISIBLE);
            view.findViewById(R.id.b_rightbutton).setVisibility(View.GONE);
            rightMenu.setOnClickListener(this);
            rightMenu.setText(text);
        }else{
            rightMenu.setVisibility(View.GONE);
        }
    }

    /**
     * rightMenu is only looked up inside enableRightMenu, so that method must have run first or
     * rightMenu is still null here.
     */
    public void setRightMenuVisiable(int visiableCode){
        rightMenu.setVisibility(visiableCode);
    }




    public void enableRightButton(int subrightDrawable,int rightDrawable){
        if(rightSubButton==null){
            rightSubButton= (ImageButton) view.findViewById(R.id.b_subrightbutton);
        }

        if(rightButton==null){
            rightButton=(ImageButton) view.findViewById(R.id.b_rightbutton);
        }
        // -1 marks a button as unused: it is hidden instead of given an image and a listener, and
        // the getVisibility check avoids setting GONE twice.
        if(subrightDrawable!=-1){
            rightSubButton.setImageResource(subrightDrawable);
            rightSubButton.setVisibility(View.VISIBLE);
            rightSubButton.setOnClickListener(this);
        }else if (rightSubButton.getVisibility()!=View.GONE){
            rightSubButton.setVisibility(View.GONE);
        }

        if(rightDrawable!=-1){
            rightButton.setImageResource(rightDrawable);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
        }else if(rightButton.getVisibility()!=View.GONE){
            rightButton.setVisibility(View.GONE);
        }
    }


    @Override
    public View getView() {
        if(view==null){
            view=activity.getLayoutInflater().inflate(LAYOUT_ID,null);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The text menu and the main right button both lead to clickOnRight, so a subclass gets
        // the same hook from either control.
        switch (view.getId()){
            case R.id.b_leftcomeback : closeWindow();break;
            case  R.id.b_rightmenu: clickOnRight();break;
            case R.id.b_rightbutton : clickOnRight();break;
            case R.id.b_subrightbutton :clickOnSubRight();break;
            default:break;
        }
    }

    /**
     * Skips finish() when the activity is already finishing, for example after a second tap on
     * back.
     */
    protected void closeWindow(){
        if(!activity.isFinishing()){
            activity.finish();
        }
    }


    protected void clickOnRight(){

    }

    protected void clickOnSubRight(){

    }

    public String getTitle() {
        return title;
    }

    /**
     * Updates both the stored title and the label; myTitle is bound in the constructor, so this
     * works on any instance.
     */
    public void setTitle(String title) {
        this.title = title;
        myTitle.setText(title);
    }
}
