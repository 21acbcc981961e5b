/*
 * Helpers for recorded video. They build an intent that asks a camera app to capture video, read a
 * whole video file into memory as raw text or Base64, and resolve a media content URI to a file
 * path. Both string converters use readVideoBytes and return null when the file cannot be read.
 */
package com.velrivel.tnframework.Util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 视频信息工具
 * 
 */
public class VideoUtil {

	public static Intent takeVideo() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	public static String videoToString(String filePath) {
		byte[] b = readVideoBytes(filePath);
		// new String decodes the bytes with the platform default charset.
		return b != null ? new String(b) : null;
	}

	private static byte[] readVideoBytes(String filePath) {
		BufferedInputStream in = null;
		try {
			File tmpFile = new File(filePath);
			in = new BufferedInputStream(
					new FileInputStream(tmpFile));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// a zero-length buffer would make read() return 0 forever
			byte[] buffer = new byte[Math.max(in.available(), 1)];
			int length = -1;
			// Reads in chunks sized by the first available() estimate until end of stream, so the
			// whole file ends up in memory.
			while ((length = in.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static String videoToEncodeString(String filePath) {
		byte[] vb = readVideoBytes(filePath);
		if (vb != null)
			return Base64.encodeToString(vb, Base64.DEFAULT);
		return null;
	}

	public static String getVideoPathFromURI(Activity context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (!cursor.moveToFirst())
			return null;
		return cursor.getString(column_index);
	}
}
