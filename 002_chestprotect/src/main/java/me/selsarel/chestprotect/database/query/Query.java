/*
 * Contract for a query. It supplies SQL text and a cache name, turns a DataRecord into a result
 * that may be null, and takes a context and a result through setContext and update.
 */
package me.selsarel.chestprotect.database.query;

import me.selsarel.chestprotect.database.result.DataRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Query {

    public abstract void setContext(@NotNull Object context);

    public abstract long getTimeMillis();

    @NotNull
    public abstract String getSql();

    @Nullable
    public abstract Object execute(@NotNull DataRecord record);

    @NotNull
    public abstract String getCacheName();

    public abstract void update(@NotNull Object result);
}
