/*
 * Fills Activity fields marked with InitView by calling findViewById with the annotation's id and
 * assigning the result through reflection. Fields of the activity's own class and of its direct
 * superclass are scanned, but no class further up.
 */
package com.velrivel.tnframework.Annotations;

import android.app.Activity;

import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.lang.reflect.Field;

public class ParseAnnotation
{

    public ParseAnnotation()
    {

    }

    public void PareView(Activity act)
    {
        // 获得activity运行时类声明的字段
        Field[] fields = act.getClass().getDeclaredFields();

        if (fields != null && fields.length > 0)
        {
            for (Field f : fields)
            {
                PareView(act,f);
            }
        }

        fields = act.getClass().getSuperclass().getDeclaredFields();

        if (fields != null && fields.length > 0)
        {
            for (Field f : fields)
            {
                PareView(act,f);
            }
        }
    }

    public void PareView(Activity act,Field f)
    {
        if (f.isAnnotationPresent(InitView.class))
        {
            InitView initview = f.getAnnotation(InitView.class);
            int vid = initview.id();// 获得对象的resID
            try
            {
                // Lets private fields be written; any failure, such as a view whose type does not
                // fit the field, is printed and leaves the field unchanged.
                f.setAccessible(true);
                f.set(act, act.findViewById(vid));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
