/*
 * Flag2 subtype that adds no methods of its own.
 */
package me.selsarel.chestprotect.core.api.protection.flag;

public interface Protection2 extends Flag2 {
}
