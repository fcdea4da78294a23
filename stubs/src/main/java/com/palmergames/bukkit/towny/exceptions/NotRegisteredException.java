// Stand-in for Towny (no registry serves it): only the members the plug-in calls.
package com.palmergames.bukkit.towny.exceptions;

public class NotRegisteredException extends Exception {
    public NotRegisteredException(String message) {
        super(message);
    }
}
