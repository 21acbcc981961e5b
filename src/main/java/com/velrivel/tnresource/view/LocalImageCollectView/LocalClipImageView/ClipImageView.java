/*
 * Hosts a zoomable image under a crop-border overlay and clips the visible region to a bitmap or a
 * JPEG file. The two-argument constructor reads padding, border color and an optional drawable
 * from XML before init runs, so init can apply them. Init builds both child views full size and
 * gives them the same horizontal padding. The image setters and clip() all forward to the zoom
 * view, and the border view only draws the frame. clip(String) writes the result of clip() to
 * disk.
 */
package com.velrivel.tnresource.view.LocalImageCollectView.LocalClipImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.velrivel.tnresource.R;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClipImageView extends RelativeLayout {
    private ZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageBorderView;
    /**
     * Starts in dp. init converts it once to pixels, so after construction it holds pixels. For
     * example, the default 20 at a density of 2.0 becomes 40.
     */
    private int mHorizontalPadding = 20;
    private int color = Color.parseColor("#FFFFFF");
    private Drawable ClicpDrawable;

    public ClipImageView(Context context) {
        super(context);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init(context) is called, so init sees the XML padding, color
        // and drawable instead of the defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClipImageLayout);

        // Read as a plain integer, not a dimension. init later treats it as dp.
        mHorizontalPadding = ta.getInt(R.styleable.ClipImageLayout_HorizontalPadding, mHorizontalPadding);
        color = ta.getColor(R.styleable.ClipImageLayout_BorderColor, color);

        ClicpDrawable = ta.getDrawable(R.styleable.ClipImageLayout_ClipDrawable);
        ta.recycle();
        init(context);
    }

    private void init(Context context) {
        mZoomImageView = new ZoomImageView(context);
        mClipImageBorderView = new ClipImageBorderView(context);

        ViewGroup.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // This conversion happens only here. It turns the dp value into pixels, for example 20 dp
        // at density 3.0 becomes 60 px.
        mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding,
                getResources().getDisplayMetrics());
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageBorderView.setHorizontalPadding(mHorizontalPadding);
        mClipImageBorderView.setmBorderColor(color);
        if (ClicpDrawable != null) {
            mZoomImageView.setImageDrawable(ClicpDrawable);
        }

        // The border view is added second, so it draws over the zoomable image and frames the crop
        // area.
        this.addView(mZoomImageView, lp);
        this.addView(mClipImageBorderView, lp);
    }

    /**
     * Unlike the XML path, this value is passed to both children without dp conversion, so callers
     * must give pixels.
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageBorderView.setHorizontalPadding(mHorizontalPadding);
        mZoomImageView.invalidate();
        mClipImageBorderView.invalidate();
    }

    public void setBorderColor(int color) {
        this.color = color;
        mClipImageBorderView.setmBorderColor(color);
        mClipImageBorderView.invalidate();
    }

    public void setClipDrawable(Drawable d) {
        mZoomImageView.setImageDrawable(d);
    }

    public void setClipBitmap(Bitmap b) {
        mZoomImageView.setImageBitmap(b);
    }

    public void setClipUri(Uri uri) {
        mZoomImageView.setImageURI(uri);
    }

    /**
     * Both URL setters load through the shared ImageLoader into the zoom view. They differ only in
     * which of its two load methods they call.
     */
    public void setClipUrl(String path) {
        ImageLoader.getInstance().loadImage(path, mZoomImageView);
    }

    public void setClipUrlNew(String path) {
        ImageLoader.getInstance().loadImageNew(path, mZoomImageView);
    }

    public Bitmap clip() {
        return mZoomImageView.clip();
    }

    /**
     * 裁切图片
     */
    public String clip(String path) {
        // Creates the target directory if needed, writes the clipped bitmap as JPEG at quality 80,
        // and returns the file path, or null when the file cannot be opened.
        Bitmap bitmap = null;
        FileOutputStream outStream = null;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is built from the current time to the millisecond. It is then replaced by
        // the Md5FileNameGenerator hash of that string.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String clipimage = "CM" + df.format(new Date()) + ".jpg";
        clipimage = new Md5FileNameGenerator().generate(clipimage);
        File filePath = new File(dir, clipimage);
        try {
            bitmap = clip();
            outStream = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled once writing ends, whether or not it succeeded, so the
            // returned path is the only usable result.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return filePath.getPath();
    }

}
