/*
 * Renders a reading page and its turn animation from two view-sized bitmaps, currentPage and
 * nextPage. onDraw picks a style from the reader settings' page mode: a corner curl for mode 0, a
 * sliding page for mode 1 and a plain stack for mode 3. Before that, each mode checks mark mode,
 * which drags only nextPage vertically. The curl geometry is rebuilt on every frame from
 * touchPoint, which computeScroll copies from the Scroller during an animation. onSizeChanged
 * replaces both bitmaps, so code that renders page content must fetch them again through the
 * getters after a resize.
 */
package com.mivaro.mobile.subook.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.reader.PageReader;
import com.mivaro.mobile.subook.data.ReaderSettings;

public class SNReaderView extends View{

	protected int viewWidth,viewHeight;//视图宽度和高度
//	阴影宽度
	protected float shadowWidth;
	private ReaderSettings readerSettings;

	public SNReaderView(Context context) {
		super(context);
	}
	public SNReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SNReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Intersects the infinite lines s1–e1 and s2–e2 by turning each into a slope k and intercept b
	 * and solving k1·x+b1 = k2·x+b2. Example: (0,0)–(2,2) gives k1=1, b1=0, and (0,2)–(2,0) gives
	 * k2=-1, b2=2, so x=(2-0)/(1+1)=1 and y=1. Vertical or parallel lines divide by zero and yield
	 * infinity or NaN rather than an exception.
	 */
	private static PointF computeIntersection(PointF s1, PointF e1, PointF s2, PointF e2) {
		PointF newPoint  = new PointF();
        float x1, y1, x2, y2, x3, y3, x4, y4;
        x1 = s1.x; y1 = s1.y;
        x2 = e1.x; y2 = e1.y;
        x3 = s2.x; y3 = s2.y;
        x4 = e2.x; y4 = e2.y;
        float k1 = (y2 - y1) / (x2 - x1);//求出两条直线的斜率和截距。
        float b1 = ((x1 * y2) - (x2 * y1)) / (x1 - x2);
        float k2 = (y4 - y3) / (x4 - x3);
        float b2 = ((x3 * y4) - (x4 * y3)) / (x3 - x4);
        newPoint.x = (b2 - b1) / (k1 - k2);
        newPoint.y = k1 * newPoint.x + b1;
        return newPoint;
    }
	/**
	 * Selects which member of each left/right shadow pair is drawn and which side of the fold
	 * points the shadow offsets go to.
	 */
	protected boolean isLeftTurn;
//	当前页面的背景位图。
    protected Bitmap currentPage = null;
    Bitmap spareBitmap = null;
//    下一页的背景位图，这个位图是即将翻到的页面。
	protected Bitmap nextPage = null;
    /**
     * Corner the fold is measured from; the curl formulas divide by originX - midX and originY -
     * midY, so the touch point must not share either coordinate with it.
     */
    protected int originX = 0, originY = 0;
    protected PointF downPoint = new PointF();
    protected PointF touchPoint = new PointF();
    /**
     * Curl geometry, all recomputed in onDraw: B and D are where the perpendicular bisector of
     * touch–origin meets the origin's horizontal and vertical lines, A and C lie half that
     * distance further from the origin, controlA and crossA are where touch–B and touch–D meet
     * line A–C, and controlB and crossB are the midpoints of the two curved edges.
     */
    protected PointF cornerA = new PointF(), cornerB = new PointF(), controlA = new PointF(), crossA = new PointF();
    protected PointF cornerC = new PointF(), cornerD = new PointF(), controlB = new PointF(), crossB = new PointF();
//    中点
    protected float midX,midY;
    protected Scroller scroller;
    protected float dragDistance;
//    翻起部分的路径
    protected Path pageCurlPath;
//	绘制阴影的路径Path
    protected Path shadowPath;
//	折线的旋转角度
    protected float rotateDegrees;
    protected Matrix matrix;
    /**
     * Used as a 3x3 Matrix, not a color matrix: onDraw writes a reflection into entries 0, 1, 3
     * and 4 and keeps the last row as 0, 0, 1.
     */
    protected float[] colorMatrixValues = { 0, 0, 0, 0, 0, 0, 0, 0, 1 };
    protected ColorMatrixColorFilter colorFilter;
    protected Paint colorPaint;
    Paint bitmapPaint;
    boolean isAnimating;
    protected GradientDrawable leftFrontShadow, rightFrontShadow, leftBackShadow, rightBackShadow, bottomFoldShadow, topFoldShadow, topLeftCornerShadow, topRightCornerShadow;
    /**
     * markMode is set through setMarkMode and cleared by onDraw; pageMode is false while a
     * mark-mode frame is drawn and true for every other frame.
     */
    private boolean markMode = false;
    private boolean pageMode = true;
    private OnSizeChangeListener sizeChangeListener;
    private PageReader readerController;
    private int slideDirection = -1;

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn unless both bitmaps are present and not recycled.
		if(currentPage!= null && !currentPage.isRecycled() && nextPage != null&&!nextPage.isRecycled()){
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// Offset of the current touch from the press point; the mark and slide styles draw by
			// this offset.
			float moveY = touchPoint.y - downPoint.y;
			float moveX = touchPoint.x-downPoint.x;
			// Settings are fetched on each frame, so a page-mode change takes effect on the next
			// redraw.
			readerSettings = SNApplication.getReaderSettings();
			if(readerSettings.getPageMode()==0){
				// Mark mode draws only nextPage, shifted by the vertical drag, and ends once that
				// drag falls to 1 px or less.
				if(markMode){
					pageMode = false;
					canvas.drawBitmap(nextPage, 0.0f, moveY, null);
					if(moveY<=1){
						markMode = false;
					}
					return;
				}
				pageMode = true;
				canvas.drawBitmap(currentPage, 0.0f, 0.0f, bitmapPaint);
				canvas.drawBitmap(nextPage, 0.0f, 0.0f, null);
				// Paints the whole canvas with currentPage's color at pixel (100, 10); getPixel
				// throws if the bitmap is narrower than 101 or shorter than 11 pixels.
				canvas.drawColor(currentPage.getPixel(100, 10));
				canvas.drawColor(0x00FFFFFF);
				// The curl is drawn only with a controller whose menu is hidden, a touch point
				// away from (0, 0) and some horizontal movement; otherwise both pages are drawn
				// flat.
				if(readerController != null && !readerController.isMenuShown()&& (Math.abs(touchPoint.x) > 0.01f || Math.abs(touchPoint.y) > 0.01f) && (moveX != 0 || touchPoint.x != 0)){
					// Keeps touchPoint.y strictly inside the view, so when originY lies on the top
					// or bottom edge midY cannot equal it and the cornerD.y divisor stays nonzero.
					if (touchPoint.y >= viewHeight) {
						touchPoint.y = viewHeight - 1;
					} else if(touchPoint.y <=0){
						touchPoint.y = 1;
					}
//					抬指点与原点的中点。
					midX = (touchPoint.x + originX) / 2;
					midY = (touchPoint.y + originY) / 2;
//					抬指点与原点连线的中垂线和原点所在水平线的交点。
					cornerB.x = midX - (originY - midY) * (originY - midY) / (originX - midX);
					cornerB.y = originY;
//					中垂线和原点所在竖直线的交点。
					cornerD.x = originX;
					cornerD.y = midY - (originX - midX) * (originX - midX)/ (originY - midY);
					cornerA.x = cornerB.x - (originX - cornerB.x) / 2;
					cornerA.y = originY;
				
					if (touchPoint.x > 0&& touchPoint.x < viewWidth) {
						// When cornerA leaves the view horizontally, a negative value is first
						// moved past the right edge. The touch point's x distance from the origin
						// is then scaled by viewWidth / cornerA.x, and its y distance by the same
						// ratio along the original drag line. B, D and A are recomputed from the
						// moved point.
						if ((cornerA.x < 0 || cornerA.x > viewWidth)) {
							if (cornerA.x < 0)
								cornerA.x = viewWidth - cornerA.x;
//							角点A超出视图宽度时，按比例收缩抬指点。
							float touchToCornerXDis = Math.abs(originX -touchPoint.x);
							float multiple = (viewWidth * touchToCornerXDis) / cornerA.x;
							touchPoint.x = Math.abs(originX - multiple);
							float touchToCornerYDis = Math.abs(originX - touchPoint.x) * Math.abs(originY - touchPoint.y) / touchToCornerXDis;
							touchPoint.y = Math.abs(originY - touchToCornerYDis);
							midX = (touchPoint.x + originX) / 2;
							midY = (touchPoint.y + originY) / 2;
							cornerB.x = midX - (originY - midY)* (originY - midY) / (originX - midX);
							cornerB.y = originY;
							cornerD.x = originX;
							cornerD.y = midY - (originX - midX)* (originX - midX) /(originY - midY);
							cornerA.x = cornerB.x - (originX - cornerB.x) / 2;
						}
					}
					cornerC.x = originX;
					cornerC.y = cornerD.y- (originY - cornerD.y) / 2;
//					经过计算得到抬指点和原点之间的距离
					dragDistance = (float) Math.hypot(touchPoint.x - originX, touchPoint.y - originY);
					controlA = computeIntersection(touchPoint, cornerB,cornerA, cornerC);
					crossA = computeIntersection(touchPoint, cornerD,cornerA, cornerC);
					// (A + 2B + controlA)/4 is the quadratic Bezier from A via control B to
					// controlA at t = 0.5, the curve's midpoint; crossB is the same for C, D and
					// crossA.
					controlB.x = (cornerA.x + 2 * cornerB.x + controlA.x) / 4;
					controlB.y = (cornerA.y + 2 * cornerB.y + controlA.y) / 4;
					crossB.x = (cornerC.x + 2 * cornerD.x + crossA.x) / 4;
					crossB.y = (cornerC.y + 2 * cornerD.y + crossA.y) / 4;
					Bitmap bitmap = currentPage;
					Path path0 = pageCurlPath;
					// Outline of the lifted flap: a curve from A to controlA, straight to the
					// touch point and to crossA, a curve to C, then back through the origin
					// corner.
					pageCurlPath.reset();
					pageCurlPath.moveTo(cornerA.x, cornerA.y);
					pageCurlPath.quadTo(cornerB.x, cornerB.y, controlA.x,controlA.y);
					pageCurlPath.lineTo(touchPoint.x, touchPoint.y);
					pageCurlPath.lineTo(crossA.x, crossA.y);
					pageCurlPath.quadTo(cornerD.x, cornerD.y, cornerC.x,cornerC.y);
					pageCurlPath.lineTo(originX, originY);
					pageCurlPath.close();
					canvas.save();
					// XOR against the full clip leaves everything outside the flap, so currentPage
					// shows only where it is not lifted.
					canvas.clipPath(path0, Region.Op.XOR);
					canvas.drawBitmap(bitmap, 0, 0, null);
					canvas.restore();
					Bitmap bitmap2 = nextPage;
					// Region between the fold's curve midpoints and the origin corner; intersected
					// with the flap it is where nextPage is revealed.
					shadowPath.reset();
					shadowPath.moveTo(cornerA.x, cornerA.y);
					shadowPath.lineTo(controlB.x, controlB.y);
					shadowPath.lineTo(crossB.x, crossB.y);
					shadowPath.lineTo(cornerC.x, cornerC.y);
					shadowPath.lineTo(originX, originY);
					shadowPath.close();
					// Angle of the fold line; rotating the canvas by it lets axis-aligned gradient
					// bounds lie along the fold.
					rotateDegrees = (float) Math.toDegrees(Math.atan2(cornerB.x
							- originX, cornerD.y - originY));
					int leftx1, rightx1;
					GradientDrawable gradientDrawable0;
					//根据翻页方向选择阴影。
					if(isLeftTurn){
						leftx1 = (int) (cornerA.x);
						rightx1 = (int) (cornerA.x + (dragDistance / 4));
						gradientDrawable0 = leftFrontShadow;
					}else{
						leftx1 = (int) (cornerA.x - (dragDistance / 4));
						rightx1 = (int) (cornerA.x);
						gradientDrawable0 = rightFrontShadow;
					}

					canvas.save();
					canvas.clipPath(pageCurlPath);
					canvas.clipPath(shadowPath, Region.Op.INTERSECT);
					canvas.drawBitmap(bitmap2, 0, 0, null);
					// 沿折线方向旋转画布后绘制前侧阴影
					canvas.rotate(rotateDegrees, cornerA.x, cornerA.y);
					gradientDrawable0.setBounds(leftx1, (int) cornerA.y,
							rightx1, (int) (cornerA.y + shadowWidth));
					gradientDrawable0.draw(canvas);
					canvas.restore();
					/*
					 * 下面计算B点一侧的阴影。
					 */
					double angle;
					// viewX1, viewY1 is a point offset from the touch point at an angle taken from
					// the touch–B direction. It closes the two triangles that bound the B-side and
					// D-side shadows, which are drawn only outside the flap.
					if(isLeftTurn){
						angle = ((Math.PI / 4)- Math.atan2(cornerB.y - touchPoint.y, touchPoint.x-cornerB.x));
					}else{
						angle = (Math.PI / 4- Math.atan2(touchPoint.y - cornerB.y, touchPoint.x-cornerB.x));
					}
					double deltaXring = 35.35 * Math.cos(angle);
					double deltaYring = Math.sin(angle) * 35.35;
					float viewX1 = (float) (deltaXring + touchPoint.x);
					float viewY1;
					if(isLeftTurn){
						viewY1 = (float) (deltaYring + touchPoint.y);
					}else{
						viewY1 = (float) (touchPoint .y - deltaYring);
					}

					shadowPath.reset();
					shadowPath.moveTo(viewX1, viewY1);
					shadowPath.lineTo(touchPoint.x, touchPoint.y);
					shadowPath.lineTo(cornerB.x, cornerB.y);
					shadowPath.lineTo(cornerA.x, cornerA.y);
					shadowPath.close();
					canvas.save();
					canvas.clipPath(pageCurlPath, Region.Op.XOR);
					canvas.clipPath(shadowPath, Region.Op.INTERSECT);
					GradientDrawable gradientDrawable1;
					int left1, right1;
					if(isLeftTurn){
						left1 = (int) (cornerB.x);
						right1 = (int) cornerB.x + 25;
						gradientDrawable1 = topLeftCornerShadow;
					}else{
						left1 = (int) (cornerB.x - 25);
						right1 = (int) cornerB.x + 1;
						gradientDrawable1 = topRightCornerShadow;
					}
					// Rotates about B so the gradient lines up with the flap's touch–B edge; the
					// band is 25 pixels wide and shadowWidth tall, ending at B.y.
					canvas.rotate((float) Math.toDegrees(Math.atan2(touchPoint.x-cornerB.x, cornerB.y- touchPoint.y)),cornerB.x,cornerB.y);
					gradientDrawable1.setBounds(left1, (int) (cornerB.y -shadowWidth), right1, (int) (cornerB.y));
					gradientDrawable1.draw(canvas);
					canvas.restore();
					/*
					 * 下面计算D点一侧的阴影。
					 */
					shadowPath.reset();
					shadowPath.moveTo(viewX1, viewY1);
					shadowPath.lineTo(touchPoint.x, touchPoint.y);
					shadowPath.lineTo(cornerD.x, cornerD.y);
					shadowPath.lineTo(cornerC.x, cornerC.y);
					shadowPath.close();

					canvas.save();
					canvas.clipPath(pageCurlPath, Region.Op.XOR);
					canvas.clipPath(shadowPath, Region.Op.INTERSECT);
					GradientDrawable gradientDrawable2;
					int left2, right2;
					if(isLeftTurn){
						left2 = (int) (cornerD.y);
						right2 = (int) (cornerD.y +25);
						gradientDrawable2 = topFoldShadow;
					}else{
						left2 = (int) (cornerD.y - 25);
						right2 = (int) (cornerD.y + 1);
						gradientDrawable2 = bottomFoldShadow;
					}
					float degree1 = (float) Math.toDegrees(Math.atan2(cornerD.y- touchPoint.y, cornerD.x-touchPoint.x));
					canvas.rotate((float) degree1, cornerD.x, cornerD.y);
					// For a D above the view, subtracting viewHeight measures from the bottom edge
					// before taking the length. When that length exceeds shadowWidth, the
					// gradient's x range is shifted left by it; otherwise the range ends at D.x.
					float temp = cornerD.y < 0 ? cornerD.y- viewHeight : cornerD.y;
					int fullWidth = (int) Math.hypot(cornerD.x,temp);
					if (fullWidth > shadowWidth) {
						gradientDrawable2.setBounds((int)(cornerD.x -25)-fullWidth, left2, (int)(cornerD.x +shadowWidth)-fullWidth,
								right2);
					} else {
						gradientDrawable2.setBounds((int)(cornerD.x -shadowWidth),
								left2, (int)(cornerD.x), right2);

					}
					gradientDrawable2.draw(canvas);
					canvas.restore();
					//绘制翻起页面的背面。
					bitmap = currentPage;
					// tx is the smaller of about half the A–B horizontal gap and half the C–D
					// vertical gap, with the sums truncated to int before halving. With the
					// example above, |351 - 377.5| = 26.5 and |697 - 718| = 21, so tx = 21.
					float tx = Math.min(Math.abs((int)(cornerA.x + cornerB.x) / 2
							- cornerB.x), Math.abs((int)(cornerC.y + cornerD.y)
							/ 2 - cornerD.y));
					// Back of the flap: the quadrilateral through the two curve midpoints,
					// controlA, the touch point and crossA.
					shadowPath.reset();
					shadowPath.moveTo(crossB.x, crossB.y);
					shadowPath.lineTo(controlB.x, controlB.y);
					shadowPath.lineTo(controlA.x, controlA.y);
					shadowPath.lineTo(touchPoint.x, touchPoint.y);
					shadowPath.lineTo(crossA.x, crossA.y);
					shadowPath.close();
					int leftx, rightx;
					GradientDrawable gradientDrawable3;
					if(isLeftTurn){
						leftx = (int) (cornerA.x-1);
						rightx = (int) (cornerA.x + tx + 1);
						gradientDrawable3 = leftBackShadow;
					}else{
						leftx = (int) (cornerA.x - tx - 1);
						rightx = (int) (cornerA.x + 1);
						gradientDrawable3 = rightBackShadow;
					}
					// 剪切背部阴影区域
					canvas.save();
					canvas.clipPath(pageCurlPath);
					canvas.clipPath(shadowPath, Region.Op.INTERSECT);
					colorPaint.setColorFilter(colorFilter);
					// c0 and s0 form the unit direction from B to D, and the matrix [1-2s², 2sc;
					// 2sc, 1-2c²] reflects across a line with that direction. The pre- and
					// post-translations move the pivot to B, so currentPage is mirrored across the
					// fold to form the flap's back.
					float dis = (float) Math.hypot(originX - cornerB.x, cornerD.y - originY);
					float c0 = (originX - cornerB.x) / dis;
					float s0 = (cornerD.y - originY) / dis;
					colorMatrixValues[0] = 1 - 2 * s0 * s0;
					colorMatrixValues[1] = 2 *s0 * c0;
					colorMatrixValues[3] = colorMatrixValues[1];

					colorMatrixValues[4] = 1 - 2 * c0 * c0;
					matrix.reset();
					matrix.setValues(colorMatrixValues);
					matrix.preTranslate(-cornerB.x, -cornerB.y);
					matrix.postTranslate(cornerB.x, cornerB.y);
					canvas.drawBitmap(bitmap, matrix, colorPaint);

					// Clears the filter so colorPaint carries it only for the mirrored back.
					colorPaint.setColorFilter(null);
					canvas.rotate(rotateDegrees, cornerA.x, cornerA.y);

					gradientDrawable3.setBounds(leftx, (int) cornerA.y, rightx,
							(int) (cornerA.y + shadowWidth));
					gradientDrawable3.draw(canvas);

					canvas.restore();
				}else{
					canvas.drawBitmap(currentPage, 0.0f, 0.0f, bitmapPaint);
					canvas.drawBitmap(nextPage, 0.0f, 0.0f, null);
				}
			}else if(readerSettings.getPageMode()==1){
				if(markMode){
					pageMode = false;
					canvas.drawBitmap(nextPage, 0.0f, moveY, null);
					if(moveY<=1){
						markMode = false;
					}
					return;
				}
				pageMode = true;
				// With slideDirection 0, nextPage stays still and currentPage moves with the drag.
				// Otherwise nextPage slides in from the left at newMoveX = moveX - viewWidth; with
				// viewWidth 720 and moveX 200, its rightmost 200 pixels show.
				if(slideDirection == 0){
					canvas.drawBitmap(nextPage, 0.0f, 0.0f, null);
					canvas.drawBitmap(currentPage, moveX, moveY, bitmapPaint);
				}else{
					float newMoveX = -(viewWidth - moveX);
					canvas.drawBitmap(currentPage, 0.0f, 0.0f, null);
					canvas.drawBitmap(nextPage, newMoveX, moveY, bitmapPaint);
				}
			}else if(readerSettings.getPageMode()==3){
				if(markMode){
					pageMode = false;
					canvas.drawBitmap(nextPage, 0.0f, moveY, null);
					if(moveY<=1){
						markMode = false;
					}
					return;
				}
				pageMode = true;
				canvas.drawBitmap(currentPage, 0.0f, 0.0f, bitmapPaint);
				canvas.drawBitmap(nextPage, 0.0f, 0.0f, null);
			}

		}
	}

	/**
	 * While the Scroller runs, its current position becomes the touch point and a redraw is
	 * posted, so the drawn page follows the animation. Once the Scroller finishes, isAnimating is
	 * cleared.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			float x = scroller.getCurrX();
			float y = scroller.getCurrY();
			touchPoint.x = x;
			touchPoint.y = y;
			postInvalidate();
		}else{
			isAnimating = false;
		}
	}

	public Scroller getScroller() {
		return scroller;
	}

	public Bitmap getCurrentPage() {
		return currentPage;
	}

	public Bitmap getNextPage() {
		return nextPage;
	}
	
	/**
	 * Bitmaps are replaced only when both the old and new heights are positive, so a layout from
	 * zero height leaves them as they were. RGB_565 has no alpha channel.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		SuningLog.e("onSizeChanged", "oldh="+oldh+",nowh="+h);
		if(oldh>0&&h>0){
			viewHeight = h;
			viewWidth = w;
			currentPage = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
			nextPage = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
		}
	}
	/**
	 * Night mode (bright mode 1) overrides the theme; day themes 1 to 4 each select a fixed ARGB
	 * color, and any other value keeps the default.
	 */
	private int getBgColor(){
		int bgColor = 0xfffdfdfd;
		ReaderSettings readerDB = SNApplication.getReaderSettings();
		int brightLevel = readerDB.getBrightMode();
		if(brightLevel == 1){//夜晚模式
			bgColor = 0xff050505;
		}else{
			int bgTheme = readerDB.getBgTheme();//白天主题设置
			switch(bgTheme){
			case 1:
				bgColor = 0xffe4c69d;
				break;
			case 2:
				bgColor = 0xffcfebd3;
				break;
			case 3:
				bgColor = 0xffe2ecf6;
				break;
			case 4:
				bgColor = 0xff394042;
				break;
			}
		}
		return bgColor;
	}

	/**
	 * While set, onDraw shows only nextPage offset by the vertical drag, and clears the flag
	 * itself once that drag is 1 pixel or less.
	 */
	public void setMarkMode(boolean mode){
		markMode = mode;
	}
	public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener){
		this.sizeChangeListener = sizeChangeListener;
	}
	public PageReader getReaderController() {
		return readerController;
	}
	public void setPageMode(boolean pageMode) {
		this.pageMode = pageMode;
	}
	public void setReaderController(PageReader mController) {
		this.readerController = mController;
	}

	public interface OnSizeChangeListener{
	}

}
