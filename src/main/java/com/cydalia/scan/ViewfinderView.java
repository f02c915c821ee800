/*
 * Draws a scanner viewfinder: a dark mask over the whole view with a clear window at the framing
 * rectangle from ScanFrameManager, L-shaped corner marks, and a scan-line image in the inflated
 * layout that slides down the window. The window rectangle, the status-bar offset and the scaled
 * line bitmap are computed on the first drawn frame and then cached. stopScan sets stopFlag and
 * cancels the line animation, so later draws show nothing. startScan only clears the flag, so
 * drawing and a fresh line animation resume at the next redraw.
 */
package com.cydalia.scan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alletec.scan.MyApplication;
import com.alletec.scan.R;
import com.cydalia.scan.device.ScreenSoundHelper;

public final class ViewfinderView extends FrameLayout {
    private static final int[] PULSE_ALPHAS = new int[]{
            0x50, 0x60, 0x70, 0x80, 0x90, 0xA0, 0xB0, 0xC0,
            0xD0, 0xE0, 0xFF, 0xE0, 0xD0, 0xC0, 0xB0, 0xA0,
            0x90, 0x80, 0x70, 0x60, 0x50
    };
    private static final long FRAME_DURATION = 5L;

    private final Paint fillPaint;
    private int scanStatus;
    int offsetY = 0;
    private int offsetX = 0;
    private int maskColor = Color.argb(180, 0, 0, 0);
    private TranslateAnimation lineAnimation;
    private ImageView scanLineView;
    private LinearLayout.LayoutParams lineLayoutParams;
    private ValueAnimator scanAnimator;
    private Bitmap scanLineBitmap;
    private Rect frameRect;

    private Rect previewRect;
    private Context context;
    private Bitmap scanLine;

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int cornerLength = 100;
    int cornerThickness = 8;
    View finderView;

    private int stopFlag;
    int statusBarOffset;
    int centerY;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A software layer makes the CLEAR transfer mode in maskPaint erase pixels of this view's
        // own mask, letting whatever lies beneath show through the window.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        int color = getContext().getResources().getColor(R.color.query_result_bottom);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(8f);

        scanLine = BitmapFactory.decodeResource(getResources(), R.drawable.icon_scan_line);

        // 挖空内部
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Inflated with no root, so the layout's own root attributes are dropped and addView
        // applies default layout params.
        finderView = LayoutInflater.from(context).inflate(R.layout.view_finder, null);
        addView(finderView);

        // findViewById searches children, so this finds the line inside the inflated layout;
        // onDraw casts its params to LinearLayout.LayoutParams, so its parent there must be a
        // LinearLayout.
        scanLineView = (ImageView) findViewById(R.id.scan_line);

