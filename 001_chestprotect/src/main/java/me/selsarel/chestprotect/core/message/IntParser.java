/*
 * Wraps a raw configuration string and reads it as an int, logging a warning and returning the
 * caller's default when the string is not a number.
 */
package me.selsarel.chestprotect.core.message;

import me.selsarel.chestprotect.core.PluginCore;

public class IntParser {

   private final String raw;

   public IntParser(String raw) {
      this.raw = raw;
   }

   /**
    * Example: "20" gives 20. "abc" or null gives def, because both throw NumberFormatException.
    */
   public int getIntOrDefault(int def) {
      try {
         return Integer.parseInt(raw);
      } catch (IllegalArgumentException e) {
         PluginCore.logWarning("[Messages] Invalid value: " + this.raw + " Expected: Number - THIS IS NOT A PLUGIN ISSUE.");
         return def;
      }
   }

   public String getRaw() {
      return this.raw;
   }

}
