package jp.co.solvirix.anyty;

/**
 * Ruler values of the scopes with a Maxim driver, in the shapes that RulerTable describes.
 */
public class RulerTableMaxim {
	private static final double[][] MAXIM_01 = {
		{6.70, 6.50, 6.30, 6.10},	// x40
		{1.10, 1.06, 1.02, 0.98},	// x250
		{1.53, 1.48, 1.43, 1.38},	// x180
		{2.74, 2.64, 2.54, 2.44},	// x100
	};

	public static final double[][][] RULER_MAXIM_01 = {MAXIM_01, MAXIM_01, MAXIM_01, MAXIM_01};

	public static final int[][] RANGE_MAXIM_01 = {
		{100, 400},	// x40
		{150, 350},	// x250
		{150, 350},	// x180
		{100, 400},	// x100
	};
}
