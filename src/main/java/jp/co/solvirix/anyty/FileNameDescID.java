/*
 * Orders files by name in reverse lexicographic order, so "b.png" sorts before "a.png".
 */
package jp.co.solvirix.anyty;

import java.io.File;
import java.util.Comparator;

class FileNameDescID implements Comparator<File> {
	/** 小さい場合-1、大きい場合1、同じ場合0 */
	@Override public int compare(File left, File right) {
		return right.getName().compareTo(left.getName());
	}
}
