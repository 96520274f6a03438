/*
 * Static close helper; only IOException is swallowed, and an unchecked exception from close still
 * reaches the caller.
 */
package com.km.blurphotolikedslr.util;

import java.io.Closeable;
import java.io.IOException;

public class Util {
	/**
	 * Closes c, if any, and ignores a failure to close.
	 */
	public static void closeSilently(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// nothing more can be done
		}
	}
}
