// Stand-in for Mojang's authlib (served by no public registry): a named profile property (e.g. "textures").
package com.mojang.authlib.properties;

import java.util.Objects;

public class Property {
    private final String name, value;

    public Property(String name, String value) { this.name = name; this.value = value; }

    public String getName() { return name; }
    public String getValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof Property p && p.name.equals(name) && Objects.equals(p.value, value); }
    @Override public int hashCode() { return Objects.hash(name, value); }
}
