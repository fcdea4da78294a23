/*
 * Cancellable task that can also run asynchronously, returning a raw CompletableFuture.
 */
package me.selsarel.chestprotect.core.api.task.base;

import java.util.concurrent.CompletableFuture;

public interface AsyncTask extends Task {

    CompletableFuture executeAsync();
}
