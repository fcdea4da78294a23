// Stand-in for LWC (no registry serves it): only the members the plug-in calls.
package com.griefcraft.sql;

import java.util.ArrayList;
import java.util.List;

import com.griefcraft.model.Protection;

public class PhysDB {
    public final List<Protection> protections = new ArrayList<>();

    public List<Protection> loadProtections() {
        return new ArrayList<>(protections);
    }
}
