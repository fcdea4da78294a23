// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.role.enums;

public enum RoleType { OWNER, NORMAL, VISITOR }
