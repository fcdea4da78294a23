package me.selsarel.chestprotect.core.util.version;

/**
 * Colour translation for servers without hex colours.
 */
public class VersionedMessage extends VersionInfo {

    /**
     * Adds nothing, so "{#RRGGBB}" stays as plain text on these servers.
     */
    public VersionedMessage(ServerVersion version) {
        super(version);
    }
}
