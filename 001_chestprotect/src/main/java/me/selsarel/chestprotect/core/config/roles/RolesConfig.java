/*
 * Reads roles.yml and applies its settings to Role constants: per role, the flags it grants, the
 * other roles it may assign, and its display name. The available flags and roles come from the
 * integration hook, so nothing is applied when that hook is missing. Unknown role or flag names
 * are logged and skipped, and a role without a section keeps its current settings.
 */
package me.selsarel.chestprotect.core.config.roles;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import me.selsarel.chestprotect.config.ConfigMode;
import me.selsarel.chestprotect.config.YmlConfig;
import me.selsarel.chestprotect.core.api.protection.flag.Flag2;
import me.selsarel.chestprotect.core.api.protection.flag.Protection2;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.hooks.FlagSupplier;
import me.selsarel.chestprotect.core.trust.role.Role;
import me.selsarel.chestprotect.util.TextUtil;

import org.apache.commons.lang.WordUtils;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class RolesConfig extends YmlConfig {

    /**
     * The file is loaded as soon as the object is built, so the plugin and the integration hook
     * must already be set up.
     */
    public RolesConfig() {
        super(PluginCore.getInstance().getPlugin(), "roles");
        load();
    }

    @Override
    public ConfigMode getMode() {
        // NORMAL mode means load never injects entries here and only strips stale basic mode
        // notes.
        return ConfigMode.NORMAL;
    }

    @Override
    public void addEntries(ImmutableMap.Builder builder) {
    }

    @Override
    protected void applyConfig(FileConfiguration config) {
        FlagSupplier integration = PluginCore.getInstance().getIntegrationHook();

        if (integration == null) {
            PluginCore.getInstance().logWarning("SimpleWrapper not initialized for simple roles.");
            return;
        }

        // Role entries are also Flag2 values, so both arrays go into one lookup pool for name
        // matching.
        Flag2[] flags = integration.getFlags();
        Protection2[] roles = integration.getRoles();
        Collection<Flag2> available = new ArrayList<>();
        available.addAll(Arrays.asList(flags));
        available.addAll(Arrays.asList(roles));

        ConfigurationSection roleSection = config.getConfigurationSection("roles");

        if (roleSection != null) {

            for (String key : roleSection.getKeys(false)) {
                Role role;

                try {
                    // Keys are upper-cased before matching enum names, so "owner" and "Owner" both
                    // resolve.
                    role = Role.valueOf(TextUtil.toUpper(key));
                } catch (IllegalArgumentException ex) {
                    log(Level.WARNING, "Invalid role name: " + key);
                    continue;
                }

                ConfigurationSection innerSection = roleSection.getConfigurationSection(key);

                if (innerSection != null) {
                    Set<Flag2> flagList = new HashSet<>();
                    Set<Protection2> flags2 = new HashSet<>();
                    Object object = innerSection.get("flags");

                    // The text "all" grants every flag and every role. Any other text leaves both
                    // sets empty, and those empty sets are still applied below, which clears the
                    // role.
                    if (object instanceof String) {

                        if (((String) object).equalsIgnoreCase("all")) {
                            flagList.addAll(Arrays.asList(flags));
                            flags2.addAll(Arrays.asList(roles));
                        }
                    } else {
                        List<String> list = innerSection.getStringList("flags");

                        for (String flag : list) {
                            Flag2 found = null;

                            // The match ignores case and the first match in the pool wins, so
                            // flags are checked before roles.
                            for (Flag2 flag2 : available) {

                                if (flag2.getName().equalsIgnoreCase(flag)) {
                                    found = flag2;
                                    break;
                                }
                            }

                            if (found == null) {
                                log(Level.WARNING, "Invalid flag name: " + flag);
                            } else {
                                // Role flags are flags too, so they are told apart first.
                                if (found instanceof Protection2) {
                                    flags2.add((Protection2) found);
                                } else {
                                    flagList.add(found);
                                }
                            }
                        }
                    }

                    // Both sets replace the role's current ones rather than adding to them.
                    role.setFlags(flagList);
                    role.setAllowedRoles(flags2);

                    // Without a "name" key, the role's text is used with each word capitalized,
                    // e.g. OWNER gives Owner.
                    String displayName = innerSection.getString("name", WordUtils.capitalizeFully(role.toString()));
                    assert displayName != null;
                    role.setDisplayName(TextUtil.normalize(displayName));
                }
            }
        }
    }
}
