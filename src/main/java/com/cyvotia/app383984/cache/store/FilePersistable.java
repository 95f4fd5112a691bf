/*
 * Writes an object's toMap pairs as lines of encoded key, a colon and encoded value, and reads
 * them back into a map for fromMap. Subclasses supply the streams through openOutput and
 * openInput. Both methods close their stream in finally blocks and pass IOExceptions to the
 * caller.
 */
package com.cyvotia.app383984.cache.store;

import android.content.Context;

import com.cyvotia.app383984.util.ByteCoder;
import com.cyvotia.app383984.util.StreamUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {

	protected abstract OutputStream openOutput(Context context)
			throws FileNotFoundException;

	protected abstract InputStream openInput(Context context)
			throws FileNotFoundException;

	public boolean restoreFromFile(Context c) throws IOException {
		InputStream in = null;
		try {
			in = openInput(c);
			if (in == null) {
				return false;
			}
			Map map = new HashMap();
			String[] lines = StreamUtils.readLines(in, "UTF-8");
			for (String line : lines) {
				// Each line must contain a colon, because parts[1] throws on a line without one
				// and the exception leaves this method.
				String[] parts = line.split(":");
				map.put(ByteCoder.decodeToString(parts[0]),
						ByteCoder.decodeToString(parts[1]));
			}
			fromMap(map);

			// A keyless file still reaches fromMap, with an empty map.
			return true;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public boolean writeToFile(Context c) throws IOException {
		OutputStream out = null;
		try {
			out = openOutput(c);
			Map map = toMap();
			for (String key : (Set<String>) map.keySet()) {
				String val = (String) map.get(key);

				// Pairs with a null value are left out entirely, so fromMap later finds no key for
				// them instead of a null.
				if (val != null) {
					out.write(ByteCoder.encodeToBytes(key.getBytes()));
					out.write(":".getBytes());

					out.write(ByteCoder.encodeToBytes(val.getBytes()));
					out.write("\n".getBytes());
				}
			}
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}
		// The method either returns true or throws, and it never returns false.
		return true;
	}
	
}
