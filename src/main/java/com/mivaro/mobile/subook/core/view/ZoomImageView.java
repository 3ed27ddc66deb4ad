/*
 * Displays one bitmap that is first fitted inside the view, then lets the user pinch-scale it
 * between that fitted scale and four times it and pan it with one finger, while a short tap either
 * fades the view out or finishes the hosting activity. onTouchEvent only records state (mode,
 * scale, scaleRatio, pinch focus and pending drag steps) and calls invalidate. onDraw then picks a
 * branch by mode, rebuilds the matrix from that state and writes back the drawn offsets and size
 * that the next touch event clamps against. setImageBitmap returns to reading mode, so the
 * following draw recomputes the fit from the sizes onLayout records.
 */
package com.mivaro.mobile.subook.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import com.mivaro.mobile.subook.core.PageItem;

public class ZoomImageView extends ImageView {

    private static final int TOUCH_MODE_READ = 1;
    private static final int TOUCH_MODE_ZOOM_OUT = 2;
    private static final int TOUCH_MODE_ZOOM_IN = 3;
    private static final int TOUCH_MODE_DRAG = 4;
    /**
     * Upper zoom bound as a multiple of minScale: with a fitted scale of 0.5, pinching stops at
     * 2.0.
     */
    private static final int ZOOM_LEVEL = 4;
    private Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private int viewWidth;
    private int viewHeight;
    private float focusX;
    private float focusY;
    /**
     * Set to 0 on each ACTION_DOWN and made non-zero only when a second finger lands, so ACTION_UP
     * can tell a plain tap from a gesture that included a pinch.
     */
    private double lastPinchDistance;
    /**
     * Fitted scale computed in reading mode; pinching never goes below it.
     */
    private float minScale;
    private float scale;
    /**
     * Top-left corner of the drawn image in view coordinates, written back by the reading, zoom
     * and drag branches of onDraw.
     */
    private float offsetX;
    private float offsetY;
    private float imageWidth;
    private float imageHeight;
    /**
     * Change in scale since the last zoom draw; onDraw uses it to keep the pinch focus fixed, then
     * sets it back to 1.
     */
    private float scaleRatio;
    /**
     * -1 in both coordinates means there is no previous single-finger move point, so the next move
     * seeds it instead of producing a step.
     */
    private float downX = -1;
    private float downY = -1;
    /**
     * Where the gesture went down, compared with the lift point to detect a tap.
     */
    private float pressX = -1;
    private float pressY = -1;
    private int mode;
    /**
     * When true a tap hides this view with a fade; when false it finishes the activity.
     */
    private boolean readPage = true;
    private PageItem span;
    private Activity activity;

    /**
     * Pending pan step from the latest move, applied once by onDraw and then zeroed.
     */
    private float dragDx;
    private float dragDy;

    public PageItem getSpan() {
        return span;
    }

