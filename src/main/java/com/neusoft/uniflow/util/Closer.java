package com.neusoft.uniflow.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, readers and writers in finally blocks.
 */
public class Closer {

	/**
	 * Closes quietly: null is skipped and a failure to close is ignored, so the error that
	 * brought the caller to its finally block is the one that propagates.
	 */
	public static void close(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
			// nothing more can be done with a stream that does not close
		}
	}
}
