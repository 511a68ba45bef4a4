/*
 * Holds listeners of the parameter type in an ArrayList, in insertion order and with duplicates
 * allowed. Every method locks the instance, and subclasses share the protected list under that
 * lock.
 */
package com.obsanor.event;

import java.util.ArrayList;

public class EventListenerManager<TEventEventListener> {

    protected ArrayList<TEventEventListener> mListeners = new ArrayList<TEventEventListener>();

    /*
     * Event Listener Manager methods
     */
    public synchronized void addEventListener(TEventEventListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeEventListener(TEventEventListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void removeLastEventListener() {
        // An empty list gives -1 here, so nothing is removed.
        int index = getLastIndex();
        if (index >= 0) {
            mListeners.remove(index);
        }
    }

    public synchronized void removeAll() {
        mListeners.clear();
    }

    protected synchronized int getLastIndex() {
        return (mListeners.size() - 1);
    }
}
