package com.cyvotia.app383984.cache.store;

import java.util.Map;

/**
 * Interface for an object that can be built from a Map
 * or build itself out into a Map
 *
 */
public interface MapSerializable {

	/**
	 * Extract key/value data out of the Map into local
	 * state variables/objects
	 */
	public void fromMap(Map map);
	
	/**
	 * Build a Map of key/value data from local state 
	 * variables/objects
	 */
	public Map toMap();
}
