/*
 * Draws measurement overlays (lines, circles, rectangles and three-point angles) over a view and
 * labels them with real-world sizes. Each shape is a RulerAxisValue in axisValuesList, and only
 * the last entry is editable. Its handles live in the mStart/mEnd/mEnd1 fields: the select* touch
 * handlers move them, and pos2Array clamps them and writes them back into that entry. setRulerType
 * appends a shape, drawUndo removes the newest one and reloads the fields from the new last entry,
 * and drawClear empties the list. onDraw walks the list, converts pixel distances to a 1280 x 720
 * reference frame, multiplies by the unit from setUnit to label µm, mm or cm, then draws handles
 * and an optional crosshair for the editable shape.
 */
package jp.co.solvirix.anyty;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class DrawRuler extends View {

	private static final String TAG									= LibClass.getTag();
	private static final boolean DEBUG								= false;

	private static final int G_DRAW_NOR								= 0;
	private static final int G_DRAW_WAT								= 1;

	//defconfig	max 1280*720  배율에맞추기
	private static final double G_RONI_WIDTH						= 1280.;
	/**
	 * With G_RONI_WIDTH this is the reference frame for measurements: pixel deltas are divided by
	 * the drawing size from setUnit and multiplied by these. A 640 px horizontal line on a 1280 px
	 * wide area counts as 640 reference pixels; on a 1920 px area it counts as about 426.7.
	 */
	private static final double G_RONI_HEIGHT						= 720.;

	//실제 폰 대응 기준값
	private static final float BASE_SCREEN_HEIGHT						= 1080.0f;

	//터치 기준오차값
	private static final int ANGLE_TOUCH_CALIBRATION_VALUE				= 100;

	//캘리브레이션 써클 에리어 사이즈
	private static final int ANGLE_TOUCH_CALIBRATION_CIRCLE				= 50;

	/**
	 * Second handle of the editable shape: the other end of a line, the opposite rectangle corner,
	 * a point on a circle's rim, or the end of an angle's first arm. pos2Array stores it as the
	 * entry's EndX1/EndY1.
	 */
	float mEndX = -1;
	float mEndY = -1;

	/**
	 * Drawing area size set by setUnit. It is the divisor in every pixel-to-reference conversion
	 * and the bound for circles, so it must be nonzero before shapes are drawn.
	 */
	private double G_ScreenWidth;
	private double G_ScreenHeight;

	/**
	 * First handle: the line start, a rectangle corner, the circle centre or the angle vertex.
	 */
	float mStartX;
	float mStartY;

	/**
	 * Number of stored shapes and the insertion index for the next one. setRulerType, drawUndo and
	 * drawClear keep it equal to axisValuesList.size().
	 */
	int mRulerCount = 0;
	int mPreviewWidth;
	int mPreviewHeight;
	/**
	 * Reused bounding square for the angle arc, spanning 100 px on each side of the vertex.
	 */
	RectF rect;

	Context mContext;
	double mValue;
	/**
	 * Type of the editable shape. onDraw_Nor uses it to pick which handles to draw, and pos2Array
	 * writes it into the last entry.
	 */
	int mRulerType;

	Paint mPaintStyle;
	Paint mFontStyle;
	/**
	 * Yellow 6 px stroke used only for the angle arc.
	 */
	Paint pnt;
	Path mPath;

	/**
	 * All shapes in drawing order; the last entry is the one the fields edit.
	 */
	ArrayList<RulerAxisValue> axisValuesList;
	RulerAxisValue mAxisValue;

	//* 선택중인 앵글은 좌표찾는용도
	int mSelectedIndex;
	/**
	 * Chooses which handle drawHandleCrosshair passes its lines through.
	 */
	int mSelectedHandle;	//1,2,3 중 하나
	//*/

	//* 드로잉전 앵글은 좌표찾는용도
	float mPreSx;
	/**
	 * Last coordinates at which the edited circle lay fully inside the drawing area. mPreB turns
	 * false when a draw had to fall back to them.
	 */
	float mPreSy;
	float mPreEx;
	float mPreEy;
	boolean isDrawMoving;
	boolean mPreB;
	//*/

	float mEndX1;
	/**
	 * Third handle, the end of an angle's second arm. setRulerType zeroes it for every other type,
	 * and pos2Array stores it as EndX2/EndY2.
	 */
	float mEndY1;

	/**
	 * Read once in the constructor. Above 600, pos2Array lets handles reach the bottom edge;
	 * otherwise it keeps them 80 px above it.
	 */
	int smallestScreenWidthDp = 0;

	private int G_DrawF;

	public void setDefaultAngle(){
		isDrawMoving = true;
	}

	/**
	 * Hit test is a 200 x 200 px square centred on the handle (±100, bounds excluded). On a hit
	 * the handle jumps to the touch point, the crosshair is switched on, and mSelectedHandle
	 * records which handle (1 start, 2 end, 3 end1) drawHandleCrosshair follows.
	 */
	public boolean selectStart(float vX,float vY,int id){
		// With no shapes there is no last entry to edit; returning here also keeps pos2Array from
		// reading index -1.
		if( axisValuesList.size() <= 0 ){return false;}

		if(vX < mStartX + (ANGLE_TOUCH_CALIBRATION_VALUE)  &&
				vX > mStartX - (ANGLE_TOUCH_CALIBRATION_VALUE) &&
				vY > mStartY - (ANGLE_TOUCH_CALIBRATION_VALUE) &&
				vY < mStartY + (ANGLE_TOUCH_CALIBRATION_VALUE)	  ){
			mStartX = vX;
			mStartY = vY;
			isDrawMoving = true;
			mShowCrosshair = true;
			mSelectedHandle = 1;
			// The edit always targets the last entry, whichever shape lies under the touch,
			// because pos2Array writes only there.
			mSelectedIndex = mRulerCount-1;

			pos2Array();
			return true;
		}
    	return false;
	}

	/**
	 * Same ±100 px square hit test as selectStart, applied to the second handle, which then
	 * becomes handle 2 for the crosshair.
	 */
	public boolean selectEnd(float vX,float vY,int id){
		if( axisValuesList.size() <= 0 ){return false;}

		if(vX < mEndX + (ANGLE_TOUCH_CALIBRATION_VALUE)  &&
				vX > mEndX - (ANGLE_TOUCH_CALIBRATION_VALUE) &&
				vY > mEndY - (ANGLE_TOUCH_CALIBRATION_VALUE) &&
				vY < mEndY + (ANGLE_TOUCH_CALIBRATION_VALUE)	  ){
			mEndX = vX;
			mEndY = vY;
			isDrawMoving = true;
			mShowCrosshair = true;
			mSelectedHandle = 2;
			mSelectedIndex = mRulerCount-1;
			pos2Array();
			return true;
		}
    	return false;
	}

	/**
	 * Same hit test for the third handle, the end of an angle's second arm, which becomes handle
	 * 3.
	 */
	public boolean selectEnd1(float vX,float vY,int id){
		if( axisValuesList.size() <= 0 ){return false;}

		if(vX < mEndX1 + (ANGLE_TOUCH_CALIBRATION_VALUE)  &&
				vX > mEndX1 - (ANGLE_TOUCH_CALIBRATION_VALUE) &&
				vY > mEndY1 - (ANGLE_TOUCH_CALIBRATION_VALUE) &&
				vY < mEndY1 + (ANGLE_TOUCH_CALIBRATION_VALUE)	  ){
			mEndX1 = vX;
			mEndY1 = vY;
			isDrawMoving = true;
			mShowCrosshair = true;
			mSelectedHandle = 3;
			mSelectedIndex = mRulerCount-1;
			pos2Array();
			return true;
		}
    	return false;
	}

	/**
	 * Shapes and handles use a red 8 px stroke at alpha 200, and labels use red 60 px filled text.
	 * smallestScreenWidthDp is read only here, so it keeps its construction-time value for this
	 * instance.
	 */
	public DrawRuler(Context context) {
		super(context);
		mContext = context;
		axisValuesList=new ArrayList<RulerAxisValue>();
		mPaintStyle = new Paint();
		mFontStyle = new Paint();
		mPath = new Path();
		pnt = new Paint();

		rect = new RectF();	//angle

		mPaintStyle.setStyle(Paint.Style.STROKE);
		mPaintStyle.setStrokeWidth(8.0f);
		mPaintStyle.setColor(Color.RED);
		mPaintStyle.setAlpha(200);

		mFontStyle.setStyle(Paint.Style.FILL);
		mFontStyle.setTextSize(60.0f);
		mFontStyle.setColor(Color.RED);

		Configuration configuration = this.getResources().getConfiguration();
		smallestScreenWidthDp = configuration.smallestScreenWidthDp;

		pnt.setStrokeWidth(6);
		pnt.setColor(Color.parseColor("#FFFF00"));
		pnt.setStyle(Paint.Style.STROKE);
	}

	//Ruler Form Type
	@SuppressWarnings("deprecation")
	public void setRulerType(int rulerType){
		// The appended entry starts from the current fields (the previous shape's positions) with
		// the new type. pos2Array at the end overwrites its coordinates with the defaults chosen
		// below.
		mRulerType = rulerType;
		mAxisValue= new RulerAxisValue(mStartX, mStartY, mEndX, mEndY, mEndX1, mEndY1, mRulerType, mValue);
		axisValuesList.add(mRulerCount++, mAxisValue);

        DisplayMetrics mt = mContext.getResources().getDisplayMetrics();
		// Defaults sit on a 12 x 12 grid of the display, using integer division. On 1920 x 1080, x
		// is 160 and y is 90, so a default line runs from (800, 540) to (1120, 540).
		float x = mt.widthPixels/12,y = mt.heightPixels/12;
		// Zeroed so that only the angle, which sets it below, carries a third point.
		mEndX1 = 0.0f;
		mEndY1 = 0.0f;
		switch(mRulerType){
		case RulerAxisValue.RULER_TYPE_LINE:
			mStartX = x*5;
			mStartY = y*6;
			mEndX = x*7;
			mEndY = y*6;
			break;
		case RulerAxisValue.RULER_TYPE_CIRCLE:
			mStartX = x*6;
			mStartY = y*6;
			mEndX = x*8;
			mEndY = y*6;

			// Resets the bounds memory for the new circle. Setting mPreB true stops
			// GPrc_onDraw_Circle_CG from snapping handles back before this circle has been
			// checked.
			mPreSx = 0.f;
			mPreSy = 0.f;
			mPreEx = 0.f;
			mPreEy = 0.f;
			mPreB = true;
			break;
		case RulerAxisValue.RULER_TYPE_RECT:
			mStartX = x*5;
			mStartY = y*4;
			mEndX = x*7;
			mEndY = y*8;
			break;
		case RulerAxisValue.RULER_TYPE_ANGLE:
			// On 1920 x 1080 the vertex is at (800, 720), the first arm runs up to (800, 360) and
			// the second runs right to (1120, 720), giving 90°.
			mStartX = x*5;
			mStartY = y*8;
			mEndX = x*5;
			mEndY = y*4;
			mEndX1 = x*7;
			mEndY1 = y*8;
			break;
		default:
			break;
		}
		// Clamps the new defaults and stores them in the entry just added.
		pos2Array();
	}

	/**
	 * Set by a successful select* hit and cleared by moveEnd.
	 */
	private boolean mShowCrosshair;
	/**
	 * Draws a dashed full-display crosshair through the handle picked by mSelectedHandle, only while
	 * a drag is active (cleared in moveEnd).
	 */
	private void drawHandleCrosshair(Canvas canvas){
		if(!mShowCrosshair){
			return;
		}

		// The lines span the whole display in pixels, not the drawing size from setUnit.
		DisplayMetrics mt = mContext.getResources().getDisplayMetrics();

		Paint mpaint = new Paint();
		Path mpathX = new Path();
		Path mpathY = new Path();

		// Dashes of 5 px on and 5 px off, starting 2 px into the pattern.
		DashPathEffect dashPath = new DashPathEffect(new float[]{5,5}, 2);

		mpaint.setStyle(Paint.Style.STROKE);
		mpaint.setAlpha(200);
		mpaint.setColor(Color.GREEN);
		mpaint.setPathEffect(dashPath);
		mpaint.setStrokeWidth(8.0f);

		switch (mSelectedHandle) {
		case 1:
			mpathX.moveTo(0, mStartY);
			mpathX.lineTo(mt.widthPixels, mStartY);

			mpathY.moveTo(mStartX, 0);
			mpathY.lineTo(mStartX, mt.heightPixels);
			break;

		case 2:
			mpathX.moveTo(0, mEndY);
			mpathX.lineTo(mt.widthPixels, mEndY);

			mpathY.moveTo(mEndX, 0);
			mpathY.lineTo(mEndX, mt.heightPixels);
			break;

		case 3:
			mpathX.moveTo(0, mEndY1);
			mpathX.lineTo(mt.widthPixels, mEndY1);

			mpathY.moveTo(mEndX1, 0);
			mpathY.lineTo(mEndX1, mt.heightPixels);
			break;

		default:
			break;
		}

		// For any other mSelectedHandle value both paths stay empty, so nothing shows.
		canvas.drawPath(mpathX, mpaint);
		canvas.drawPath(mpathY, mpaint);
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);

		// Only the normal format draws. After setDrawFormat(1), this onDraw draws nothing.
		if(G_DrawF == G_DRAW_NOR){
			onDraw_Nor(canvas);
		}
	}

	/**
	 * Draws every stored shape from its own entry, then handles from the fields. The locals below
	 * shadow those fields so the loop reads entry values only. An entry's EndX1/Y1 hold the second
	 * handle and EndX2/Y2 the third.
	 */
	protected void onDraw_Nor(Canvas canvas){
		int drawType;
		float mStartX;
		float mStartY;
		float mEndX1;
		float mEndY1;
		float mEndX2;
		float mEndY2;

		for(int i=0; i<axisValuesList.size(); i++){
			drawType = axisValuesList.get(i).getRulerType();
			mStartX = axisValuesList.get(i).getStartX();
			mStartY = axisValuesList.get(i).getStartY();
			mEndX1 = axisValuesList.get(i).getEndX1();
			mEndY1 = axisValuesList.get(i).getEndY1();
			mEndX2 = axisValuesList.get(i).getEndX2();
			mEndY2 = axisValuesList.get(i).getEndY2();

			switch (drawType) {
			case RulerAxisValue.RULER_TYPE_LINE:
				GPrc_onDraw_Line(canvas, mStartX, mEndX1, mStartY, mEndY1);
				break;

			case RulerAxisValue.RULER_TYPE_CIRCLE:
				// Only the last circle is flagged as edited, so only it is checked against the
				// bounds and updates the mPre* memory.
				GPrc_onDraw_Circle(canvas, mStartX, mEndX1, mStartY, mEndY1, i == axisValuesList.size()-1);
				break;

			case RulerAxisValue.RULER_TYPE_RECT:
				GPrc_onDraw_Rect(canvas, mStartX, mEndX1, mStartY, mEndY1);
				break;

			case RulerAxisValue.RULER_TYPE_ANGLE:
				GPrc_onDraw_Angle(canvas, mStartX, mEndX1, mStartY, mEndY1, mEndX2, mEndY2);

				break;

			default:
				break;
			}
		}

		// Handles follow mRulerType, the type of the editable last shape.
		if( axisValuesList.size() > 0 ){
			switch (mRulerType) {

			case RulerAxisValue.RULER_TYPE_LINE:
				GPrc_onDraw_Line_CG(canvas);
				break;

			case RulerAxisValue.RULER_TYPE_CIRCLE:
				GPrc_onDraw_Circle_CG(canvas);
				break;

			case RulerAxisValue.RULER_TYPE_RECT:
				GPrc_onDraw_Rect_CG(canvas);
				break;

			case RulerAxisValue.RULER_TYPE_ANGLE:
				GPrc_onDraw_Angle_CG(canvas);
				break;

			default:
				break;
			}
		}
	}

	protected void GPrc_onDraw_Line(Canvas canvas, float fStartX,float fEndX1, float fStartY,float fEndY1){

		String mLText;
		double mLengthValue;
		double mLengthX;
		double mLengthY;
		double mRealLength;
		//이전 선
		canvas.drawLine(fStartX, fStartY, fEndX1, fEndY1, mPaintStyle);

		mLengthX = Math.abs(fEndX1 - fStartX);
		mLengthY = Math.abs(fEndY1 - fStartY);

		//일반적으로  a*a + b*b = c*c 이다.
		//실제 그려지는 화면의 할당된 폭을 기준폭으로 나누어 백분율 계산후 프리뷰 절대폭을 곱한다.
		mLengthX = (mLengthX / G_ScreenWidth )*G_RONI_WIDTH;
		//실제 그려지는 화면의 할당된 폭을 기준높이로 나누어 백분율 계산후 프리뷰 절대높이를 곱한다.
		mLengthY = (mLengthY / G_ScreenHeight)*G_RONI_HEIGHT;

		// Example: with setUnit(5, 1280, 720, …), a line spanning 300 px across and 400 px down is
		// 500 reference pixels; 500 * 5 = 2500 µm, so mRealLength is 2.5 and the label reads 2.50
		// mm.
		mLengthValue = Math.sqrt((mLengthX*mLengthX) + (mLengthY*mLengthY));

		float fX = getTextSx(fStartX,fEndX1);
		float fY = getTextSy(fStartY,fEndY1);

		// A unit of zero or less hides the label while the line is still drawn. Below 1 mm the
		// label shows µm, below 10 mm it shows mm, and otherwise cm.
		if(mMeasureUnit > 0 ){
			mRealLength = mLengthValue * mMeasureUnit;
			mRealLength /= 1000;

			//1000 으로 나누어 떨어지면 mm 아니면 µm 으로 표시
			if(mRealLength < 1){
				mLText = String.format("%.2f µm", mMeasureUnit * mLengthValue);
			}
			else if(mRealLength >= 1 && mRealLength < 10){
				mLText = String.format("%.2f mm", mMeasureUnit * mLengthValue/1000);
			}
			else{
				mLText = String.format("%.2f cm", mMeasureUnit * mLengthValue/1000/10);
			}

			mLText = G_fNA(mLText);
			canvas.drawText(mLText, fX, fY, mFontStyle);
		}
	}

	//ENTER
	//드로잉 끝,
	//맨 끝부분 카피
	protected void GPrc_onDraw_Line_CG(Canvas canvas){
		// Handles are circles of radius 50 at the start and end, drawn over the crosshair.
		drawHandleCrosshair(canvas);
		canvas.drawCircle(mStartX, mStartY, ANGLE_TOUCH_CALIBRATION_CIRCLE, mPaintStyle);
		canvas.drawCircle(mEndX, mEndY, ANGLE_TOUCH_CALIBRATION_CIRCLE, mPaintStyle);
	}

	protected void GPrc_onDraw_Circle(Canvas canvas, float fStartX,float fEndX1, float fStartY,float fEndY1, boolean bEdit){
		double mLengthValue;
		double mLengthX;
		double mLengthY;
		float fRadius;
		String mRealCircle;

		String mLText;
		double mRealLength;

		// Bounds use |dx| + |dy| as the radius, which is never smaller than the true radius, so a
		// circle passing the check lies inside the area. Example: centre (500, 400) and rim (530,
		// 440) give x limits 430 and 570 and y limits 330 and 470, while the real radius is 50.
		float fLSx = getLimitSx(fStartX,fEndX1,fStartY,fEndY1,true);
		float fLEx = getLimitSx(fStartX,fEndX1,fStartY,fEndY1,false);
		float fLSy = getLimitSy(fStartY,fEndY1,fStartX,fEndX1,true);
		float fLEy = getLimitSy(fStartY,fEndY1,fStartX,fEndX1,false);

		//원이 화면을 벗어나면 이전 좌표로 대체 (only the circle being edited, the last entry, keeps one)
		if(bEdit && (fLSx < 0 || fLSy < 0 || fLEx > G_ScreenWidth || fLEy > G_ScreenHeight)){
			fStartX = mPreSx;
			fStartY = mPreSy;
			fEndX1 = mPreEx;
			fEndY1 = mPreEy;
			mPreB = false;
		}
		else{
			// Because this test is strict (> 0), a circle whose left or top bound is exactly 0 is
			// neither reverted nor remembered.
			if(bEdit && fLSx > 0 && fLSy > 0 && fLEx <= G_ScreenWidth && fLEy <= G_ScreenHeight){
				mPreSx = fStartX;
				mPreSy = fStartY;
				mPreEx = fEndX1;
				mPreEy = fEndY1;
				mPreB = true;
			}
		}

		//실제 그려지는 화면의 할당된 폭을 기준폭으로 나누어 백분율 계산후 프리뷰 절대폭을 곱한다.
		mLengthX = Math.abs((fEndX1/G_ScreenWidth)*G_RONI_WIDTH - (fStartX/G_ScreenWidth)*G_RONI_WIDTH);
		//실제 그려지는 화면의 할당된 폭을 기준높이로 나누어 백분율 계산후 프리뷰 절대높이를 곱한다.
		mLengthY = Math.abs((fEndY1/G_ScreenHeight)*G_RONI_HEIGHT - (fStartY/G_ScreenHeight)*G_RONI_HEIGHT);
		mLengthValue = Math.sqrt((mLengthX*mLengthX) + (mLengthY*mLengthY));

		mLengthX = Math.abs(fEndX1 - fStartX);
		mLengthY = Math.abs(fEndY1 - fStartY);
		fRadius = (float) Math.sqrt((mLengthX*mLengthX) + (mLengthY*mLengthY));

		float fX = getTextSx(fStartX,fEndX1);
		float fY = getTextSy(fStartY,fEndY1);

		canvas.drawCircle(fStartX, fStartY, fRadius, mPaintStyle);
		canvas.drawLine(fStartX, fStartY, fEndX1, fEndY1, mPaintStyle); //radius line

		if(mMeasureUnit > 0 ){

			mRealLength = mLengthValue * mMeasureUnit;
			mRealLength /= 1000;

			//1000 으로 나누어 떨어지면 mm 아니면 µm 으로 표시
			if(mRealLength < 1){
				mLText = String.format("%.2f µm", mMeasureUnit * mLengthValue);
			}
			else if(mRealLength >= 1 && mRealLength < 10){
				mLText = String.format("%.2f mm", (mMeasureUnit * mLengthValue)/1000);
			}
			else{
				mLText = String.format("%.2f cm", (mMeasureUnit * mLengthValue)/1000/10);
			}

			mLText = G_fNA(mLText);
			canvas.drawText(mLText, fX, fY, mFontStyle);
			//면적구하기
			mRealCircle = StrPieW(mMeasureUnit * mLengthValue, true);
			canvas.drawText(mRealCircle, fX, fY-100 , mFontStyle);
			//원주구하기
			mRealCircle = StrPieW(mLengthValue * mMeasureUnit, false);
			canvas.drawText(mRealCircle, fX, fY-200, mFontStyle);
		}
	}

	protected void GPrc_onDraw_Circle_CG(Canvas canvas){
		// When the last draw reverted the circle, the handles move to the remembered position, so
		// the next pos2Array stores the in-bounds circle.
		if(!mPreB){
			mStartX = mPreSx;
			mStartY = mPreSy;
			mEndX = mPreEx;
			mEndY = mPreEy;
		}

		drawHandleCrosshair(canvas);
		canvas.drawCircle(mStartX, mStartY, ANGLE_TOUCH_CALIBRATION_CIRCLE, mPaintStyle);
		canvas.drawCircle(mEndX, mEndY, ANGLE_TOUCH_CALIBRATION_CIRCLE, mPaintStyle);
	}

	/**
	 * Takes a radius in µm. For area it squares the radius and tiers by µm², where 1 mm² is 10^6
	 * µm² and 1 cm² is 10^8 µm². For circumference it doubles the radius and tiers like a length.
	 * Example: r = 2000 µm gives 4.00 πmm² and 4.00 πmm.
	 */
	private String StrPieW(double iValue,boolean bCircle){
		String mLText;
		double mRealCircle;
		if(bCircle){
			iValue *= iValue;
		}
		else{
			//원주: 2r, in the line's µm / mm / cm steps
			iValue *= 2;
			mRealCircle = iValue / 1000;
			if(mRealCircle < 1){
				mLText = String.format("%.2f πµm", iValue);
			}
			else if(mRealCircle < 10){
				mLText = String.format("%.2f πmm", mRealCircle);
			}
			else{
				mLText = String.format("%.2f πcm", mRealCircle / 10);
			}
			return G_fNA(mLText);
		}

		mRealCircle = iValue / 1000000;

		if(mRealCircle < 1){
			mLText = String.format("%.2f πµm²", iValue);
		}
		else if(mRealCircle >= 1 && mRealCircle < 10){
			mLText = String.format("%.2f πmm²", mRealCircle);
		}
		else{
			mLText = String.format("%.2f πcm²", iValue / 100000000);
		}

		mLText = G_fNA(mLText);

		return mLText;
	}

	protected void GPrc_onDraw_Rect(Canvas canvas, float fStartX,float fEndX1, float fStartY,float fEndY1){
		double mLengthX;
		double mLengthY;
		double mAreaValue;
		String mLText;
		double mRealLength;


		// Each side is converted on its own axis to reference pixels and then multiplied by the
		// unit, giving µm; the area is their product in µm². Example: with unit 10 on a 1280 x 720
		// area, a 300 x 200 px rectangle reads 3.00 mm by 2.00 mm and 6.00 mm².
		mLengthX = Math.abs((fEndX1/G_ScreenWidth  )*G_RONI_WIDTH  - (fStartX/G_ScreenWidth)*G_RONI_WIDTH);
		mLengthY = Math.abs((fEndY1/G_ScreenHeight )*G_RONI_HEIGHT - (fStartY/G_ScreenHeight)*G_RONI_HEIGHT );
		mAreaValue = (mLengthX*mMeasureUnit)*(mLengthY*mMeasureUnit);
		mLengthX = (mLengthX*mMeasureUnit);
		mLengthY = (mLengthY*mMeasureUnit);


		float textPointsX = getTextSx(fStartX,fEndX1);
		float textPointsY = getTextSy(fStartY,fEndY1);

		// Orders the corners so the left edge is below the right and the top below the bottom,
		// whichever way the handles were dragged.
		if(fEndX1 < fStartX && fEndY1 < fStartY)
		{
			canvas.drawRect(fEndX1, fEndY1, fStartX, fStartY, mPaintStyle);
		}
		else if(fEndY1 < fStartY)
		{
			canvas.drawRect(fStartX, fEndY1, fEndX1, fStartY, mPaintStyle);
		}
		else if(fEndX1 < fStartX)
		{
			canvas.drawRect(fEndX1, fStartY, fStartX, fEndY1, mPaintStyle);
		}
		else
			canvas.drawRect(fStartX, fStartY, fEndX1, fEndY1, mPaintStyle);

		String mText1;
		String mText2;
		String mText3;

		if(mMeasureUnit > 0 ){

			//1000 으로 나누어 떨어지면 mm 아니면 µm 으로 표시
			if( mAreaValue / 1000000 < 1){
				mText1 = String.format("%.2f µm²", (mAreaValue));
			}
			else if( mAreaValue / 1000000 >= 1 && mAreaValue / 1000000 < 10){
				mText1 = String.format("%.2f mm²", mAreaValue / 1000000);
			}
			else{
				mText1 = String.format("%.2f cm²", mAreaValue / 100000000 );
			}

			if(mLengthX / 1000 < 1)
			{
				mText2 = String.format("%.2f µm", (mLengthX));
			}
			else if(mLengthX / 1000 >= 1 && (mLengthX/1000) < 10)
			{
				mLengthX /= 1000;
				mText2 = String.format("%.2f mm", (mLengthX));
			}
			else
			{
				mLengthX /= 1000;
				mText2 = String.format("%.2f cm", (mLengthX/10));
			}

			if(mLengthY / 1000 < 1)
			{
				mText3 = String.format("%.2f µm", (mLengthY));
			}
			else if(mLengthY / 1000 >= 1 && (mLengthY/1000) < 10)
			{
				mLengthY /= 1000;
				mText3 = String.format("%.2f mm", (mLengthY));
			}
			else
			{
				mLengthY /= 1000;
				mText3 = String.format("%.2f cm", (mLengthY/10));
			}

			mText1 = G_fNA(mText1);
			mText2 = G_fNA(mText2);
			mText3 = G_fNA(mText3);

			//일단센터
			canvas.drawText(mText1, textPointsX,	textPointsY,	mFontStyle);
			canvas.drawText(mText3, fStartX,	textPointsY-100,	mFontStyle);
			canvas.drawText(mText2, textPointsX,	fEndY1-10,	mFontStyle);
		}
	}

	/**
	 * Every measurement string passes through here. While LibClass.bDistant is set, the text
	 * becomes N/A, so shapes are still drawn but values are hidden.
	 */
	private String G_fNA(String sValue){
		if(LibClass.bDistant){
			return "N/A";
		}
		return sValue;
	}

	protected void GPrc_onDraw_Rect_CG(Canvas canvas){
		drawHandleCrosshair(canvas);
		canvas.drawCircle(mStartX, mStartY, ANGLE_TOUCH_CALIBRATION_CIRCLE, mPaintStyle);
		canvas.drawCircle(mEndX, mEndY, ANGLE_TOUCH_CALIBRATION_CIRCLE, mPaintStyle);
	}

	/**
	 * centerX/Y is the vertex (the entry's start), startX/Y the first arm's end (EndX1/Y1) and
	 * endX/Y the second arm's end (EndX2/Y2).
	 */
	protected void GPrc_onDraw_Angle(Canvas canvas, float centerX,float startX, float centerY,float startY, float endX, float endY){

		float fThetaLine1 = startX - centerX;
		float fThetaLine2 = startY - centerY;

		float fThetaLine3 = endX - centerX;
		float fThetaLine4 = endY - centerY;

		// atan2 on screen coordinates, where y grows downward, gives directions clockwise from +x,
		// the convention Canvas.drawArc uses. Negative results are shifted into 0..360.
		float fTheta1 = (float)Math.toDegrees((float)Math.atan2(fThetaLine2,fThetaLine1));
		if(fTheta1 < 0.0){fTheta1 += 360;}
		float fTheta2 = (float)Math.toDegrees((float)Math.atan2(fThetaLine4,fThetaLine3));
		if(fTheta2 < 0.0){fTheta2 += 360;}

		// fTheta0 is the clockwise sweep from arm 1 to arm 2, and fAngle is the smaller of it and
		// its complement. Example: arm 1 at 350° and arm 2 at 20° give fTheta0 = -330 + 360 = 30,
		// so fAngle is 30.
		float fTheta0 = fTheta2 - fTheta1;
		if(fTheta0 < 0.0){fTheta0 += 360;}

		// 두 선 사이의 작은 쪽 각도
		float fAngle = fTheta0;
		if (fTheta0 > 180.0){fAngle = 360 - fTheta0;}

		canvas.drawLine(centerX, centerY, startX, startY, mPaintStyle);
		canvas.drawLine(centerX, centerY, endX, endY, mPaintStyle);

		//////////////////
		double mLengthValue;
		double mLengthDX1;
		double mLengthDY1;
		String mLText;
		double mRealLength;

		//라인1
		mLengthDX1 = Math.abs(fThetaLine1);
		mLengthDY1 = Math.abs(fThetaLine2);
		mLengthDX1 = Math.abs((mLengthDX1/G_ScreenWidth  )*G_RONI_WIDTH);
		mLengthDY1 = Math.abs((mLengthDY1/G_ScreenHeight )*G_RONI_HEIGHT);

		mLengthValue = Math.sqrt((mLengthDX1*mLengthDX1) + (mLengthDY1*mLengthDY1));

		if(mMeasureUnit > 0 ){

			mRealLength = mLengthValue * mMeasureUnit;
			mRealLength /= 1000;

			//1000 으로 나누어 떨어지면 mm 아니면 µm 으로 표시
			if(mRealLength < 1){
				mLText = String.format("%.2f µm", mMeasureUnit * mLengthValue);
			}
			else if(mRealLength >= 1 && mRealLength < 10){
				mLText = String.format("%.2f mm", (mMeasureUnit * mLengthValue)/1000);
			}
			else{
				mLText = String.format("%.2f cm", (mMeasureUnit * mLengthValue)/1000/10);
			}

			mLText = G_fNA(mLText);

			// x is the arm's pixel length. If the arm is shorter than twice the text width, the
			// label sits past the arm end (x + height); otherwise it sits inside (x − height −
			// 10). The width shift makes the text extend away from the vertex when past the end
			// and toward it when inside.
			float mWidth = getStringWidth(mLText,mFontStyle.getTextSize());
			float mHeight = getStringHeight(mLText,mFontStyle.getTextSize());
			double x = Math.sqrt((fThetaLine1 * fThetaLine1) + (fThetaLine2 * fThetaLine2));
			float fRotation = (float)(fTheta1 / 180.0 * Math.PI);

			int drawX = 0;
			int drawY = 0;
			if(fTheta1 >= 90 && fTheta1 <= 270){
				if(x < mWidth * 2){
					drawX = (int)(centerX + ((mHeight + x) * Math.cos(fRotation)) - mWidth - 10);
				}
				else{
					drawX = (int)(centerX + ((x - mHeight - 10) * Math.cos(fRotation)));
				}
			}
			else{
				if(x < mWidth * 2){
					drawX = (int)(centerX + ((mHeight + x) * Math.cos(fRotation)));
				}
				else{
					drawX = (int)(centerX + ((x - mHeight - 10) * Math.cos(fRotation)) - mWidth - 10);
				}
			}

			// For arms pointing up on screen (180° to 360°) or at 0°, the baseline sits 10 px
			// above the point; otherwise the text height is added so the label hangs below.
			if((int)fTheta1 == 0 || (fTheta1 > 180 && fTheta1 < 360)){
				drawY = (int)(centerY + ((x - mHeight - 10) * Math.sin(fRotation)) - 10);
			}
			else{
				drawY = (int)(mHeight + (centerY + ((x -  mHeight - 10) * Math.sin(fRotation))));
			}

			canvas.drawText(mLText,
					drawX,
					drawY,
					mFontStyle);
		}

		//라인2
		mLengthDX1 = Math.abs(fThetaLine3);
		mLengthDY1 = Math.abs(fThetaLine4);
		mLengthDX1 = Math.abs((mLengthDX1/G_ScreenWidth  )*G_RONI_WIDTH);
		mLengthDY1 = Math.abs((mLengthDY1/G_ScreenHeight )*G_RONI_HEIGHT);

		mLengthValue = Math.sqrt((mLengthDX1*mLengthDX1) + (mLengthDY1*mLengthDY1));

		if(mMeasureUnit > 0 ){

			mRealLength = mLengthValue * mMeasureUnit;
			mRealLength /= 1000;

			//1000 으로 나누어 떨어지면 mm 아니면 µm 으로 표시
			if(mRealLength < 1){
				mLText = String.format("%.2f µm", mMeasureUnit * mLengthValue);
			}
			else if(mRealLength >= 1 && mRealLength < 10){
				mLText = String.format("%.2f mm", mMeasureUnit * mLengthValue/1000);
			}
			else{
				mLText = String.format("%.2f cm", mMeasureUnit * mLengthValue/1000/10);
			}

			mLText = G_fNA(mLText);

			float mWidth = getStringWidth(mLText,mFontStyle.getTextSize());
			float mHeight = getStringHeight(mLText,mFontStyle.getTextSize());
			double x = Math.sqrt((fThetaLine3 * fThetaLine3) + (fThetaLine4 * fThetaLine4));
			float fRotation = (float)(fTheta2 / 180.0 * Math.PI);

			int drawX = 0;
			int drawY = 0;
			if(fTheta2 >= 90 && fTheta2 <= 270){
				if(x < (mWidth * 2)){
					drawX = (int)(centerX + ((mHeight + x) * Math.cos(fRotation)) - mWidth - 10);
				}
				else{
					drawX = (int)(centerX + ((x - mHeight - 10) * Math.cos(fRotation)));
				}
			}
			else{
				if(x < mWidth * 2){
					drawX = (int)(centerX + ((mHeight + x) * Math.cos(fRotation)));
				}
				else{
					drawX = (int)(centerX + ((x - mHeight - 10) * Math.cos(fRotation)) - mWidth - 10);
				}
			}

			if((int)fTheta2 == 0 || (fTheta2 > 180 && fTheta2 < 360)){
				drawY =  (int)(centerY + ((x - mHeight - 10) * Math.sin(fRotation)) - 10);
			}
			else{
				drawY =  (int)(mHeight + (centerY + ((x - mHeight - 10) * Math.sin(fRotation))));
			}

			canvas.drawText(mLText, drawX, drawY, mFontStyle);
		}
		// drawArc sweeps clockwise, so the arc starts from whichever arm makes the sweep equal
		// fAngle. Example: arms at 20° and 350° give fTheta0 = 330, so the arc starts at 350° and
		// sweeps 30° to 20°.
		rect.set(centerX - 100, centerY - 100, centerX + 100, centerY + 100);
		if(fTheta0 <= 180){
			canvas.drawArc(rect, fTheta1, fAngle, false, pnt);
		}
		else{
			canvas.drawArc(rect, fTheta2, fAngle, false, pnt);
		}

		String mTheta0 = "A-" + String.format("%.2f °", fAngle);
		float mHeight = getStringHeight(mTheta0,mFontStyle.getTextSize());
		float mWidth = getStringWidth(mTheta0,mFontStyle.getTextSize());
		float mA1;

		// The degree label follows the arc's bisector, wrapped to stay within 360, and sits 140 px
		// out, 40 px beyond the arc. Between 90° and 270° it shifts left by its width so it grows
		// away from the vertex.
		if(fTheta0 <= 180){
			mA1 = fTheta1 + (fAngle/2);
		}
		else{
			mA1 = fTheta2 + (fAngle/2);
		}

		if(mA1 > 360){mA1 = mA1 - 360;}
		float fRotation = (float)Math.toRadians(mA1);
		// 각도 텍스트를 중심에서 떨어뜨리는 거리
		float mDistance = 140;

		float drawX = (int)(centerX + (mDistance * Math.cos(fRotation)));
		int drawY = 0;
		if(mA1 > 90 && mA1 < 270){
			drawX -= mWidth;
		}

		drawY = (int)(centerY + (mDistance * Math.sin(fRotation)));

		canvas.drawText(mTheta0, drawX, drawY, mFontStyle);
	}

	/**
	 * Draws all three handles, with the crosshair drawn on top of them.
	 */
	protected void GPrc_onDraw_Angle_CG(Canvas canvas){
		canvas.drawCircle(mStartX, mStartY, ANGLE_TOUCH_CALIBRATION_CIRCLE, mPaintStyle);
		canvas.drawCircle(mEndX, mEndY, ANGLE_TOUCH_CALIBRATION_CIRCLE, mPaintStyle);
		canvas.drawCircle(mEndX1, mEndY1, ANGLE_TOUCH_CALIBRATION_CIRCLE, mPaintStyle);
		drawHandleCrosshair(canvas);
	}

	public void setPreviewSize(int w, int h){
		mPreviewWidth = w;
		mPreviewHeight = h;
	}

	/**
	 * Removes the newest shape and loads the new last entry into the edit fields, so that shape
	 * becomes editable again. If the list empties, the fields keep the removed shape's values.
	 */
	public void drawUndo(){
		if(mRulerCount <= 0){
			return;
	    }

		mRulerCount--;
		axisValuesList.remove(mRulerCount);

		int nIndex = axisValuesList.size() - 1;
		if(nIndex < 0){
			return;
		}

		mRulerType = axisValuesList.get(nIndex).getRulerType();
		mStartX = axisValuesList.get(nIndex).getStartX();
		mStartY = axisValuesList.get(nIndex).getStartY();
		// Entry EndX1/Y1 map back to mEndX/Y, and EndX2/Y2 to mEndX1/Y1.
		mEndX = axisValuesList.get(nIndex).getEndX1();
		mEndY = axisValuesList.get(nIndex).getEndY1();
		mEndX1 = axisValuesList.get(nIndex).getEndX2();
		mEndY1 = axisValuesList.get(nIndex).getEndY2();
	}

	/**
	 * Leaves no last entry, so setRulerType must add one before moveEnd or pos2Array runs again.
	 */
	public void drawClear(){
		axisValuesList.clear();
		mRulerCount = 0;
		mRulerType = 0;
		mEndY = 0;
		mEndX = 0;
		mStartY = 0;
		mStartX = 0;
	}

	//텍스트 최적의 위치 (횡x값) - 예전버전
	private float getTextSx(float iSx,float iEx,boolean bOld){
		float mX;
		float mAbsX;

		mAbsX = Math.abs(iSx - iEx);

		if(iSx >= iEx){ //원이 그려지겠금 센터를 잡아야함.
			mX = iEx + (mAbsX/2);
		}
		else{
			mX = iSx + (mAbsX/2);
		}

		return mX;
	}

	//텍스트 최적의 위치 (횡x값)
	private float getTextSx(float iSx,float iEx){
		float mX;
		float mAbsX;

		mAbsX = Math.abs(iSx - iEx);

		if(iSx > iEx){ //텍스트 위치 커스터마이징
			mX = iEx + (mAbsX/2) + 25;
		}
		else{
			mX = iSx + (mAbsX/2) + 25;
		}

		return mX;
	}

	//원 최소좌표
	private float getLimitSx(float iSx,float iEx,float iSy,float iEy,boolean bSx){
		float mX;

		if(bSx)
		{
			if(iSx > iEx){
				mX = iSx - Math.abs(iSx - iEx) - Math.abs(iSy - iEy);
			}
			else{
				mX = iSx - Math.abs(iSx - iEx) - Math.abs(iSy - iEy);
			}
		}
		else{
			if(iSx > iEx){
				mX = iSx + Math.abs(iSx - iEx) + Math.abs(iSy - iEy);
			}
			else{
				mX = (iSx + Math.abs(iSx - iEx)) + Math.abs(iSy - iEy);
			}
		}

		return mX;
	}

	//원최대좌표
	private float getLimitSy(float iSy,float iEy,float iSx,float iEx,boolean bSy){
		float mX;

		if(bSy)
		{
			if(iSy > iEy){
				mX = iSy - Math.abs(iSy - iEy) - Math.abs(iSx - iEx);
			}
			else{
				mX = iSy - Math.abs(iSy - iEy) - Math.abs(iSx - iEx);
			}
		}
		else{
			if(iSy > iEy){
				mX = iSy + Math.abs(iSy - iEy) + Math.abs(iSx - iEx);
			}
			else{
				mX = (iSy + Math.abs(iSy - iEy)) + Math.abs(iSx - iEx);
			}
		}

		return mX;
	}

	//텍스트 최적의 위치 (종y값)
	private float getTextSy(float iSy,float iEy){
		float mY;
		float mAbsY;

		mAbsY = Math.abs(iSy - iEy);

		if(iSy >= iEy){ //원이 그려지겠금 센터를 잡아야함.
			mY = iEy + (mAbsY /2) - 25;
		}
		else{
			mY = iSy + (mAbsY /2) - 25;
		}

		return mY;
	}

	//텍스트 최적의 위치 (종y값)
	private float getTextSy(float iSy,float iEy,boolean bYPlus){
		float mY;
		float mAbsY;
		int nOffset = 25;

		mAbsY = Math.abs(iSy - iEy);

		if(iSy >= iEy){ //원이 그려지겠금 센터를 잡아야함.
			mY = iEy + (mAbsY /2);
			if(bYPlus){
				mY += nOffset + 45;
			}
			else{
				mY -= nOffset;
			}
		}
		else{
			mY = iSy + (mAbsY /2);
			mY -= nOffset;
		}

		return mY;
	}

	/**
	 * Measures the tight glyph bounds with a new TextPaint at the given size, so only the size of
	 * mFontStyle is matched.
	 */
	private float getStringWidth(String fText, float fTextSize){
		Rect textRect = new Rect();
		TextPaint mTextPaint = new TextPaint();
		mTextPaint.setTextSize(fTextSize);
		mTextPaint.getTextBounds(fText, 0, fText.length(), textRect);
		return textRect.width();
	}

	private float getStringHeight(String fText, float fTextSize){
		Rect textRect = new Rect();
		TextPaint mTextPaint = new TextPaint();
		mTextPaint.setTextSize(fTextSize);
		mTextPaint.getTextBounds(fText, 0, fText.length(), textRect);
		return textRect.height();
	}

	/**
	 * Micrometres per reference pixel, going by the labels built from it. A value of zero or less
	 * hides every measurement text.
	 */
	private double mMeasureUnit;
	int mFocus_value;
	int mZoom_base;

	/**
	 * Also sets the drawing size used in every conversion. It does not request a redraw, so the
	 * new values take effect on the next onDraw.
	 */
	public void setUnit(double iUnit,double iWidth,double iHeight,int mFocus,int mZoom){
		mMeasureUnit = iUnit;
		G_ScreenWidth = iWidth;
		G_ScreenHeight = iHeight;

		mFocus_value = mFocus;
		mZoom_base = mZoom;
	}

	/**
	 * A value of 1 selects the non-drawing format and any other value the normal one; a redraw is
	 * then requested.
	 */
	public void setDrawFormat(int iFormat){
		if(iFormat == 1){
			G_DrawF = G_DRAW_WAT;
		}
		else{
			G_DrawF = G_DRAW_NOR;
		}

		invalidate();
	}

	public int getDrawType(){
		//line =1,  circle=2, rect=3, angle=4
		return mRulerType;
	}

	/**
	 * Ends a drag: hides the crosshair and stores the final clamped positions in the last entry.
	 */
	public void moveEnd(){
		mShowCrosshair = false;
		pos2Array();
	}

	/**
	 * Clamps the start and end handles to the display in pixels, then writes the type and all
	 * three handles into the last entry. The list must not be empty, because the last index is
	 * read unconditionally.
	 */
	public void pos2Array(){
		//실제 그려지는 화면 preview 의 하단버튼 80 빼기 게산
		DisplayMetrics mt = mContext.getResources().getDisplayMetrics();
		int mScreen_h = mt.heightPixels;
		int mScreen_w = 	mt.widthPixels;

		////////////////////////////////////////////////////////////////////////////////
		if( mStartX < 0){
			mStartX  = 0;
		}
		if( mStartY < 0){
			mStartY  = 0;
		}
		if( mStartX > mScreen_w){
			mStartX  = mScreen_w;
		}
		// Above 600 dp handles may reach the bottom edge; on smaller devices they stop 80 px above
		// it, for example at 1000 on a 1080 px tall display.
		if(smallestScreenWidthDp > 600){
			if( mStartY > mScreen_h){
				mStartY  = mScreen_h;
			}
		}
		else{
			if( mStartY > mScreen_h - 80){
				mStartY  = mScreen_h - 80;
			}
		}

		////////////////////////////////////////////////////////////////////////////////
		if( mEndX < 0){
			mEndX  = 0;
		}
		if( mEndY < 0){
			mEndY  = 0;
		}
		if( mEndX > mScreen_w){
			mEndX  = mScreen_w;
		}
		if(smallestScreenWidthDp > 600){
			if( mEndY > mScreen_h){
				mEndY  = mScreen_h;
			}
		}
		else{
			if( mEndY > mScreen_h - 80){
				mEndY  = mScreen_h - 80;
			}
		}

		invalidate();
		
		mAxisValue = axisValuesList.get(axisValuesList.size()-1);
		mAxisValue.setRulerType(mRulerType);
		mAxisValue.setStartX(mStartX);
		mAxisValue.setStartY(mStartY);
		mAxisValue.setEndX1(mEndX);
		mAxisValue.setEndY1(mEndY);
		mAxisValue.setEndX2(mEndX1);
		mAxisValue.setEndY2(mEndY1);
		// Writes the updated entry back into the same last position.
		axisValuesList.set(axisValuesList.size()-1, mAxisValue);
	}

	public float getStartX(){
		return mStartX;
	}

	public float getStartY(){
		return mStartY;
	}
	public float getEndX(){
		return mEndX;
	}
	public float getEndY(){
		return mEndY;
	}
}
