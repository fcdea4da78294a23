package me.selsarel.chestprotect.core.util.version;

/**
 * Receives the failure of the start-up report.
 */
public interface VersionHandler {

    /**
     * VersionInfo implements this by logging one info line.
     */
    void handleFailure();
}
