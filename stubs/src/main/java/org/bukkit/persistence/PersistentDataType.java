// Stand-in for the Minecraft server API (no registry serves a server): how a value is stored in a PersistentDataContainer.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    Class<P> getPrimitiveType();
    Class<C> getComplexType();
    P toPrimitive(C complex, PersistentDataAdapterContext context);
    C fromPrimitive(P primitive, PersistentDataAdapterContext context);

    /**
     * Only BYTE and STRING are declared here; Bukkit's interface also has INTEGER, LONG, DOUBLE
     * and other types.
     */
    PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> type;
        PrimitivePersistentDataType(Class<P> type) { this.type = type; }
        public Class<P> getPrimitiveType() { return type; }
        public Class<P> getComplexType() { return type; }
        public P toPrimitive(P value, PersistentDataAdapterContext context) { return value; }
        public P fromPrimitive(P value, PersistentDataAdapterContext context) { return value; }
    }
}
