/*
 * Orders files by length in bytes, smallest first; equal sizes compare as 0.
 */
package jp.co.solvirix.anyty;

import java.io.File;
import java.util.Comparator;

class FileSizeAscID implements Comparator<File> {
	/** 小さい場合1、大きい場合-1、同じ場合0 */
	@Override public int compare(File left, File right) {
		return Long.signum(left.length() - right.length());
	}
}
