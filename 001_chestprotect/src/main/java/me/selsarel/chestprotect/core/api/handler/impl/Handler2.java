/*
 * Sub-interface of Handler that declares no members of its own.
 */
package me.selsarel.chestprotect.core.api.handler.impl;

import me.selsarel.chestprotect.core.api.handler.Handler;

public interface Handler2 extends Handler {
}
