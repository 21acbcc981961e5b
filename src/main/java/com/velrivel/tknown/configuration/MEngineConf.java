package com.velrivel.tknown.configuration;

import android.os.Environment;

/**
 * Engine settings: the server's base address and the app's local folders (each ends in "/").
 * The server address comes from the system property "server.url" (e.g. -Dserver.url=http://127.0.0.1:8083/),
 * read on every call so a test can point the app at its own server; without it the address the code names.
 */
public class MEngineConf {
    private static final String ROOT = Environment.getExternalStorageDirectory() + "/TKnown/";
    //图片缓存目录
    public static final String IMAGEPATH = ROOT + "imageCache/";
    //拍照、裁剪的临时图片目录
    public static final String IMAGE_TMMP_PATH = ROOT + "tempImage/";
    //更新包下载目录
    public static final String UpdatePATH = ROOT + "update/";

    //服务器地址
    public static String serverUrl() {
        return System.getProperty("server.url", "http://203.0.113.1:8083/");
    }
}
