/*
 * Reuses the whole Paper implementation and only reports a different server type and name.
 */
package me.selsarel.chestprotect.server;

public class ShreddedPaperPlatform extends PaperPlatform {

    @Override
    public ServerType getServerType() {
        return ServerType.SHREDDEDPAPER;
    }

    @Override
    public String getName() {
        return "ShreddedPaper";
    }
}
