package me.selsarel.chestprotect.api.framework.holder;

/**
 * Something stored in its own SQL table.
 */
public interface SQLNameable {
    /**
     * The table that holds this object's rows.
     */
    String getTableName();

    /**
     * The name a union query reports its rows under.
     */
    String getName();
}
