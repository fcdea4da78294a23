// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package io.papermc.paper.threadedregions.scheduler;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public interface ScheduledTask {
    public io.papermc.paper.threadedregions.scheduler.ScheduledTask.CancelledState cancel();
    public enum CancelledState { CANCELLED_BY_CALLER, CANCELLED_ALREADY, RUNNING, ALREADY_EXECUTED, NEXT_RUNS_CANCELLED, NEXT_RUNS_CANCELLED_ALREADY }
}
