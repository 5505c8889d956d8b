package jp.co.solvirix.anyty;

/**
 * Ruler values of the scopes with a Supertex driver, in the shapes that RulerTable describes.
 */
public class RulerTableSupertex {
	private static final double[][] SUPERTEX_01 = {
		{6.50, 6.30, 6.10, 5.90},	// x40
		{1.06, 1.02, 0.98, 0.94},	// x250
		{1.48, 1.43, 1.38, 1.33},	// x180
		{2.66, 2.56, 2.46, 2.36},	// x100
	};

	public static final double[][][] RULER_SUPERTEX_01 = {SUPERTEX_01, SUPERTEX_01, SUPERTEX_01, SUPERTEX_01};

	public static final int[][] RANGE_SUPERTEX_01 = {
		{100, 400},	// x40
		{150, 350},	// x250
		{150, 350},	// x180
		{100, 400},	// x100
	};
}
