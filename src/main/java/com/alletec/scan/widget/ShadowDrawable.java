/*
 * Paints a rounded rectangle or a circle with a soft drop shadow as a Drawable. The shadow comes
 * from Paint.setShadowLayer on a transparent paint, drawn first, and a solid or gradient fill is
 * drawn over it. setBounds shrinks the shape so the blurred, offset shadow still fits inside the
 * drawable. The Builder supplies defaults. The static apply helpers build a drawable, switch the
 * view to a software layer, and set it as the view's background.
 */
package com.alletec.scan.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class ShadowDrawable extends Drawable {
    public static final int SHAPE_ROUND_RECT = 1;
    /**
     * draw treats every shape other than SHAPE_ROUND_RECT as a circle, not only this value.
     */
    public static final int SHAPE_OVAL = 2;

    private int shape;
    private int[] colors;
    private int cornerRadius;
    private int dx;
    private int dy;
    private int shadowRadius;
    private RectF bounds;
    private Paint shadowPaint;
    private Paint fillPaint;

    /**
     * Reachable only through Builder. The shadow colour is not kept in a field and lives only in
     * shadowPaint.
     */
    private ShadowDrawable(int shape, int[] colors, int cornerRadius, int shadowColor,
                           int shadowRadius, int dx, int dy) {
        this.shape = shape;
        this.colors = colors;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.dx = dx;
        this.dy = dy;

        shadowPaint = new Paint();
        // The paint itself is transparent, so only its shadow layer shows where it is drawn.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Insets each side by shadowRadius and shifts the rectangle against the offset. For
        // example, bounds 0,0,200,100 with radius 18 and dy 4 give 18,14,182,78. The shadow is
        // moved down by 4 and blurred by 18, so it spans 0 to 100 vertically and just fits. draw
        // depends on this having run first.
        bounds = new RectF(left + shadowRadius - dx,
                top + shadowRadius - dy,
                right - shadowRadius - dx,
                bottom - shadowRadius - dy);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (colors != null) {
            // A single colour fills solidly. Two or more make a horizontal gradient across the
            // inset rectangle, and it is rebuilt on every draw.
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
            } else {
                fillPaint.setShader(new LinearGradient(
                        bounds.left, bounds.height() / 2,
                        bounds.right, bounds.height() / 2,
                        colors, null, Shader.TileMode.CLAMP));
            }
        }
        if (shape == SHAPE_ROUND_RECT) {
            // The shadow is drawn first so the fill covers the shape's interior and only the
            // blurred edge remains visible.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadowPaint);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        } else {
            // Radius is half the shorter side of the inset rectangle, centred in it. For example,
            // 164 by 64 gives a radius of 32.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, shadowPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, fillPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter reach only the shadow paint. The fill colour is unaffected.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static void applyTo(View target, Drawable drawable) {
        // Uses a software layer for the target view, as the apply helpers below also do. Shadow
        // layers on shapes are not drawn by hardware rendering on many Android versions.
        target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(target, drawable);
    }

    /**
     * 透明阴影
     */
    public static void applyShadow(View target, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy) {
        // Leaves the Builder's default single transparent colour, so only the shadow is visible.
        ShadowDrawable drawable = new Builder()
                .setRadius(cornerRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setDx(dx)
                .setDy(dy)
                .build();
        target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(target, drawable);
    }

    /**
     * 颜色阴影
     */
    public static void applyColorShadow(View target, int solidColor, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy) {
        ShadowDrawable drawable = new Builder()
                .setSolidColor(solidColor)
                .setRadius(cornerRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setDx(dx)
                .setDy(dy)
                .build();
        target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(target, drawable);
    }

    /**
     * 颜色阴影
     */
    public static void applyShapeColorShadow(View target, int shape, int solidColor, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy) {
        // Any shape other than SHAPE_ROUND_RECT draws a circle.
        ShadowDrawable drawable = new Builder()
                .setShape(shape)
                .setSolidColor(solidColor)
                .setRadius(cornerRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setDx(dx)
                .setDy(dy)
                .build();
        target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(target, drawable);
    }

    /**
     * 渐变色阴影
     */
    public static void applyGradientShadow(View target, int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int dx, int dy) {
        // Each entry in colors becomes a gradient stop. A one-element array behaves like a solid
        // colour.
        ShadowDrawable drawable = new Builder()
                .setColors(colors)
                .setRadius(cornerRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setDx(dx)
                .setDy(dy)
                .build();
        target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(target, drawable);
    }


    /**
     * Collects the drawable's parameters, all in pixels. The defaults are a rounded rectangle with
     * radius 12, shadow radius 18, no offset, partly transparent black shadow, and one transparent
     * fill colour.
     */
    public static class Builder {
        private int shape;
        private int[] colors;
        private int radius;
        private int shadowColor;
        private int shadowRadius;
        private int dx;
        private int dy;

        public Builder() {
            shape = SHAPE_ROUND_RECT;
            radius = 12;
            shadowColor = Color.parseColor("#4d000000");
            shadowRadius = 18;
            dx = 0;
            dy = 0;
            colors = new int[1];
            colors[0] = Color.TRANSPARENT;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setDx(int dx) {
            this.dx = dx;
            return this;
        }

        public Builder setDy(int dy) {
            this.dy = dy;
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            // Writes into slot 0 of the current array. After setColors, this overwrites the first
            // entry of the caller's array, so call order matters.
            this.colors[0] = solidColor;
            return this;
        }

        public Builder setColors(int[] colors) {
            // Keeps the caller's array reference without copying, so later changes to it show in
            // the drawable.
            this.colors = colors;
            return this;
        }

        public ShadowDrawable build() {
            return new ShadowDrawable(shape, colors, radius, shadowColor, shadowRadius, dx, dy);
        }
    }
}
