/*
 * Shared timing constants, all in milliseconds, plus a randomized delay of 26 to 32 minutes.
 */
package me.selsarel.chestprotect.core.defaults;

import java.util.Random;

public class Timing {
  public static final long TEN_MILLIS = 10, TWO_HUNDRED_MILLIS = 200, ONE_SECOND = 1000, TWO_SECONDS = 2000, SIX_HOURS = 21600000;

  public static long randomDelay() {
    // nextInt(7) gives 0 to 6, so the factor runs from 26 to 32; for example, 30 yields 1,800,000
    // ms.
    int randomDelay = 26 + new Random().nextInt(7);
    return 60000 * randomDelay;
  }
}
