// Stand-in for Residence (no registry serves it): only the members the plug-in calls.
package com.bekvon.bukkit.residence.containers;

public enum Flags { destroy, build, container, use, trusted }
