/*
 * Process-wide observer hub for share events, built on java.util.Observable. publish marks the
 * state as changed before notifying, because Observable calls its observers only while the changed
 * flag is set and clears the flag afterwards. Observers run on the thread that calls publish.
 */
package com.garrora.lib_share.notify;

import java.util.Observable;
import java.util.Observer;

public class ShareEventBus extends Observable {

    private static ShareEventBus instance = new ShareEventBus();

    public static ShareEventBus getInstance() {
        return instance;
    }

    private ShareEventBus() {
    }

    public void unregisterObserver(Observer observer) {
        deleteObserver(observer);
    }

    public void registerObserver(Observer observer) {
        addObserver(observer);
    }

    public void publish(ShareEvent message) {
        setChanged();
        notifyObservers(message);
    }
}
