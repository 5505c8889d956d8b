package jp.co.solvirix.anyty;

/**
 * Ruler values of the legacy scopes, read by LibClass. A value table is [ruler type-1: line,
 * circle, rect, angle][mode row of LibClass.ScopeModeIndex: x40, x250, x180, x100][one entry per
 * FOCUS_VALUE], in µm per pixel of the 1280x720 reference frame. A range table is [mode row]
 * {min, max}, the inclusive focus readings for which the values hold.
 */
public class RulerTable {
	// Focus readings in descending order, as FocusToRuler walks them
	public static final int[] FOCUS_VALUE = {400, 300, 200, 100};

	private static final double[][] LEGACY = {
		{6.60, 6.40, 6.20, 6.00},	// x40
		{1.08, 1.04, 1.00, 0.96},	// x250
		{1.50, 1.45, 1.40, 1.35},	// x180
		{2.70, 2.60, 2.50, 2.40},	// x100
	};

	public static final double[][][] RULERS_LEGACY = {LEGACY, LEGACY, LEGACY, LEGACY};

	public static final int[][] RANGE_LEGACY = {
		{100, 400},	// x40
		{150, 350},	// x250
		{150, 350},	// x180
		{100, 400},	// x100
	};
}
