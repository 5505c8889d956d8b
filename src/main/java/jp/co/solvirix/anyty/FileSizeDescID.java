/*
 * Orders files by length in bytes, largest first; equal sizes compare as 0.
 */
package jp.co.solvirix.anyty;

import java.io.File;
import java.util.Comparator;

class FileSizeDescID implements Comparator<File> {
	/** 小さい場合-1、大きい場合1、同じ場合0 */
	@Override public int compare(File left, File right) {
		return Long.signum(right.length() - left.length());
	}
}
