package com.velrivel.tnframework.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap loading helpers.
 */
public class PictureUtil {

	/**
	 * 按宽高限制缩小读取本地图片. The image is subsampled by a power of two until it fits within
	 * maxWidth x maxHeight; a limit of 0 or less leaves that side unbounded, so (0, 0) reads the full
	 * size. Returns null when the file cannot be decoded.
	 */
	public static Bitmap getZoomBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while ((maxWidth > 0 && options.outWidth / sample > maxWidth)
				|| (maxHeight > 0 && options.outHeight / sample > maxHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
