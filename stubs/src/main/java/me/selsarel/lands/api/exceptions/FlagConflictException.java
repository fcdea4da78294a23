// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.exceptions;

public class FlagConflictException extends RuntimeException {
    public FlagConflictException(String message) {
        super(message);
    }
}
