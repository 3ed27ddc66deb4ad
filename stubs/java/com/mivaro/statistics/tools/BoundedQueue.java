/* Stand-in for the statistics SDK's bounded queue (com.mivaro.statistics.tools), which no registry serves. */
package com.mivaro.statistics.tools;

import java.util.concurrent.LinkedBlockingDeque;

/** A queue that drops its oldest entry when a new one comes in at capacity. */
public class BoundedQueue<E> extends LinkedBlockingDeque<E> {

    public BoundedQueue(int capacity) {
        super(capacity);
    }

    @Override
    public synchronized boolean add(E e) {
        while (!offerLast(e)) {
            pollFirst();
        }
        return true;
    }
}
