package com.cyvotia.app383984.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link FilterInputStream} whose skip method keeps skipping until
 * {@code n} items are skipped or the wrapped stream skips nothing.
 */
public final class SkipFullyInputStream extends FilterInputStream {

	/**
	 * Constructor for SkipFullyInputStream.
	 * @param in - the wrapped {@code InputStream}
	 */
	public SkipFullyInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Skips up to {@code n} items, calling the wrapped stream repeatedly.
	 * @param n - number of items to be skipped
	 * @return - number of items really skipped
	 */
	@Override
	public final long skip(long n) throws IOException {
		// A zero or negative n never enters the loop and returns 0.
		long total = 0;

		while (total < n) {
			long cur = in.skip(n - total);

			// A zero skip ends the loop, so a stream at its end returns the partial total instead
			// of looping forever.
			if (cur == 0) {
				break;
			}

			total += cur;
		}

		return total;
	}
}
