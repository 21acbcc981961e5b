/*
 * Starts InitAppServices and sets up the shared image loader with MEngineConf.IMAGEPATH as soon as
 * the application process is created.
 */
package com.velrivel.tknown.p_object;

import android.app.Application;
import android.content.Intent;

import com.velrivel.tknown.configuration.MEngineConf;
import com.velrivel.tknown.p_object.services.InitAppServices;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

public class TYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, InitAppServices.class));
        ImageLoaders.initImageLoader(getApplicationContext(), MEngineConf.IMAGEPATH);
    }

}
