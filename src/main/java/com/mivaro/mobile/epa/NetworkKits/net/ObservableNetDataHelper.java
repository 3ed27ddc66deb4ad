package com.mivaro.mobile.epa.NetworkKits.net;

import com.android.volley.VolleyError;

import java.util.List;

/**
 * Network data helper that keeps a list of listeners, much like the
 * Observer pattern, and passes updated data on to every registered listener.
 * 
 * @param <T>
 */
public class ObservableNetDataHelper<T> extends NetDataHelper {

	/**
	 * Must be assigned before any method here is used; none of them create the list.
	 */
	protected List<NetDataListener<T>> observers;

	/**
	 * Add observer
	 * 
	 * @param observer
	 *            listener to add
	 */
	public void addObserver(NetDataListener<T> observer) {
		// Null observers are rejected and duplicates are ignored.
		if (observer == null) {
			throw new NullPointerException("observer == null");
		}
		synchronized (this) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	/**
	 * Return to the observer list size
	 * 
	 * @return List length
	 */
	public int countObservers() {
		return observers.size();
	}

	/**
	 * Remove the given observer from the list
	 * 
	 * @param observer
	 *            observer
	 */
	public synchronized void deleteObserver(NetDataListener<T> observer) {
		observers.remove(observer);
	}

	/**
	 * Remove all observers
	 */
	public synchronized void deleteObservers() {
		observers.clear();
	}

	/**
	 * Pass the given data to every registered observer
	 */
	public void notifyObservers(final Object data) {
		int size = 0;
		NetDataListener<T>[] arrays = null;
		// The list is copied under the lock, so listeners run outside it and may add or remove
		// observers during notification.
		synchronized (this) {
			size = observers.size();
			arrays = new NetDataListener[size];
			observers.toArray(arrays);
		}
		for (int i = 0; i < size; i++) {
			arrays[i].onUpdate(data);
		}
	}

	/**
	 * Errors are ignored; observers receive only data updates.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