        this.context = context;
        fillPaint = new Paint();
        scanStatus = 0;
        stopFlag = 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void stopScan() {

        // With the flag set, onDraw returns right after super.onDraw, so the invalidate below
        // clears the mask and corners.
        stopFlag = 1;

        if (scanAnimator != null) {
            scanAnimator.removeAllUpdateListeners();
            scanAnimator.cancel();
        }
        scanAnimator = null;

        if (lineAnimation != null) {
            lineAnimation.cancel();
        }
        // Nulling the animation makes the next draw after startScan build a new one.
        lineAnimation = null;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (stopFlag == 1) {
            return;
        }

        // Copied so the status-bar shift below does not change the manager's rectangle.
        if (frameRect == null) {
            Rect tmprect = ScanFrameManager.getInstance(MyApplication.getInstance()).getFramingRect();
            frameRect = new Rect(tmprect.left, tmprect.top, tmprect.right, tmprect.bottom);
        }

        // An empty frame draws no mask at all, not even the dark fill.
        if (frameRect.width() <= 0 || frameRect.height() <= 0) {
            return;
        }

        canvas.drawColor(maskColor);

        // Moves the rectangle from screen to view coordinates: screen height 1920 and view height
        // 1845 give 75, so a top of 600 becomes 525. A view as tall as the screen gives 0, so this
        // runs every frame but shifts nothing.
        if (statusBarOffset == 0) {
            statusBarOffset = ScreenSoundHelper.getScreenHeight(context) - getHeight();
            frameRect.top = frameRect.top - statusBarOffset;
            frameRect.bottom = frameRect.bottom - statusBarOffset;
        }

        // 挖空内部
        canvas.drawRect(frameRect, maskPaint);

        // 绘制四角角标
        drawCorners(canvas, frameRect);

        if (centerY == 0) {
            centerY = frameRect.height() / 2 + frameRect.top;
        }

        if (scanLineBitmap == null) {
            // Scales the line to the frame width, keeping its aspect ratio: a 720x20 image in a
            // 600-wide frame gives ratio 0.833 and height 16.
            double ratio = frameRect.width() * 1.0 / scanLine.getWidth();
            int height = (int) (ratio * scanLine.getHeight());
            scanLineBitmap = ThumbnailUtils.extractThumbnail(scanLine, frameRect.width(), height);
        }

        if (lineAnimation == null) {
            // The line starts at the frame top with the frame's width; its horizontal place comes
            // from the gravity, not from frameRect.left.
            lineLayoutParams = (LinearLayout.LayoutParams) scanLineView.getLayoutParams();
            lineLayoutParams.height = scanLineBitmap.getHeight();
            lineLayoutParams.width = frameRect.width();
            lineLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            lineLayoutParams.topMargin = frameRect.top;
            scanLineView.setLayoutParams(lineLayoutParams);
            scanLineView.setVisibility(View.VISIBLE);

            // X stays fixed while Y runs from 0 to frame height minus line height, so a 600-tall
            // frame with a 16-tall line moves it 584 px, then jumps back to the top every 2000 ms.
            lineAnimation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0f,
                    TranslateAnimation.ABSOLUTE, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.ABSOLUTE, frameRect.height() - scanLineBitmap.getHeight());
            lineAnimation.setDuration(2000);
            lineAnimation.setRepeatCount(Animation.INFINITE);
            lineAnimation.setRepeatMode(Animation.RESTART);
            lineAnimation.setInterpolator(new LinearInterpolator());
            scanLineView.setAnimation(lineAnimation);
            lineAnimation.start();
        }

        if (scanAnimator != null) {
            scanAnimator = ValueAnimator.ofInt(0, frameRect.height() - scanLineBitmap.getHeight());
            scanAnimator.setDuration(3000);
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int currentY = (Integer) valueAnimator.getAnimatedValue();
                    lineLayoutParams.topMargin = frameRect.top + currentY;
                    Log.e("xslcc", "onAnimationUpdate: " + currentY + " " + lineLayoutParams.topMargin);
                    scanLineView.setLayoutParams(lineLayoutParams);
                }
            });
            scanAnimator.start();
        }

    }

    public void startScan() {
        // No invalidate here, so drawing resumes only when something else redraws the view.
        stopFlag = 0;
    }

    /**
     * Each corner gets two segments of cornerLength; offsetting them by half the thickness puts
     * the stroke's outer edge on the frame edge, so with thickness 8 and top 500 the line at y 504
     * covers 500 to 508.
     */
    private void drawCorners(Canvas canvas, Rect rect) {
        borderPaint.setStrokeWidth(cornerThickness);
        int half = cornerThickness / 2;

        // 左上角
        drawSegment(canvas, rect.left, rect.top + half, cornerLength, 0);      // 横线
        drawSegment(canvas, rect.left + half, rect.top, 0, cornerLength);     // 竖线

        // 右上角
        drawSegment(canvas, rect.right, rect.top + half, -cornerLength, 0);
        drawSegment(canvas, rect.right - half, rect.top, 0, cornerLength);

        // 右下角
        drawSegment(canvas, rect.right - half, rect.bottom, 0, -cornerLength);
        drawSegment(canvas, rect.right, rect.bottom - half, -cornerLength, 0);

        // 左下角
        drawSegment(canvas, rect.left, rect.bottom - half, cornerLength, 0);
        drawSegment(canvas, rect.left + half, rect.bottom, 0, -cornerLength);
    }

    private void drawSegment(Canvas canvas, float startX, float startY, int dx, int dy) {
        // Negative dx or dy draw toward the left or upward, which is how the right and bottom
        // corners point inward.
        canvas.drawLine(startX, startY, startX + dx, startY + dy, borderPaint);
    }
}
