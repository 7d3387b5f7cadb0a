package com.ixrara.liverecorder.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide bus: each posted number goes to every registered listener, on the posting thread.
 */
public class EventBus {

    private static EventBus instance;
    private final List<RecorderEventListener> listeners = new ArrayList<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(RecorderEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(RecorderEventListener listener) {
        listeners.remove(listener);
    }

    public void post(int event) {
        // A copy, so a listener may unregister while the event is delivered.
        List<RecorderEventListener> receivers;
        synchronized (this) {
            receivers = new ArrayList<>(listeners);
        }
        for (RecorderEventListener listener : receivers) {
            listener.onRecorderEvent(event);
        }
    }
}
