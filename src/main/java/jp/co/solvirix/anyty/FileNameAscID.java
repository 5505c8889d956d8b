package jp.co.solvirix.anyty;

import java.io.File;
import java.util.Comparator;

/**
 * Orders by name in case-sensitive String order, so "a" precedes "b".
 */
class FileNameAscID implements Comparator<File> {
	/** 小さい場合-1、大きい場合1、同じ場合0 */
	@Override public int compare(File left, File right) {
		return left.getName().compareTo(right.getName());
	}
}
