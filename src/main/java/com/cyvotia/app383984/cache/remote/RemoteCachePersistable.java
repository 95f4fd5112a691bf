/*
 * Provides a cache entry that is keyed and named by its url and loads itself. load asks the
 * subclass for a cache state and, for the matching states, fetches from the provider through
 * loadRemote. loadRemote calls loadFromProvider only while the network monitor reports CONNECTED.
 * The result, url and last provider load time are saved through toMap and fromMap, and attempts
 * are counted for QueuedCache's retry limit.
 */
package com.cyvotia.app383984.cache.remote;

import android.content.Context;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.util.Md5Hasher;
import com.cyvotia.app383984.services.ConnectionState;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.cache.load.Loadable;
import com.cyvotia.app383984.cache.store.AndroidCachePersistable;
import com.cyvotia.app383984.callback.ResultCallback;
import com.cyvotia.app383984.network.UrlSource;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable
		implements Loadable, UrlSource {

	protected String url;

	/**
	 * 0x1111111 & 0x11000000 gives 0x1000000, so QueuedCache's check queues a new entry without
	 * looking at its attempts.
	 */
	private int result = 0x1111111;

	private int attempts = 0;

	/**
	 * Stays -1 until a provider load returns a code whose masked bits equal 0x1000000.
	 */
	private long lastLoadTime = -1L;

	@Override
	public final Comparable getKey() {
		return url;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	public final void setUrl(String u) {
		url = u;
	}

	@Override
	public final int getResult() {
		return result;
	}

	@Override
	public final void setResult(int r) {
		result = r;
	}

	@Override
	public final String getFileName() {
		return Md5Hasher.md5(url);
	}

	@Override
	public final void fromMap(Map map) {
		// fromMap reads the keys that toMap writes, and a missing result or time throws
		// NumberFormatException. The attempts count is not stored, so a rebuilt entry starts again
		// at 0.
		result = Integer.parseInt((String) map.get("result"));
		lastLoadTime = Long.parseLong((String) map
				.get("lastTimeLoadedFromProvider"));

		url = (String) map.get("url");
	}

	@Override
	public final Map toMap() {
		Map map = new HashMap();
		map.put("result", String.valueOf(result));
		map.put("url", url);
		map.put("lastTimeLoadedFromProvider", String
				.valueOf(lastLoadTime));
		return map;
	}

	@Override
	public final int load(Context c, ResultCallback callback) {
		int cacheState = getCacheState(c);

		// For example, if the provider step returns the code 268439824 (0x10001110) used when not
		// connected, masking gives 0x10000000 rather than 0x1000000, so lastLoadTime is left as it
		// was.
		if ((cacheState & 0x11000000) == 0x10000000) {
			cacheState = loadRemote(c, callback);
			if ((cacheState & 0x11000000) == 0x1000000) {
				lastLoadTime = System.currentTimeMillis();
			}
		} else if (cacheState == 256) {
			LogService.getLogger()
					.info(
							url
									+ " has expired, force load from provider...");
			int remoteState = loadRemote(c, callback);
			if ((remoteState & 0x11000000) == 0x1000000) {
				lastLoadTime = System.currentTimeMillis();
				return remoteState;
			}
		}

		return cacheState;
	}

	private int loadRemote(Context c, ResultCallback callback) {
		if (AppManager.getInstance().getNetworkMonitor().getState().equals(
				ConnectionState.CONNECTED)) {
			return loadFromProvider(c, callback);
		}
		// This code is returned without calling loadFromProvider, so a subclass never fetches
		// while the monitor reports any other state.
		return 268439824;
	}

	@Override
	public final boolean restoreFromFile(Context c) {
		// Returns true without reading the file, so loadFromFile is true for every such entry.
		return true;
	}

	@Override
	public final int getAttempts() {
		return attempts;
	}

	@Override
	public final void incrementAttempts() {
		attempts++;
	}

	protected abstract int loadFromProvider(Context context, ResultCallback callback);

	protected abstract int getCacheState(Context context);
}
