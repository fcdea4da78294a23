// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.persistence;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public interface PersistentDataType<P,C> {
    public Class<P> getPrimitiveType();
    public Class<C> getComplexType();
    public P toPrimitive(C a0, PersistentDataAdapterContext a1);
    public C fromPrimitive(P a0, PersistentDataAdapterContext a1);
    PersistentDataType<Byte, Byte> BYTE = null;
    PersistentDataType<String, String> STRING = null;
}
