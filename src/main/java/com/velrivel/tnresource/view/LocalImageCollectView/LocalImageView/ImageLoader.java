package com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews off the main thread. Bitmaps are decoded no larger
 * than about the screen size and kept in a memory cache keyed by path. If a view is given another
 * path before its load finishes, the older result is not shown.
 */
public class ImageLoader {
    private static ImageLoader mInstance;
    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mPool = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized ImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoader();
        }
        return mInstance;
    }

    /**
     * Shows the file at path, from the cache when it holds it.
     */
    public void loadImage(String path, ImageView imageView) {
        load(path, imageView, true);
    }

    /**
     * Always decodes the file again (for a file that has just been written, such as a new photo)
     * and refreshes the cache with it.
     */
    public void loadImageNew(String path, ImageView imageView) {
        load(path, imageView, false);
    }

    private void load(final String path, final ImageView imageView, boolean useCache) {
        imageView.setTag(path);
        Bitmap cached = useCache ? mCache.get(path) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                if (bitmap == null) {
                    return;
                }
                mCache.put(path, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String path) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dm.widthPixels
                || options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
