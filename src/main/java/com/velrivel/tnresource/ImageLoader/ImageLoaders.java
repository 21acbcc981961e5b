/*
 * Static helpers around the Universal Image Loader singleton. Every initImageLoader overload ends
 * in the three-argument form, which builds a configuration with a size-capped disk cache and
 * passes it to ImageLoader.getInstance().init. The defaults are a folder named after the app label
 * under external storage and Const.CACHE_FILE_MAX_SIZE. The display and path helpers use the same
 * singleton, so initialization has to come first. The displayImages variants differ only in the
 * DisplayImageOptions they build.
 */
package com.velrivel.tnresource.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velrivel.tnresource.R;

import java.io.File;
import java.io.IOException;

public class ImageLoaders {

    public static void initImageLoader(ImageLoaderConfiguration configuration){
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Returns the path of the File that the configured disk cache assigns to this URL;
     * Md5FileNameGenerator names it by the MD5 hash of the URL.
     */
    public static String getDiscCacheImagePath(String imageUrl)
    {
       return ImageLoader.getInstance().getDiskCache().get(imageUrl).getPath();
    }

    public static void initImageLoader(Context context, String storageDirectory, int maxFileSize) {
        // Loader threads run at Thread.NORM_PRIORITY - 2, which is 3; only one decoded size per
        // image is kept in memory; LIFO runs the most recently queued request first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(createDiskCache(storageDirectory, maxFileSize))
                .diskCacheSize(maxFileSize)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        initImageLoader(configuration);
    }

    public static void initImageLoader(Context context) {
        // Uses the external-storage folder from getStorageDirectory and the 52,428,800-byte cap
        // from Const.
        initImageLoader(context, getStorageDirectory(context), Const.CACHE_FILE_MAX_SIZE);
    }

    public static void initImageLoader(Context context, String storageDirectory) {
        initImageLoader(context, storageDirectory, Const.CACHE_FILE_MAX_SIZE);
    }

    public static void initImageLoader(Context context, int maxFileSize) {
        initImageLoader(context, getStorageDirectory(context), maxFileSize);
    }

    public static void displayImages(String imageUrl, ImageView ImageView, DisplayImageOptions option, ImageLoadingListener lister){
        ImageLoader.getInstance().displayImage(imageUrl,ImageView,option,lister);
    }

    public static void displayImages(String imageUrl, ImageView ImageView, ImageLoadingListener lister){
        // Scales exactly to the view, caches in memory and on disk, decodes as RGB_565 at two
        // bytes per pixel, and shows dr_loading_default when loading fails or the URI is empty.
        ImageLoader.getInstance().displayImage(imageUrl,ImageView,new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.dr_loading_default)
                .showImageForEmptyUri(R.drawable.dr_loading_default).build(),lister);
    }

    public static void displayLocalImages(String imageUrl, ImageView ImageView,ImageLoadingListener lister)
    {
        // Same scaling and RGB_565 decoding, but only the memory cache is enabled, so nothing is
        // written to the disk cache.
        ImageLoader.getInstance().displayImage(imageUrl,ImageView,new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565).build(),lister);
    }

    public static void displayImages( int defaultUri, int EmptyUri, int FailUri, String imageUrl, ImageView ImageView,ImageLoadingListener lister){
         // The three ints are drawable resource ids: the stub shown while loading, the image for
         // an empty URI and the image on failure.
         ImageLoader.getInstance().displayImage(imageUrl, ImageView, new DisplayImageOptions.Builder()
                 .showStubImage(defaultUri)
                 .showImageForEmptyUri(EmptyUri)
                 .showImageOnFail(FailUri)
                 .imageScaleType(ImageScaleType.EXACTLY)
                 .cacheInMemory()
                 .cacheOnDisc()
                 .bitmapConfig(Bitmap.Config.RGB_565)
                 .build(),lister);
    }

    public static void displayImages(String uri,ImageLoadingListener mImageLoadingListener)
    {
        // Loads without a target view; the decoded Bitmap reaches the caller only through the
        // listener.
        ImageLoader.getInstance().loadImage(uri,new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build(),mImageLoadingListener);
    }

    private static DiskCache createDiskCache(String storageDirectory, int maxFileSize) {
        File cacheDir = new File(storageDirectory);
        try {
            // LruDiskCache keeps the folder within maxFileSize bytes. If its constructor throws
            // IOException, the fallback cache in the same folder has no size limit and no reserve
            // directory.
            return new LruDiskCache(cacheDir, new Md5FileNameGenerator(), maxFileSize);
        } catch (IOException e) {
            return new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator());
        }
    }

    private static String getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    private static String getStorageDirectory(Context context){
        // With an app label of Demo, the result is the external storage root followed by /Demo;
        // the label is used as it stands, spaces included.
        return Environment.getExternalStorageDirectory() + "/" + getApplicationName(context);
    }
}
