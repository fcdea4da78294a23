/*
 * Maps each UntrustResponse ordinal to a case number: FAILURE_UNTRUSTED gets 1, every other
 * constant 0, and a constant missing at runtime is skipped.
 */
package me.selsarel.chestprotect.protection;

import me.selsarel.chestprotect.api.protection.enums.UntrustResponse;

class UntrustResponseSwitchMap {

    static final int[] $SwitchMap$me$selsarel$chestprotect$api$protection$enums$UntrustResponse = new int[UntrustResponse.values().length];

    static {
        try {
            $SwitchMap$me$selsarel$chestprotect$api$protection$enums$UntrustResponse[UntrustResponse.FAILURE_UNTRUSTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
