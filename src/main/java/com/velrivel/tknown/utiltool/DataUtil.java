/*
 * Turns parallel arrays into a list of MTitleIconBean, one bean per title.
 */
package com.velrivel.tknown.utiltool;

import com.velrivel.tknown.entities.MTitleIconBean;

import java.util.ArrayList;

public class DataUtil {
    /**
     * Arguments are positional: String[] titles, String[] prompts, int[] icons, Class[] targets.
     * The title count sets the length, so icons and any non-null prompts or targets need at least
     * that many entries; prompts and targets may be null.
     */
    public static ArrayList<MTitleIconBean> pase2List(Object... paramses){

        String[] title= (String[]) paramses[0];
        String[] prompt= (String[]) paramses[1];
        int[] icon= (int[]) paramses[2];
        Class[] classes= (Class[]) paramses[3];

        ArrayList<MTitleIconBean> titleIcons=new ArrayList<>();
        int length=title.length;
        for(int i=0;i<length;i++){
            MTitleIconBean bean=new MTitleIconBean(title==null?null:title[i],prompt==null?null:prompt[i],icon[i],classes==null?null:classes[i]);
            titleIcons.add(bean);
        }
        return  titleIcons;
    }
}
