package com.mivaro.f.a.b.model;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 
 * Model Load Tracker, track current being loaded body and flag load state.
 * 
 *
 * <pre>
 */
public abstract class LoadTracker {

    /**
     * Load Status FLAG Collection.
     */
	protected Map<String, Boolean> flags = null;
	
	
	/**
	 * flags must be created before initDefaults runs, because subclasses fill it there.
	 */
	public LoadTracker() {
		this.flags = new HashMap<String, Boolean>();
		initDefaults();
	}
	
	/**
	 * that is a inner policy for set defaults.
	 */
	protected abstract void initDefaults();
	
	/**
	 * mark Object's a nonOWN Field is loaded already.
	 * @param pFieldName  field, eg. "quick_view_book_id".
	 * @return  is this marking succeed.
	 */
	public final boolean markLoaded(String pFieldName) {
		final boolean result;
		// Returns true only on the first marking of a registered key. Unknown keys and repeat
		// marks return false and change nothing.
		if(flags.containsKey(pFieldName) && !flags.get(pFieldName)) {
			flags.put(pFieldName, true);
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * whether a model/ob is totally loaded already.
	 * 
	 * @return given Object's model/ob is totally loaded already especially to it's all nonOWN Field.
	 */
	public final boolean allLoaded() {
		boolean result;
		// A tracker with no registered flags never counts as loaded.
		if(flags == null || flags.size() == 0) {
			result = false;
		} else {
			result = true;
			for(Boolean flag : flags.values()) {
				result &= flag;
			}
		}
		return result;
	}
}
