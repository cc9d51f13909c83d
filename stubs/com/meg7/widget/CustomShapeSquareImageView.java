/*
 * Stand-in for the shaped square image view library (not served by any registry): an ImageView
 * kept square that shows its image clipped to a circle (0), a rounded square (1) or the shape of an
 * SVG raw resource (3), rendered with androidsvg at the image's size.
 */
package com.meg7.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class CustomShapeSquareImageView extends ImageView {

    private int mShape;
    private int mSvgRawResourceId;

    public CustomShapeSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmShape(int shape) {
        mShape = shape;
        invalidate();
    }

    public void setmSvgRawResourceId(int svgRawResourceId) {
        mSvgRawResourceId = svgRawResourceId;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            super.onDraw(canvas);
        } else {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    /** The image clipped to the shape, at the image's own size; null when there is no image. */
    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        RectF bounds = new RectF(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mShape == 0) {
            canvas.drawOval(bounds, paint);
        } else if (mShape == 1) {
            canvas.drawRoundRect(bounds, width / 5f, height / 5f, paint);
        } else {
            try {
                SVG svg = SVG.getFromResource(getResources(), mSvgRawResourceId);
                svg.setDocumentWidth(width);
                svg.setDocumentHeight(height);
                svg.renderToCanvas(canvas, bounds);
            } catch (SVGParseException e) {
                canvas.drawRect(bounds, paint);
            }
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(image);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(imageCanvas);
        canvas.drawBitmap(image, 0, 0, paint);
        return result;
    }
}
