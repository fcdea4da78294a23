// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.land;

import java.util.UUID;

import me.selsarel.lands.api.blockworks.BoundingBox;

public class LandArea extends Area {
    private final BoundingBox box;

    public LandArea(UUID owner, BoundingBox box) {
        super(owner);
        this.box = box;
    }

    public BoundingBox getBoundingBox() {
        return box;
    }
}
