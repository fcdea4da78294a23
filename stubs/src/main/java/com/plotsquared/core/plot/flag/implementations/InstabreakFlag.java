// Stand-in for PlotSquared (no registry serves it in a usable form here): only the members the plug-in calls.
package com.plotsquared.core.plot.flag.implementations;

public final class InstabreakFlag {
    private InstabreakFlag() {
    }
}
