/*
 * Exposes a task's percent done, message and completion, and takes property-change listeners.
 */
package com.ralnoro.apps.citation.util;

import java.beans.PropertyChangeListener;

public interface ProgressMonitorInterface {

    void addPropertyChangeListener(PropertyChangeListener listener);

    int getPercentComplete();

    String getProgressMessage();

    boolean isComplete();
}
