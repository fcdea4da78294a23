package me.selsarel.chestprotect.data.query;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * A data source that is loaded asynchronously. getData is meant for use after isLoaded returns
 * true.
 */
public interface Storage {
    
    boolean isLoaded();

    CompletableFuture loadAsync();

    Map getData();

    /**
     * Loads the data and completes with its pages.
     */
    CompletableFuture<Map> getPages();
}
