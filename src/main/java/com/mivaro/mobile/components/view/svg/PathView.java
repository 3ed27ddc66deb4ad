/*
 * Reads the d attribute of the first path element in a raw svg resource into a Path once, at
 * construction. onDraw strokes the leading part of that Path, set by percentage, after scaling the
 * 24-unit viewport to the view and rotating about its centre. Each call to getPathAnimator makes a
 * new AnimatorBuilder with its own ValueAnimator, and all of them write the same percentage field
 * and invalidate on each frame.
 */
package com.mivaro.mobile.components.view.svg;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.v4.graphics.PathParser;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.mivaro.mobile.components.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stroked path that its {@link AnimatorBuilder} draws from start to end, as CustomToastDialog's ring
 * and tick: the first path of the layout's {@code svg} file (a 24 x 24 viewport scaled to the view),
 * in {@code pathColor} and {@code pathWidth}.
 */
public class PathView extends View {
    private static final float VIEWPORT = 24f;
    /**
     * The \s before d keeps attributes such as id= from matching; in <path fill="none" d="M2 12L22
     * 12"/> group 1 is "M2 12L22 12".
     */
    private static final Pattern PATH_DATA = Pattern.compile("<path[^>]*\\sd=\"([^\"]*)\"");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path;
    private final Path segment = new Path();
    private final float strokeWidth;
    private float rotate;
    /** how much of the path shows, 0 to 1 */
    private float percentage = 1f;

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PathView);
        path = PathParser.createPathFromPathData(readPathData(context, a.getResourceId(R.styleable.PathView_svg, 0)));
        paint.setColor(a.getColor(R.styleable.PathView_pathColor, 0xffffffff));
        strokeWidth = a.getDimension(R.styleable.PathView_pathWidth, 2);
        // Every attribute is read before the TypedArray is recycled, because it cannot be used
        // after recycle.
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
    }

    private static String readPathData(Context context, int svg) {
        try (InputStream in = context.getResources().openRawResource(svg)) {
            // With the \A delimiter, next() returns the whole resource as a single token.
            Matcher matcher = PATH_DATA.matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return matcher.find() ? matcher.group(1) : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** Turns the drawing by these degrees about the view's centre. */
    public void setRotate(float rotate) {
        this.rotate = rotate;
        invalidate();
    }

    public AnimatorBuilder getPathAnimator() {
        return new AnimatorBuilder();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep this view's rotate and scale from carrying over to later drawing
        // on the same canvas.
        canvas.save();
        canvas.rotate(rotate, getWidth() / 2f, getHeight() / 2f);
        canvas.scale(getWidth() / VIEWPORT, getHeight() / VIEWPORT);
        // This divides out the canvas scale so the stroke keeps its width in pixels; a 96 px view
        // scales by 4, so a 2 px pathWidth becomes 0.5 units. The max(1, …) avoids dividing by
        // zero before layout.
        paint.setStrokeWidth(strokeWidth * VIEWPORT / Math.max(1, getWidth()));
        // A new PathMeasure starts on the path's first contour, so the length and the segment
        // below cover only that contour.
        PathMeasure measure = new PathMeasure(path, false);
        segment.reset();
        // With a contour length of 60 and a percentage of 0.25, only the part from 0 to 15 is
        // copied and drawn.
        measure.getSegment(0, measure.getLength() * percentage, segment, true);
        canvas.drawPath(segment, paint);
        canvas.restore();
    }

    /** Draws the path from nothing to whole: delay, duration and interpolator, then start. */
    public class AnimatorBuilder {
        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        AnimatorBuilder() {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    percentage = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }

        public AnimatorBuilder delay(int delay) {
            animator.setStartDelay(delay);
            return this;
        }

        public AnimatorBuilder duration(int duration) {
            animator.setDuration(duration);
            return this;
        }

        public AnimatorBuilder interpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
            return this;
        }

        public void start() {
            // The reset comes before start so that the next draw, including any during the start
            // delay, shows nothing rather than the whole path.
            percentage = 0f;
            animator.start();
        }
    }
}
