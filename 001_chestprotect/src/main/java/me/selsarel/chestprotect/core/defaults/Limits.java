/*
 * Shared default limit of 16 for other code to read.
 */
package me.selsarel.chestprotect.core.defaults;

public class Limits {
  public static final int DEFAULT_LIMIT = 16;
}
