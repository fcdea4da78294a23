// Stand-in support: what the example host calls on a stand-in plug-in for the `stand PLUGIN ARGS...` line.
package standin;

public interface StandIn {
    /** Runs one action line on the stand-in's state; returns what to print (may be empty). */
    String run(String[] args);
}
