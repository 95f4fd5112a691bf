/*
 * Saves every entry of a Cache into one file and rebuilds the cache from it, one line per entry,
 * gzip-compressed because compressed is true. Each line holds the entry's class name and its toMap
 * pairs, with each piece encoded by ByteCoder. load recreates each object by reflection, fills it
 * with fromMap and puts it under its getKey. Subclasses choose the directory through getDirectory,
 * and the file name comes from the constructor.
 */
package com.cyvotia.app383984.cache.store;

import android.content.Context;

import com.cyvotia.app383984.util.ByteCoder;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.cache.Cache;
import com.cyvotia.app383984.cache.CacheItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class CacheStore {
	private String fileName;

	private final String classSeparator = "|";

	private final String keyValueSeparator = ":";

	private final String pairSeparator = ",";

	private boolean compressed = true;

	public CacheStore(String name) {
		fileName = name;
	}

	public abstract File getDirectory(Context context);

	public final void load(Context c, Cache cache) throws IOException,
			ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		// The cache is cleared first, so a missing or empty store file leaves it empty.
		cache.clear();
		String cacheName = getDirectory(c).getAbsolutePath()
				+ System.getProperty("file.separator") + fileName;
		File cacheFile = new File(cacheName);
		if (cacheFile.exists()) {
			if (cacheFile.length() > 0) {
				InputStream in = null;
				boolean corrupt = false;
				try {

					in = new FileInputStream(cacheFile);
					if (compressed) {
						in = new GZIPInputStream(in);
					}

					InputStreamReader inReader = new InputStreamReader(in);
					BufferedReader reader = new BufferedReader(inReader);

					String line = reader.readLine();
					Map map = new HashMap();
					// Reading stops at end of file or at the first blank line, and any lines after
					// a blank one are ignored.
					while ((line != null) && (line.trim().length() > 0)) {
						map.clear();
						// split takes a regular expression and | is a regex operator, so it is
						// escaped. Unescaped, the line would be split between every character.
						String[] entryParts = line.split("\\"
								+ classSeparator);
						// The stored class must have a no-argument constructor that newInstance
						// can reach, and it must implement both MapSerializable and CacheItem, or
						// the casts below fail.
						Class entryClass = Class.forName(new String(
								ByteCoder
										.decode(entryParts[0])));

						MapSerializable obj = (MapSerializable) entryClass
								.newInstance();

						String[] pairs = entryParts[1].split("\\"
								+ pairSeparator);
						if (pairs.length > 0) {
							for (int i = 0; i < pairs.length; ++i) {
								// A null value was saved as nothing after the colon, which split
								// drops, and is read back as null.
								String[] pairParts = pairs[i]
										.split("\\" + keyValueSeparator);
								map
										.put(
												new String(
														ByteCoder
																.decode(pairParts[0])),
												pairParts.length < 2 ? null : new String(
														ByteCoder
																.decode(pairParts[1])));

							}
							obj.fromMap(map);
						}

						cache.put(((CacheItem) obj).getKey(), (CacheItem) obj);
						line = reader.readLine();
					}
				} catch (Exception ex) {
					// Any failure marks the file corrupt and is rethrown. Entries put into the
					// cache before the failure stay there, and the finally block deletes the file
					// after closing the stream.
					corrupt = true;
					throw ex;
				} finally {
					if (in != null) {
						in.close();
					}
					if (corrupt) {
						//try to purge a corrupt cache
						LogService.getLogger()
								.warn("Possible cache file corruption, purging cache");
						cacheFile.delete();
					}
				}
			}
		}
	}

	/**
	 * Synchronized so that two saves on one store do not swap the same store and temp files at the
	 * same time.
	 */
	public final synchronized void save(Context c, Cache cache)
			throws IOException {
		File tmpFile = null;
		File storeFile = null;
		OutputStream out = null;
		Set keys = cache.getKeys();
		String cacheName = getDirectory(c).getAbsolutePath()
				+ System.getProperty("file.separator") + this.fileName;
		String tmpCacheName = cacheName + "_tmp";
		try {
			storeFile = new File(cacheName);
			// The old file is moved aside instead of being overwritten, so a failed write can put
			// it back. A temp file left over from an earlier save is deleted first.
			if (storeFile.exists()) {
				tmpFile = new File(tmpCacheName);
				// kick off the old cache file to a tmp file
				if (tmpFile.exists()) {
					if (!tmpFile.delete()) {
						throw new IOException("Could not delete temp file ["
								+ tmpCacheName + "]");
					}
				}
				if (!storeFile.renameTo(tmpFile)) {
					throw new IOException("Could not rename store file ["
							+ cacheName + "] to temp file [" + tmpCacheName
							+ "]");
				}
			}
			// An old store file now exists only as the temp copy.
			out = new FileOutputStream(storeFile);
			if (compressed) {
				// A gzip stream is completed only when it is closed, so the file is whole only
				// after the close in the finally block.
				out = new GZIPOutputStream(out);
			}
			StringBuilder sb = new StringBuilder();
			for (Object obj : keys) {
				MapSerializable mappable = (MapSerializable)cache.get((Comparable)obj);
				if ((mappable != null) && (mappable instanceof MapSerializable)) {
					Map map = mappable.toMap();
					Set keySet = map.keySet();

					// For example, an entry of class a.B with pairs url=u and result=1 becomes
					// E(a.B)|E(url):E(u),E(result):E(1), where E is ByteCoder.encodeToString. The
					// pairs follow the map's key order.
					sb.append(ByteCoder.encodeToString(mappable.getClass()
							.getName().getBytes()));
					sb.append(classSeparator);
					Iterator it = keySet.iterator();
					int pairCount = 0;
					while (it.hasNext()) {
						String key = (String) it.next();
						if (pairCount > 0) {
							sb.append(pairSeparator);
						}
						// Map values must be Strings, and a null value writes only the key and the
						// colon.
						String val = (String) map.get(key);
						sb.append(ByteCoder.encodeToString(key.getBytes()));
						sb.append(keyValueSeparator);
						if (val != null) {
							sb.append(ByteCoder.encodeToString(val.getBytes()));
						}
						++pairCount;
					}
					out.write(sb.toString().getBytes());
					out.write(System.getProperty("line.separator").getBytes());
				}
				// The builder is reused for each entry, so it is emptied even when an entry was
				// skipped as null.
				sb.delete(0, sb.length());
			}
			out.flush();
		} catch (IOException ex) {
			// if the temp file exists, then move it back in over the partly
			// written store file
			if ((tmpFile != null) && (storeFile != null)) {
				// A partial store file is deleted before the old copy is renamed back. If that
				// delete fails, the old copy stays a temp file and is removed in the finally
				// block.
				if (tmpFile.exists() && (!storeFile.exists() || storeFile.delete())) {
					tmpFile.renameTo(storeFile);
				}
			}
			throw ex;
		} finally {
			if (out != null) {
				out.close();
			}
			// remove any leftover temp file
			if (tmpFile != null && tmpFile.exists()) {
				tmpFile.delete();
			}
		}
	}
}
