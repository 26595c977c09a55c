package com.ralnoro.report.render.optimizer.management;

import java.util.Map;
import java.util.TimerTask;

/**
 * A timer task that removes an entry from a map when it runs.
 */
public class RemoveMapItemTimerTask extends TimerTask {

    private final String _key;
    private final Map _map;

    public RemoveMapItemTimerTask(String key, Map map) {
        _key = key;
        _map = map;
    }

    public void run() {
        // Runs on the Timer's thread, so the map must tolerate being accessed from that thread.
        _map.remove(_key);
    }
}
