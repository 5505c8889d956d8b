/*
 * Holds one ruler overlay: a type code, a start point, two end points and a scale value, plus
 * default coordinates for each ruler type. The second end point is meaningful for the angle ruler,
 * whose defaults put the vertex at the start point. Setters store values without any checks.
 */
package jp.co.solvirix.anyty;

public class RulerAxisValue {

	// DEFAULT RULER VALUE
	public final static int DEFAULT_NONE_START_X = -100;
	public final static int DEFAULT_NONE_START_Y = -100;
	public final static int DEFAULT_NONE_END_X = DEFAULT_NONE_START_X;
	public final static int DEFAULT_NONE_END_Y = DEFAULT_NONE_START_Y;
	
	/**
	 * Line default is a horizontal segment 250 px long at y 200.
	 */
	public final static int DEFAULT_LINE_START_X = 250;
	public final static int DEFAULT_LINE_START_Y = 200;
	public final static int DEFAULT_LINE_END_X = 500;
	public final static int DEFAULT_LINE_END_Y = 200;
	
	/**
	 * Circle default has start and end 250 px apart horizontally at y 400.
	 */
	public final static int DEFAULT_CIRCLE_START_X = 1250;
	public final static int DEFAULT_CIRCLE_START_Y = 400;
	public final static int DEFAULT_CIRCLE_END_X = 1500;
	public final static int DEFAULT_CIRCLE_END_Y = 400;
	
	/**
	 * Rectangle default has start and end differing by 400 in x and 350 in y.
	 */
	public final static int DEFAULT_RECT_START_X = 250;
	public final static int DEFAULT_RECT_START_Y = 500;
	public final static int DEFAULT_RECT_END_X = 650;
	public final static int DEFAULT_RECT_END_Y = 850;
	
	/**
	 * Angle default: from (1250, 800), END1 lies 200 up and END2 250 to the right, giving a right
	 * angle in screen coordinates.
	 */
	public final static int DEFAULT_ANGLE_START_X = 1250;
	public final static int DEFAULT_ANGLE_START_Y = 800;
	public final static int DEFAULT_ANGLE_END1_X = 1250;
	public final static int DEFAULT_ANGLE_END1_Y = 600;
	public final static int DEFAULT_ANGLE_END2_X = 1500;
	public final static int DEFAULT_ANGLE_END2_Y = 800;
	
	
	// RULER_TYPE DEFAULT VALUE
	public final static int RULER_TYPE_NONE = 0x00;
	public final static int RULER_TYPE_LINE = 0x01;
	public final static int RULER_TYPE_CIRCLE = 0x02;
	public final static int RULER_TYPE_RECT = 0x03;
	public final static int RULER_TYPE_ANGLE = 0x04;
	

	private int mRulerType;
	private float mStartX;
	private float mStartY;
	private float mEndX1;
	private float mEndY1;
	private float mEndX2;
	private float mEndY2;
	/**
	 * Stored as a double, but setRulerValue takes a float and getRulerValue narrows to float, so
	 * values set through the setter round-trip at float precision.
	 */
	private double mPixelValue;
	
	/**
	 * Package-private, so instances can only be built within jp.co.solvirix.anyty.
	 */
	RulerAxisValue(float startX,float startY,float endX1,float endY1, float endX2, float endY2, int rulertype, double pixelValue) {
		this.mStartX = startX;
		this.mStartY= startY;
		this.mEndX1 = endX1;
		this.mEndY1= endY1;
		this.mEndX2 = endX2;
		this.mEndY2= endY2;
		this.mRulerType = rulertype;
		this.mPixelValue = pixelValue;
	}

	public void setRulerType(int mRulerType) {
		this.mRulerType = mRulerType;
	}

	public void setStartX(float mStartX) {
		this.mStartX = mStartX;
	}

	public void setStartY(float mStartY) {
		this.mStartY = mStartY;
	}

	public void setEndX1(float mEndX1) {
		this.mEndX1 = mEndX1;
	}

	public void setEndY1(float mEndY1) {
		this.mEndY1 = mEndY1;
	}
	
	public void setEndX2(float mEndX2) {
		this.mEndX2 = mEndX2;
	}

	public void setEndY2(float mEndY2) {
		this.mEndY2 = mEndY2;
	}

	public void setRulerValue(float rulerValue) {
		this.mPixelValue = rulerValue;
	}
	
	public int getRulerType() {
		return mRulerType;
	}

	public float getStartX() {
		return mStartX;
	}

	public float getStartY() {
		return mStartY;
	}

	public float getEndX1() {
		return mEndX1;
	}

	public float getEndY1() {
		return mEndY1;
	}

	public float getEndX2() {
		return mEndX2;
	}

	public float getEndY2() {
		return mEndY2;
	}

	public float getRulerValue() {
		return (float)mPixelValue;
	}
}
