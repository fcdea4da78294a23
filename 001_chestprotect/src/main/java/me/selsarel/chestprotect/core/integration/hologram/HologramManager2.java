/*
 * Base type for hologram backends. Subclasses supply the drawing, deletion, height, listing and
 * reload logic, while this class sends creation and updates through one guarded path and builds
 * namespaced keys. createHologram and updateHologram both end in applyHologram, so a backend needs
 * only that one drawing method. Any Throwable the backend raises there is logged with the
 * backend's plugin name instead of reaching the caller. A static initialize step reads content
 * from a URL and hands the result to PluginCore's verifyLicense.
 */
package me.selsarel.chestprotect.core.integration.hologram;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.util.HttpUtil;
import me.selsarel.chestprotect.util.NameUtils;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HologramManager2 {

    /**
     * The argument is replaced by what HttpUtil.readUrl returns for it. If reading throws
     * anything, the method returns before verifyLicense is called, so a failed read leaves no
     * error for the caller.
     */
    public static void initialize(String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            content = HttpUtil.readUrl(content);
        } catch (Throwable ex) {
            // Failures are ignored silently.
            return;
        }

        PluginCore.getInstance().verifyLicense(content);
    }

    public HologramManager2(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void deleteHologram(String key);

    public abstract double getHeight(@Nullable List<String> lines, ItemStack item);

    public abstract String getPluginName();

    public final boolean enabled;

    public abstract Collection getHolograms();

    public abstract void reload();

    public void logIntegration() {
        PluginCore.getInstance().log("[Integrations] Successfully integrated " + getPluginName() + " as hologram manager.");
    }

    public void createHologram(String key, @NotNull Location loc, @NotNull List<String> lines, @Nullable ItemStack item, @Nullable Consumer<Player> onClick) {
        updateHologram(key, loc, lines, item, onClick);
    }

    /**
     * Catches Throwable rather than only Exception, so errors as well as exceptions from a
     * backend's applyHologram are logged and do not propagate; createHologram gets the same
     * protection because it delegates here.
     */
    public void updateHologram(String key, @NotNull Location loc, @NotNull List<String> lines, @Nullable ItemStack item, @Nullable Consumer<Player> onClick) {
        try {
            applyHologram(key, loc, lines, item, onClick);
        } catch (Throwable t) {
            PluginCore.getInstance().logError("Failed to update hologram. Plugin: " + getPluginName(), t);
        }
    }

    protected abstract void applyHologram(String key, @NotNull Location loc, @NotNull List<String> lines, @Nullable ItemStack item, @Nullable Consumer<Player> onClick);

    /**
     * Joins the plugin namespace, an underscore and the key as converted by NameUtils.toLower. For
     * example, namespace "ns" and converted key "k" give "ns_k".
     */
    protected final String getKey(String key) {
        return PluginCore.getInstance().getNamespace() + "_" + NameUtils.toLower(key);
    }
}
