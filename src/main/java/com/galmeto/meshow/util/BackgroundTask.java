/*
 * Base for units of work that TaskQueueThread runs through execute.
 */
package com.galmeto.meshow.util;

public abstract class BackgroundTask {
    private boolean cancelled = false;
    
    public abstract void execute();
}
