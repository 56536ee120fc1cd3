/*
 * Log screen contract: showLogs takes the sorted entries; pause, resume and flush come through
 * LifecycleListener.
 */
package com.garrora.module_debugtool.view;

import com.garrora.lib_common.log.listener.LifecycleListener;
import com.garrora.module_debugtool.LogEntry;

import java.util.List;

public interface LogView extends LifecycleListener {
    void showLogs(List<LogEntry> entries);
}
