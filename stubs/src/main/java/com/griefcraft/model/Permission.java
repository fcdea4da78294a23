// Stand-in for LWC (no registry serves it): only the members the plug-in calls.
package com.griefcraft.model;

public class Permission {
    public enum Type { PLAYER, GROUP }

    private final Type type;
    private String name;

    public Permission(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }
}
