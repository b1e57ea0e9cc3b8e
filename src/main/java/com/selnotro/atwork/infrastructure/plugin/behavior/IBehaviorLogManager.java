package com.selnotro.atwork.infrastructure.plugin.behavior;

import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;

/**
 * Records what the user does (visits and clicks) for the behaviour log.
 */
public interface IBehaviorLogManager {

    void logVisitBehavior(LogItem logItem);

    void logInstantBehavior(LogItem logItem, boolean highPriority);

    void logLeaveBehavior(String logItemKey);
}
