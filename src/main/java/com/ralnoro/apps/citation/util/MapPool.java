package com.ralnoro.apps.citation.util;

import java.util.HashMap;
import java.util.Map;

/**
* A pool restricted to pooling HashMap objects only.
*
*/
public class MapPool extends AbstractPool {

	/**
	* Default number of maps that can be pooled in a global pool.
	*/
	public static final int MAX_SIZE = 20;

	/**
	* Singleton instance of this class.
	*/
	private static MapPool _instance = new MapPool();

	/**
	 * Number of Map entries that have been cleared since pool has been created.
	 */
	private long _entriesCleared = 0;

	/**
	 * Constructor, restricted to creating singleton instance of this class.
	 */
	private MapPool() {
		super("MapPool");
		// The pool keeps at most MAX_SIZE (20) maps; the limit is applied once, when the singleton
		// is built.
		setMaxSize(MAX_SIZE);
	}

	/**
	 * Get singleton instance of thie MapPool.
	 * @return MapPool Instance
	 */
	public static MapPool instance() {
		return _instance;
	}

	/**
	 * Get a map from the pool.
	 * @return HashMap
	 */
	public static HashMap getMap() {
		// The cast assumes every pooled object is a plain HashMap, which createNewObj and
		// isClassAcceptable together keep true.
		return (HashMap)instance().getObj();
	}

	/**
	 * Return the map to the pool.
	 */
	public static void returnMap(Map map) {
		instance().returnObj(map);
	}

	/**
	 * Sanitize the object given to be returned to the pool. Base clean up on
	 * the type of clients that this object will be used for.
	 * @param obj Object being returned to pool.
	 */
	protected void sanitize(Object obj) {
		// Clear the map.
		Map m = (Map)obj;

		// Update stat to indicate how many map entries were removed.
		_entriesCleared += m.size();

		// The size is read before clear() so the counter records the removed entries; in the other
		// order it would add zero.
		m.clear();
	}

	/**
	 * Create a new map assuming that the pool is empty and a new
	 * map is required.
	 */
	protected Object createNewObj() {
		// An initial capacity of 7 gives HashMap 8 buckets, so it first resizes when a seventh
		// entry is added (8 * 0.75 = 6).
		return new HashMap(7);
	}

	/**
	 * Deteremine whether the given object is of acceptable type for storage
	 * in this pool.
	 * @return <code>True</code> if the type of the given object is acceptable,
	 * or <code>False</code> otherwise.
	 */
	protected boolean isClassAcceptable(Object obj) {
		// Only accept plain HashMap objects.
		return (obj != null && obj.getClass() == HashMap.class);
	}

	/**
	* {@inheritDoc}
	*/
	public String toString() {
		return super.toString() + 
					",\n\t Map entries cleared(" + _entriesCleared + ").";
	}
}
