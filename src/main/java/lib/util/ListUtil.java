/*
 * Provides null-or-empty checks for lists and arrays, and copies an array into a new ArrayList.
 */
package lib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 列表辅助类
 */
public class ListUtil {

	public static boolean isEmptyOrNull(List list) {
		if (list == null) {
			return true;
		}
		return list.size() == 0;

	}

	public static <T> boolean isEmptyOrNull(T[] arr) {
		if (arr == null)
			return true;
		return arr.length == 0;
	}

	public static <T> ArrayList<T> toList(T[] arr) {
		if (arr == null)
			return null;
		// A null array and an empty array both give null rather than an empty list, so callers
		// must check the result.
		if (arr.length == 0)
			return null;
		
		ArrayList<T> list = new ArrayList<T>();
		for (T t : arr) {
			list.add(t);
		}
		return list;
	}
}