    public void setSpan(PageItem span) {
        this.span = span;
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity because a tap may finish it; any other context makes
        // this cast throw ClassCastException.
        this.activity = (Activity) context;
        mode = TOUCH_MODE_READ;
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public ZoomImageView(Context context) {
        super(context);
        this.activity = (Activity) context;
        mode = TOUCH_MODE_READ;
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    private VisibilityListener visibilityListener;

    public final void setVisibilityListener(VisibilityListener listener) {

        this.visibilityListener = listener;
    }

    /**
     * Keeps the bitmap for onDraw without passing it to ImageView, and switches to reading mode so
     * the next draw refits it; with null, the reading branch draws nothing.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        this.mode = TOUCH_MODE_READ;
        invalidate();
    }

    public void setReadPage(boolean readPage) {
        this.readPage = readPage;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        // Sizes are refreshed only when the bounds change; the fit in onDraw reads them.
        if (changed) {
            this.viewWidth = getWidth();
            this.viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A view that is GONE returns false and consumes nothing.
        if (getVisibility() == View.GONE) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts as a tap candidate with no pinch baseline.
                lastPinchDistance = 0;
                pressX = event.getX();
                pressY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline for the first pinch comparison is taken when exactly the second
                // finger lands.
                if (event.getPointerCount() == 2) {
                    lastPinchDistance = pinchDistance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float newX = event.getX();
                    float newY = event.getY();
                    // The first move after a press or a pointer change only seeds the previous
                    // point, which gives a zero step.
                    if (downX == -1 && downY == -1) {
                        downX = newX;
                        downY = newY;
                    }
                    mode = TOUCH_MODE_DRAG;

                    // Step since the previous move event, not since the press.
                    dragDx = newX - downX;
                    dragDy = newY - downY;

                    // A step on an axis is dropped, not shortened, if it would pull the image's
                    // left edge inside the view or its right edge short of the view's right edge.
                    // Example: view 1000, image 1500 wide at offset -400, step -200 gives 1000 -
                    // (-600) = 1600 > 1500, so the step becomes 0. An image narrower than the view
                    // fails one test for every step, so it never pans on that axis.
                    if (offsetX + dragDx > 0) {
                        dragDx = 0;
                    } else if (viewWidth - (offsetX + dragDx) > imageWidth) {
                        dragDx = 0;
                    }


                    if (offsetY + dragDy > 0) {
                        dragDy = 0;
                    } else if (viewHeight - (offsetY + dragDy) > imageHeight) {
                        dragDy = 0;
                    }
                    invalidate();
                    // Remember this point so the next move yields only the new step.
                    downX = newX;
                    downY = newY;
                } else if (event.getPointerCount() == 2) {

                    float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    // Midpoint of the two fingers, which onDraw keeps fixed while scaling.
                    focusX = (x1 + x2) / 2;
                    focusY = (y1 + y2) / 2;
                    double newDistance = pinchDistance(event);
                    // 放大
                    if (newDistance > lastPinchDistance) {
                        // Spreading fingers select TOUCH_MODE_ZOOM_OUT, which enlarges; closing or
                        // steady fingers select TOUCH_MODE_ZOOM_IN, which shrinks.
                        mode = TOUCH_MODE_ZOOM_OUT;
                    } else {
                        mode = TOUCH_MODE_ZOOM_IN;
                    }
                    // Scaling happens only while there is room in that direction; otherwise the
                    // baseline is left unchanged as well.
                    if ((mode == TOUCH_MODE_ZOOM_OUT && scale < minScale * ZOOM_LEVEL)
                            || (mode == TOUCH_MODE_ZOOM_IN && scale > minScale)) {
                        float prevScale = scale;
                        // Example: minScale 0.5, scale 1.8, distance 300 against 250 gives a ratio
                        // of 1.2 and a scale of 2.16. That is clamped to 2.0, so the ratio is
                        // recomputed as 2.0 / 1.8, about 1.11, matching the change onDraw must
                        // apply.
                        scaleRatio = (float) (newDistance / lastPinchDistance);
                        scale *= scaleRatio;
                        if (scale > minScale * ZOOM_LEVEL) {
                            scale = minScale * ZOOM_LEVEL;
                        } else if (scale < minScale) {
                            scale = minScale;
                        }
                        scaleRatio = scale / prevScale;
                        invalidate();
                        // The baseline advances only after a scale step, so each ratio is relative
                        // to the last applied step.
                        lastPinchDistance = newDistance;
                    }


                }
                break;
            case MotionEvent.ACTION_UP:
                downX = -1;
                downY = -1;
                float upX = event.getX();
                float upY = event.getY();
                // A tap is a gesture with no pinch whose lift point is within 10 pixels of the
                // press on each axis.
                if (lastPinchDistance == 0 && Math.abs(upX - pressX) < 10 && Math.abs(upY - pressY) < 10) {
                    if (readPage) {
                        setVisibleAnimated(false);
                    } else {
                        activity.finish();
                    }

                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the finger being lifted, so 2 means one finger remains;
                // clearing the previous point makes that finger's next move reseed instead of
                // measuring its step from a point recorded before the pinch.
                if (event.getPointerCount() == 2) {
                    downX = -1;
                    downY = -1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downX = -1;
                downY = -1;
                break;
        }
        return true;
    }

    /**
     * Fades alpha to 1 or 0 in 200 ms; with only an end value given, the fade starts from the
     * current alpha, which stays 0 after a hide until the next show. Hiding also clears span and
     * bitmap when the fade ends and, through setImageBitmap, returns to reading mode.
     */
    public final void setVisibleAnimated(final boolean visible) {

        Animator va = ObjectAnimator.ofFloat(this, "alpha", new float[]{visible ? 1.0F : 0.0F}).setDuration(200L);
        va.setInterpolator(new LinearInterpolator());
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

                if (visible) {
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            // A shown view becomes visible when the fade starts; the rest changes once it has ended.
            @Override
            public void onAnimationEnd(Animator animator) {

                if (visible) {
                    setVisibility(View.VISIBLE);
                    setBackgroundColor(Color.BLACK);
                } else {
                    setVisibility(View.GONE);
                    setBackgroundColor(Color.TRANSPARENT);
                    setSpan(null);
                    setImageBitmap(null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        va.start();


        // The listener hears the new state as soon as the fade starts, before the view actually
        // becomes GONE.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Every branch that builds a matrix starts with reset, so transforms never accumulate across
     * draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        switch (mode) {
            case TOUCH_MODE_READ:
                if (bitmap != null) {
                    matrix.reset();
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    // 图片小于屏幕大小，直接居中显示
                    if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
                        // Example: view 1080×1920 and bitmap 800×600 give offsets 140 and 660 at
                        // scale 1.
                        float offsetX = (viewWidth - bitmap.getWidth()) / 2f;
                        float offsetY = (viewHeight - bitmap.getHeight()) / 2f;
                        matrix.postTranslate(offsetX, offsetY);
                        this.offsetX = offsetX;
                        this.offsetY = offsetY;
                        this.minScale = 1;
                        this.scale = 1;
                        this.imageWidth = bitmapWidth;
                        this.imageHeight = bitmapHeight;
                    } else {
                        // 图片大于屏幕，将图片压缩至全屏显示
                        this.offsetX = 0;
                        this.offsetY = 0;
                        // The smaller of the two ratios is used so the whole image fits. Example:
                        // view 1000×2000 and bitmap 2000×3000 give 0.5 and about 0.667, so the
                        // scale is 0.5, the drawn size 1000×1500 and the vertical offset 250.
                        if (bitmapWidth - viewWidth > 0 && bitmapHeight - viewHeight > 0) {
                            float scaleX = viewWidth / (bitmapWidth * 1.0f);
                            float scaleY = viewHeight / (bitmapHeight * 1.0f);
                            if (scaleX <= scaleY) {
                                matrix.postScale(scaleX, scaleX);
                                float offsetY = (viewHeight - bitmapHeight * scaleX) / 2;
                                matrix.postTranslate(0, offsetY);
                                this.offsetY = offsetY;
                                this.minScale = scaleX;
                                this.scale = scaleX;
                            } else {
                                matrix.postScale(scaleY, scaleY);
                                float offsetX = (viewWidth - bitmapWidth * scaleY) / 2;
                                matrix.postTranslate(offsetX, 0);
                                this.offsetX = offsetX;
                                this.minScale = scaleY;
                                this.scale = scaleY;
                            }
                        } else if (bitmapWidth - viewWidth > 0) {
                            // Only the width overflows: fit the width and center vertically.
                            float sacleX = viewWidth / (bitmapWidth * 1.0f);
                            matrix.postScale(sacleX, sacleX);
                            float offsetY = (viewHeight - bitmapHeight * sacleX) / 2;
                            matrix.postTranslate(0, offsetY);
                            this.offsetY = offsetY;
                            this.minScale = sacleX;
                            this.scale = sacleX;
                        } else if (bitmapHeight - viewHeight > 0) {
                            // Only the height overflows: fit the height and center horizontally.
                            float scaleY = viewHeight / (bitmapHeight * 1.0f);
                            matrix.postScale(scaleY, scaleY);
                            float offsetX = (viewWidth - bitmapWidth * scaleY) / 2;
                            matrix.postTranslate(offsetX, 0);
                            this.offsetX = offsetX;
                            this.minScale = scaleY;
                            this.scale = scaleY;
                        }
                        // The drawn size uses the scale just chosen, and the drag clamping and
                        // zoom centering read it later.
                        this.imageWidth = bitmapWidth * scale;
                        this.imageHeight = bitmapHeight * scale;
                    }
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                // falls through and draws again
            default:
                // Other mode values redraw with the matrix from the last draw.
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                break;
            case TOUCH_MODE_ZOOM_OUT:
            case TOUCH_MODE_ZOOM_IN:
                matrix.reset();
                matrix.postScale(scale, scale);
                // Whether to center is decided from imageWidth and imageHeight as drawn before
                // this scale step.
                float scaledWidth = bitmap.getWidth() * scale;
                float scaledHeight = bitmap.getHeight() * scale;
                float translateX;
                float translateY;
                // 缩放后的图片小于屏幕大小，居中显示
                if (imageWidth < viewWidth) {
                    translateX = (viewWidth - scaledWidth) / 2;
                } else {
                    // Moves the offset so the focus stays over the same image pixel, by focus -
                    // (focus - offset) * ratio. Example: offset -100, focus 500 and ratio 1.2 give
                    // -220, which is then clamped so neither edge pulls inside the view.
                    translateX = offsetX * scaleRatio + focusX * (1 - scaleRatio);
                    if (translateX > 0) {
                        translateX = 0;
                    } else if (viewWidth - translateX > scaledWidth) {
                        translateX = viewWidth - scaledWidth;
                    }
                }

                if (imageHeight < viewHeight) {
                    translateY = (viewHeight - scaledHeight) / 2;
                } else {
                    translateY = offsetY * scaleRatio + focusY * (1 - scaleRatio);
                    if (translateY > 0) {
                        translateY = 0;
                    } else if (viewHeight - translateY > scaledHeight) {
                        translateY = viewHeight - scaledHeight;
                    }
                }
                matrix.postTranslate(translateX, translateY);
                this.offsetX = translateX;
                this.offsetY = translateY;
                this.imageWidth = scaledWidth;
                this.imageHeight = scaledHeight;
                // Reset so that a redraw without a new pinch does not shift the offset again.
                this.scaleRatio = 1;
                canvas.drawBitmap(bitmap, matrix, null);
                break;
            case TOUCH_MODE_DRAG:
                matrix.reset();
                float translateX1 = offsetX + dragDx;
                float translateY1 = offsetY + dragDy;
                matrix.postScale(scale, scale);
                matrix.postTranslate(translateX1, translateY1);
                offsetX = translateX1;
                offsetY = translateY1;
                // Zeroed so repeated draws without a new move do not pan further.
                dragDx = 0;
                dragDy = 0;
                canvas.drawBitmap(bitmap, matrix, null);
                break;
        }
    }

    /**
     * Straight-line distance between the first two pointers; the event must hold at least two.
     */
    private static double pinchDistance(MotionEvent event) {

        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Receives VISIBLE or GONE from setVisibleAnimated when its fade starts.
     */
    public interface VisibilityListener {

        void onVisibilityChanged(int visibility);
    }
}
