/*
 * Orders files by last-modified time, oldest first; equal times compare as 0.
 */
package jp.co.solvirix.anyty;

import java.io.File;
import java.util.Comparator;

class FileDateAscID implements Comparator<File> {
	/** 小さい場合1、大きい場合-1、同じ場合0 */
	@Override public int compare(File left, File right) {
		return Long.signum(left.lastModified() - right.lastModified());
	}
}
