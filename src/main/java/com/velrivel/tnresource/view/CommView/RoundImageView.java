package com.velrivel.tnresource.view.CommView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to a circle (the largest circle that fits the view).
 */
public class RoundImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBuffer;
    private Canvas mBufferCanvas;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        if (mBuffer == null || mBuffer.getWidth() != w || mBuffer.getHeight() != h) {
            mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBufferCanvas = new Canvas(mBuffer);
            mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // The image is drawn as usual (scale type, padding) into the buffer, which then fills
        // the circle.
        mBuffer.eraseColor(0);
        super.onDraw(mBufferCanvas);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
    }
}
