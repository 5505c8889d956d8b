/*
 * Static helpers for a scope camera app: identifying a USB scope by vendor and product id,
 * decoding its firmware version, turning a focus reading into a ruler scale through lookup tables,
 * capturing views as bitmaps and saving JPEGs under DCIM/G-Scope/Image, and small file and path
 * utilities. The ruler methods share one flow: the firmware version picks a table family in
 * RulerValueTable and RulerRangeTable, ScopeModeIndex turns a magnification mode into a row index,
 * and FocusToRuler interpolates within that row. mScopeVersion is shared mutable state read by
 * ScopeVersion, which reports "1.0.0" until it holds a non-zero value.
 */
package jp.co.solvirix.anyty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class LibClass {
	/**
	 * Built once at class load by getTag, so it names this class's file and the line of its own
	 * initializer rather than the site of each log call.
	 */
	private static final String TAG = getTag();
	
	// Anyty version
	public static final int versionCode = 2343;
	/**
	 * Evaluates to "1.1.0.2343"; being a compile-time constant, it is inlined into any class that
	 * references it.
	 */
	public static final String versionName = "1.1.0." + versionCode;
	
	// 스코프 모델
    public static final int scopeModel = 8;
    /**
     * scopeModel is 8, equal to MODEL_ANYTY; IsScopeSecurity compares it with MODEL_GSCOPE_SEC and
     * so returns false while it stays 8.
     */
    public static final int MODEL_GSCOPE = 1;
    public static final int MODEL_GSCOPE_SEC = 2;
    public static final int MODEL_LFAS = 9;
    public static final int MODEL_ANYTY = 8;
    
    /**
     * COMPARETYPE_* pick the sort key in sortFileList and FILE_COMP_* pick the comparator in
     * getFileComparator; the two sets are used independently.
     */
    public static final int COMPARETYPE_NAME = 0;
    public static final int COMPARETYPE_DATE = 1;
    
    // 카메라 사이즈
    public static final int CAM_WIDTH = 1280;
    public static final int CAM_HEIGHT = 720;
    
    public static final int FILE_COMP_NAME = 0;
    public static final int FILE_COMP_DATE = 1;
    public static final int FILE_COMP_SIZE = 2;
    
    public static boolean bDistant = false;
    
    // Last Connected Scope FW Version
    public static int mScopeVersion = 0x00;	// Default, 0x00
    public static String LastConnectedScopeVersion = "1.0.0";
    
    // VENDOR
    public static final int G_SCOPE_VENDOR_ID = 0x636C;
    
	// PRODUCT
    public static final int G_SCOPE_UNDEF = -1;
    /**
     * Product ids G1 through G7 are consecutive, 0x9059 to 0x905F, which lets ScopeName recognise
     * them all with one range check.
     */
    public static final int G_SCOPE_PRODUCT_ID_G1 = 0x9059;
    public static final int G_SCOPE_PRODUCT_ID_G2 = 0x905A;
    public static final int G_SCOPE_PRODUCT_ID_G3 = 0x905B;
    public static final int G_SCOPE_PRODUCT_ID_G4 = 0x905C;
    public static final int G_SCOPE_PRODUCT_ID_G5 = 0x905D;
    public static final int G_SCOPE_PRODUCT_ID_G6 = 0x905E;
    public static final int G_SCOPE_PRODUCT_ID_G7 = 0x905F;
    
    // 스코프 모드 정의
    public static final int G_SCOPE_X40_MODE = 0;
    /**
     * Mode codes are not contiguous, since 3 and 6 are absent; ScopeModeIndex folds the variant
     * modes onto four table rows.
     */
    public static final int G_SCOPE_X250_MODE = 1;
    public static final int G_SCOPE_X180_MODE = 2;
    public static final int G_SCOPE_X100_MODE = 4;
    public static final int G_SCOPE_TEMP_MODE = 5;
    public static final int G_SCOPE_X100_E_MODE = 7;
    public static final int G_SCOPE_X40_E_MODE = 8;
    public static final int G_SCOPE_X40_EYE_E_MODE = 9;
    public static final int G_SCOPE_X250_M_MODE = 10;
    

    /**
     * scopeModel is a constant 8, so the result is fixed at false unless that constant becomes
     * MODEL_GSCOPE_SEC.
     */
    public static boolean IsScopeSecurity() {
    	if (scopeModel == MODEL_GSCOPE_SEC) {
    		return true;
    	} else
    		return false;
    }
    
    /**
     * Accepts only the G6 product id under the vendor id; the other G-Scope ids return false even
     * though ScopeName recognises them.
     */
    public static boolean ScopeCheckID(int VID, int PID) {
    	if((VID == G_SCOPE_VENDOR_ID) && (PID == G_SCOPE_PRODUCT_ID_G6)) {
			return true;
		}
    	return false;
    }
    
    // G-Scope 시리얼 연결 확인
	public static String ScopeName(int VID, int PID) {
		// Inclusive range over G1..G7: e.g. PID 0x905C gives "G-Scope" and 0x905E gives "Anyty",
		// while any other vendor or product falls back to "Camera".
		if((VID == G_SCOPE_VENDOR_ID) && ((PID >= G_SCOPE_PRODUCT_ID_G1) && (PID <= G_SCOPE_PRODUCT_ID_G7))) {
			if(PID == G_SCOPE_PRODUCT_ID_G6)
				return "Anyty";
			else
				return "G-Scope";
		} else {
			return "Camera";
		}
	}
	
	public static String ScopeProdName(String szName, int scope_mode) {
		if(!"".isEmpty()) {
			szName = szName + " ";
		}
		
		return szName;
	}
	
	/**
	 * Maps a mode code to ruler table row 0 to 3: x40 variants give 0, x250 variants 1, x180 gives
	 * 2 and x100 variants 3. Any other code, G_SCOPE_TEMP_MODE included, keeps the initial 0.
	 */
	public static int ScopeModeIndex(int mode) {
		int 		idx = G_SCOPE_X40_MODE;			// MODE_INDEX 	///< 현재 선택된 Mode Index
		switch(mode)
		{
		case G_SCOPE_X40_MODE:
		case G_SCOPE_X40_E_MODE:
		case G_SCOPE_X40_EYE_E_MODE:
			idx = G_SCOPE_X40_MODE;
			break;
		case G_SCOPE_X100_MODE:
		case G_SCOPE_X100_E_MODE:
			idx = 3;
			break;
		case G_SCOPE_X180_MODE:
			idx = G_SCOPE_X180_MODE;
			break;
		case G_SCOPE_X250_MODE:
		case G_SCOPE_X250_M_MODE:
			idx = G_SCOPE_X250_MODE;
			break;
		}
		return idx;
	}
    
	// SRC Version
	public static String ScopeVersion() {
		String szVer = "1.0.0";
		
		// Takes the top three hex nibbles (bits 28-31, 24-27, 20-23) as the three parts; e.g.
		// 0x12300000 gives "1.2.3". Lower nibbles are ignored, and zero keeps the "1.0.0" default.
		if(mScopeVersion != 0x00) {
			szVer = Integer.toString((mScopeVersion>>(4*7))&0xf);
			szVer += ".";
			szVer += Integer.toString((mScopeVersion>>(4*6))&0xf);
			szVer += ".";
			szVer += Integer.toString((mScopeVersion>>(4*5))&0xf);
		}
		
		return szVer;
	}

	public static double[][][] RulerValueTable(int ver) {
		/// 반환 값 초기화 (Legacy Type)
		double[][][] value = RulerTable.RULERS_LEGACY;

		// Bits 4-5 of the version choose the family: e.g. ver 0x15 gives type 1 and 0x2A gives
		// type 2, while type 0 or 3 keeps the legacy table.
		int type = (ver>>4)&0x03;
		switch (type) {
		case 0x01:	// Supertex
			value = RulerTableSupertex.RULER_SUPERTEX_01;
			break;

		case 0x02:	// Maxim
			value = RulerTableMaxim.RULER_MAXIM_01;
			break;
		
		default:
			value = RulerTable.RULERS_LEGACY;
			break;
		}
		return value;
	}
	
	/**
	 * Uses the same bit selection as RulerValueTable, so one version always pairs a value table
	 * with its matching range table; RulerCheckRange reads each row as an inclusive min and max.
	 */
	public static int[][] RulerRangeTable(int ver) {
		/// 반환 값 초기화 (Legacy Type)
		int[][] value = RulerTable.RANGE_LEGACY;

		int type = (ver>>4)&0x03;
		switch (type) {
		case 0x01:	// Supertex
			value = RulerTableSupertex.RANGE_SUPERTEX_01;
			break;

		case 0x02:	// Maxim
			value = RulerTableMaxim.RANGE_MAXIM_01;
			break;
			
		default:
			value = RulerTable.RANGE_LEGACY;
			break;
		}
		
		return value;
	}
	
	/**
	 * ty is a 1-based ruler kind, valid from 1 up to the number of outer entries in the value
	 * table; 0 or anything above that count returns false.
	 */
	public static boolean CheckRulerTable(int ver, int ty) {
		double[][][] table = RulerValueTable(ver);
		int len = table.length;			// 룰러 종류

		// 인덱스 체크
		if((ty-1) < 0 || (ty-1) >= len) {
			return false;
		}
		
		return true;
	}
	
	// 룰러 범위 확인
	public static boolean RulerCheckRange(int scope, int ver, int val) {
		
		int[][] table = RulerRangeTable(ver);
		int len = table.length;
		int flag = ScopeModeIndex(scope);		// 배율 모드 인덱스
		
		// ScopeModeIndex only yields 0 to 3, so this guard fails only when the range table has
		// fewer rows than the index needs.
		if((flag < 0) || (flag >= len)) {
			return false;
		}
		
		// Both bounds are inclusive, so a value equal to the min or the max passes.
		if(val < table[flag][0] || val > table[flag][1]) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Converts a focus reading to a scale value from the table chosen by ver, the 1-based ruler
	 * kind ty and the mode row from ScopeModeIndex; an out-of-range ty returns 0 instead of
	 * throwing.
	 */
	public static double FocusToRuler(int ver, int ty, int scope, int foc) {
		/// 주어진 타입 및 버전에 대한 룰러 테이블 데이터 가져오기
		double[][][] table = RulerValueTable(ver);
		int len = table.length;				// 룰러 종류
		/// 현재 적용할 초점 데이터 목록
		int[] foc_table = RulerTable.FOCUS_VALUE;
		
		if((ty-1) < 0 || (ty-1) >= len) {
			return 0;
		}
		
		int flag = ScopeModeIndex(scope);		// 배율 모드 인덱스
		
		// 포커스 값이 속한 구간의 인덱스 찾기
		int idx = 0;
		
		while(idx < foc_table.length-1 && foc < foc_table[idx])	idx++;
		
		// The loop above advances while foc is below the current FOCUS_VALUE entry and stops at
		// the first entry foc is not below, or at the last entry, so idx never passes the table
		// end.
		double pixel = table[ty-1][flag][idx];

		// 이전 구간 값과의 선형 보간
		double min, max, range, ratio;
		double delta = 0;
		
		// Interpolates toward the previous entry. With entries 300 then 200 and foc 250, idx stops
		// at 1, range = 200-300 = -100 and ratio = (250-200)/-100 = -0.5, so the result is max +
		// (max-min)*-0.5, halfway between the two values. At idx 0 the table value is used
		// unchanged.
		if(idx > 0) {
			/// 현재 구간의 값
			max = pixel;

			/// 구간의 크기
			range = foc_table[idx] - foc_table[idx-1];

			/// 구간 내 포커스 값의 비율
			ratio = (foc-foc_table[idx]) / range;

			/// 이전 구간의 값
			min = table[ty-1][flag][idx-1];

			Log.d(TAG, ">>> FOCUS POS[" + idx + "]: " + foc_table[idx-1] + "(" + min + ") <" + foc + "> " + foc_table[idx] + "(" + max + ") Ratio: " + ratio);

			delta = (max - min) * ratio;
		}
		
		double result = pixel + delta;
		Log.d(TAG, ">>> FOCUS CALC: " + foc_table[idx] + ": " + result + " [" + pixel + " + (" + delta + ") = " + result + "]");
		return result;
	}

	/**
	 * Scans the current thread's stack for this method's frame and returns "(File.java:line)" of
	 * the frame just after it, its caller; if several frames match, the last one wins.
	 */
	public static String getTag() {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		String strCaller = "";
		for (int i = 0; i < stackTrace.length; i++) {
	        StackTraceElement s = stackTrace[i];
	        if (s.getMethodName().equals("getTag")) {
	        	strCaller = "(" + stackTrace[i + 1].getFileName() + ":" + stackTrace[i + 1].getLineNumber() + ")";
	        }
		}
		return strCaller;
	}
	
	/**
	 * Two lowercase hex digits and a space per byte, masked with 0xff so negative bytes are not
	 * sign-extended: {0x0A, (byte)0xFF} gives "0a ff ", and an empty array gives "".
	 */
	public static String byteArrayToHex(byte[] a) {
		   StringBuilder sb = new StringBuilder();
		   for(final byte b: a)
		      sb.append(String.format("%02x ", b&0xff));
		   return sb.toString();
		}

	/**
	 * Draws the view at its current laid-out size; a view with zero width or height makes
	 * createBitmap throw, so call it only after layout.
	 */
	public static Bitmap screenBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);	    
	    return bitmap;
	}
	
	/**
	 * Captures the activity's whole window by drawing its decor view, then saves through the View
	 * overload.
	 */
	public static String screenshot(Activity context, String filename) throws Exception {
		View view = context.getWindow().getDecorView();
		return screenshot(view, filename);
	}

	/**
	 * Stretches to CAM_WIDTH x CAM_HEIGHT regardless of aspect ratio and writes a quality-100
	 * JPEG. The Image directory must exist. IOExceptions are thrown, so a returned path was
	 * written.
	 */
	public static String screenshot(View view, String filename) throws Exception {
		Bitmap bm = screenBitmap(view);
		Bitmap temp = Bitmap.createScaledBitmap(bm, CAM_WIDTH, CAM_HEIGHT, true);
		// The caller supplies the name with its extension; createNewFile leaves an existing file
		// in place and the stream then truncates it, so a same-named file is overwritten.
		String filepath = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope/Image/" + filename;

		FileOutputStream fos = null;
		try {
			File file = new File(filepath);
			file.createNewFile();
			fos = new FileOutputStream(file);
			temp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			throw e;
		}
		return filepath;
	}

	/**
	 * The result takes bmp1's size and config, and bmp2 is drawn over it at the top-left with
	 * anything beyond bmp1's bounds clipped. Both inputs are recycled, so callers must not use
	 * them afterwards.
	 */
	public static Bitmap bitmapOverlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, 0, 0, null);

		bmp1.recycle();
		bmp2.recycle();
		return bmOverlay;
	}

	/**
	 * Forces the view to the display's full pixel size with exact measure specs and lays it out
	 * before drawing, so it works for a view never attached or laid out; any earlier layout is
	 * replaced.
	 */
	public static Bitmap loadBitmapFromView(Context context, View v) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		v.draw(c);

		return bitmap;
	} 

	/**
	 * view2 is drawn over view, the merged size comes from view, and the result is stretched to
	 * CAM_WIDTH x CAM_HEIGHT and saved the same way as screenshot.
	 */
	public static String screenMerge(View view, View view2, String filename) throws Exception {
		Bitmap bitmap = bitmapOverlay(screenBitmap(view), screenBitmap(view2));
		bitmap = Bitmap.createScaledBitmap(bitmap, CAM_WIDTH, CAM_HEIGHT, true);
		String filepath = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope/Image/" + filename;

		FileOutputStream fos = null;
		try {
			File file = new File(filepath);
			file.createNewFile();
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			throw e;
		}
		return filepath;
	}

	/**
	 * Expects outWidth and outHeight already filled, usually by a bounds-only decode. The factor
	 * doubles while both half-dimensions divided by it still reach the request. Example: 4000x3000
	 * with 1000x750 requested: halves 2000x1500 pass at 1 and at 2, fail at 4 (500 < 1000),
	 * returning 4. An image within the request returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Sorts the given array in place and returns that same array. Date mode compares lastModified
	 * values as decimal strings; any other compareType leaves both keys empty, so all pairs
	 * compare equal and the stable object sort keeps the original order.
	 */
	public static File[] sortFileList(File[] listOfFiles, final int compareType) {
		Arrays.sort(listOfFiles, new Comparator<Object>() {

			@Override
			public int compare(Object arg0, Object arg1) {
				String arg0Name = "";
				String arg1Name = "";

				if (compareType == COMPARETYPE_NAME) {
					arg0Name = ((File) arg0).getName();
					arg1Name = ((File) arg1).getName();
				} else if (compareType == COMPARETYPE_DATE) {
					arg0Name = "" + ((File) arg0).lastModified();
					arg1Name = "" + ((File) arg1).lastModified();
				}
				return arg0Name.compareTo(arg1Name);
			}

		});

		return listOfFiles;
	}

	/**
	 * Copies in 1 KB chunks and returns true only when the whole copy completes; a null or missing
	 * source returns false without touching saveStr, and any exception is printed and reported as
	 * false.
	 */
	public static boolean copyFile(File src, String saveStr) {
		boolean result = false;
		if (src != null && src.exists()) {
			InputStream input = null;
			OutputStream output = null;
			try {
				input = new FileInputStream(src);
				output = new FileOutputStream(saveStr);
				byte[] buf = new byte[1024];
				int bytesRead;
				while ((bytesRead = input.read(buf, 0, buf.length)) != -1) {
					output.write(buf, 0, bytesRead);
				}

				output.close();
				input.close();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 지정된 경로에 폴더가 없으면 생성한다.
	 * @param filename 생성할 폴더의 경로
	 */
	public static void Fil_Ex(String filename){
		// mkdir creates only the last path element, so the parent must already exist; its result
		// is not checked, and an existing regular file of that name is left as is.
		File pic = new File(filename);
		if (!pic.isDirectory()) {
			pic.mkdir();
		}
	}

	/**
	 * Decodes a bundled drawable and writes it as a PNG named setFileName in DCIM/G-Scope,
	 * overwriting any existing file; failures, such as a missing directory, are only printed.
	 */
	public static void saveReToBit(Context context, String setFileName)
	{

		Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_btn_gallery);
		File file = new File(Environment.getExternalStorageDirectory()+"/DCIM/G-Scope", setFileName);
		try {
			file.createNewFile();
			OutputStream fos =new FileOutputStream(file);
			sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteTempFile() {
		// Removes the fixed temporary capture g_temp.jpg from the image directory when it exists.
		File file = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope/Image/g_temp.jpg");
		if(file.exists()) {
			file.delete();
		}
	}

	/**
	 * True only when the file existed and File.delete reported success; null or a missing file
	 * gives false.
	 */
	public static boolean deleteFile(File file) {
		boolean result = false;
		if (file != null && file.exists()) {
			result = file.delete();
		}
		return result;
	}

	/**
	 * Unlike the File overload, success means the file is gone afterwards, so a path that never
	 * existed returns true. If the first delete leaves the file, a second attempt goes through the
	 * canonical path.
	 */
	public static boolean deleteFile(String strPath) {
		File file = new File(strPath);
		if (file.exists() == true) {
			file.delete();
			if (file.exists() == true) {
				try {
					file.getCanonicalFile().delete();		// Try again
				} catch (Exception e) {
					return false;
				}
			}
		} else {
			Log.d(TAG, file.getAbsolutePath() + " is not exist");
		}

		if (file.exists() == true) {
			return false;
		}

		return true;
	}

	/**
	 * The result is whether the destination exists afterwards, not what renameTo returned; an
	 * empty or null path on either side returns false.
	 */
	public static boolean moveFile(String strSrcPathName, String strDstPathName) {
		if (TextUtils.isEmpty(strSrcPathName) == false && TextUtils.isEmpty(strDstPathName) == false) {
			File srcFile = new File(strSrcPathName);
			File dstFile = new File(strDstPathName);

			if (srcFile.exists() == true) {
				try {
					srcFile.renameTo(dstFile);
				} catch (Exception e) {
					return false;
				}
			} else {
				Log.d(TAG, "Move file: " + srcFile.getAbsolutePath() + " -> " + dstFile.getAbsolutePath() +  " failed");
			}

			if (dstFile.exists() == true) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the text after the last '/': a path with no slash comes back whole, and one ending
	 * in '/' gives an empty string.
	 */
	public static String getFileName(String strPath) {
		String strName;
		strName = strPath.substring(strPath.lastIndexOf("/") + 1);
		return strName;
	}

	/**
	 * An existing directory is returned as given; anything else, including a path that does not
	 * exist, yields File.getParent, which is null when the path has no parent part.
	 */
	public static String getDirectoryName(String strPath) {
		String strName = strPath;
		File file = new File(strPath);
		if (file.isDirectory() == true) {
			strName = strPath;
		} else {
			strName = file.getParent();
		}
		return strName;
	}

	/**
	 * Cuts at the last '.' of the file name only, so "/a/b.c/photo.tar.jpg" gives "photo.tar", and
	 * a name without a dot is returned whole.
	 */
	public static String getFileNameWithoutExtension(String strPath) {
		String strName = "";
		String strFile = "";
		strFile = getFileName(strPath);
		if (strFile != null && strFile != "") {
			int index = strFile.lastIndexOf('.');
			if (index == -1) {
				strName = strFile;
			} else {
				strName = strFile.substring(0, index);
			}
		}
		return strName;
	}

	/**
	 * Resolves to an absolute path first and then cuts at the last '.' anywhere in it, which can
	 * sit in a directory name when the file itself has no extension.
	 */
	public static String getPathNameWithoutExtension(String strPath) {
		String strName = "";
		String strFile = "";
		strFile = new File(strPath).getAbsolutePath();
		if (strFile != null && strFile != "") {
			int index = strFile.lastIndexOf('.');
			if (index == -1) {
				strName = strFile;
			} else {
				strName = strFile.substring(0, index);
			}
		}
		return strName;
	}

	/**
	 * Formats the current time with pattern yyyy-MM-dd-HH-mm-ss in the default time zone; all
	 * fields are zero-padded numbers, so names sort chronologically as text within one zone.
	 */
	public static String getCaptureFileNameWithoutExtension() {
		String captureTimeFormat = "yyyy-MM-dd-HH-mm-ss";
		Locale locale = Locale.KOREA;
		SimpleDateFormat sdfCapture = new SimpleDateFormat(captureTimeFormat, locale);
		long time = new Date().getTime();
		String captureTime = sdfCapture.format(time);

		return captureTime;
	}

	/**
	 * 폴더 안의 하위 폴더 list를 리턴
	 * @param file 목록을 검색하기 원하는 폴더의 파일형 변수
	 * @return 	File형 list가 배열로 return된다.
	 */
	public static File[] searchByFilefilter(File file) {
		File[] fileList = null;
		FileFilter filter = new FileFilter(){
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				} else {
					return false;
				}
			}
		};
		// listFiles returns null when the File is not a readable directory, so callers must check
		// for null as well as for an empty array.
		fileList = file.listFiles(filter);

		return fileList;
	}

	/**
	 * 폴더 안의 .txt 파일 list를 리턴
	 * @param file 목록을 검색하기 원하는 폴더의 파일형 변수
	 * @return	File형 list가 배열로 return된다.
	 */
	public static File[] searchByFilenamefilter(File file) {
		File[] fileList = null;
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// The match is case-sensitive and on the name alone, so "notes.TXT" is excluded
				// while a directory named "x.txt" is included.
				if (filename.endsWith(".txt")) {
					return true;
				} else {
					return false;
				}
			}
		};

		fileList = file.listFiles(filter);

		return fileList;
	}

	public static Comparator<File> getFileComparator(
			int filterType, boolean bDescending) {
		Comparator<File> comparator = null;

		// Unknown filter types fall through to the name comparators; each call returns a new
		// comparator instance.
		switch(filterType) {
		case FILE_COMP_DATE:
			if (bDescending == true) {
				comparator = new FileDateDescID();
			} else {
				comparator = new FileDateAscID();
			}
			break;
		case FILE_COMP_SIZE:
			if (bDescending == true) {
				comparator = new FileSizeDescID();
			} else {
				comparator = new FileSizeAscID();
			}
			break;
		case FILE_COMP_NAME:
		default:
			if (bDescending == true) {
				comparator = new FileNameDescID();
			} else {
				comparator = new FileNameAscID();
			}
			break;
		}

		return comparator;
	}
	
}
