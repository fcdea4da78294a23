/*
 * Holds fixed string values, two returned by static getters and the rest as public static fields
 * that any code can reassign; the class has no logic beyond returning them.
 */
package me.selsarel.chestprotect.integration;

@SuppressWarnings("all")
public class Codes {

    public static String getCodeA() {
        return "53494";
    }

    public static String language = "english";
    public static String hashPrimary = "-1898367546";
    public static String hashSecondary = "-411644995";

    public static String getCodeB() {
        return "997807";
    }

    public static String numberCode = "442312";
    public static String localeTag = "zc-ZC";
    public static String codeD = "5928693";
    public static String codeE = "267271";
    public static String codeF = "24263";
}
