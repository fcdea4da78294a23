/*
 * Builds GUI menus from a configuration file by overriding the loading hooks of Menu: loadItems,
 * createMenu, loadItemSection and finishLoading. The "common" section becomes a ToggleItem whose
 * items, and whose size when a group sets none, are copied into each other group built by
 * createGroup while commonMenu is set. finishLoading fills case-insensitive maps of "physical" and
 * "additional" elements and registers "skull" entries. createItem turns one item section into a
 * MenuEntry, taking name, lore, material, model data, amount and enchanted state from an optional
 * clone entry when the section omits them. The protected reload clears the two element maps before
 * delegating, so lookups only reflect the latest load.
 */
package me.selsarel.chestprotect.gui.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.heads.ItemUtil;
import me.selsarel.chestprotect.lib.heads.form.EnchantLevel;
import me.selsarel.chestprotect.gui.menu.MenuEntry;
import me.selsarel.chestprotect.gui.menu.LoadMode;
import me.selsarel.chestprotect.gui.menu.AbstractCommandExecutor;
import me.selsarel.chestprotect.gui.menu.Menu;
import me.selsarel.chestprotect.lib.heads.form.element.ElementType;
import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;
import me.selsarel.chestprotect.lib.heads.form.element.item.BaseItemElement;
import me.selsarel.chestprotect.lib.heads.form.element.item.ItemElement;
import me.selsarel.chestprotect.lib.heads.form.element.item.ItemSlotElement;
import me.selsarel.chestprotect.lib.heads.form.element.item.UnboundItemElement;
import me.selsarel.chestprotect.internal.gui.items.base.ItemGroup;
import me.selsarel.chestprotect.internal.gui.items.base.ItemKind;
import me.selsarel.chestprotect.internal.gui.items.base.item.SimpleItem;
import me.selsarel.chestprotect.internal.gui.items.base.item.Item;
import me.selsarel.chestprotect.internal.gui.items.base.item.ToggleItem;
import me.selsarel.chestprotect.core.language.Language;
import me.selsarel.chestprotect.util.NameUtils;
import me.selsarel.chestprotect.compat.intset.IntSet;
import me.selsarel.chestprotect.compat.intset.RangeSet;
import me.selsarel.chestprotect.compat.intset.SingleSet;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract config class that loads GUI menu items and groups from a configuration file.
 */
public abstract class GuiConfig extends Menu {
    /**
     * Fallback for getSkullItem when no skull is registered under a name; it is one shared static
     * instance, so every miss returns the same ItemStack object.
     */
    private static final ItemStack defaultHead = new ItemStack(Material.PLAYER_HEAD);

    /**
     * Keyed by lower-cased name and filled from the "physical" section in finishLoading; cleared
     * by the protected reload.
     */
    private final Map<String, ItemElement> physicalItems = new HashMap<>();
    /**
     * Filled by registerSkull; the protected reload never clears it, so keys persist across
     * reloads until overwritten.
     */
    private final Map<String, ItemStack> skullItems = new HashMap<>();
    /**
     * Filled from the "additional" section; lookups return null for unknown names, unlike
     * physicalItems.
     */
    private final Map<String, ItemElement> additionalItems = new HashMap<>();
    /**
     * A positive width wraps lore lines through ItemUtil; zero or less only translates color
     * codes.
     */
    private final int loreWidth;
    /**
     * Built from the "common" section, or a fallback group; its index is read in createGroup as
     * the default size of groups that have no "size" key.
     */
    private ToggleItem commonMenu;

    /**
     * Also sets the language and folder fields from the menu name and type, and the header text
     * written at the top of the file.
     */
    public GuiConfig(Plugin plugin, String type, String name, int loreWidth, String[] welcome) {
        super(plugin, type, name, "gui", welcome);
        this.loreWidth = loreWidth;
        this.language = name;
        this.folder = type;
        this.header = "Here you can edit all GUI menus.\n\nIf you encounter any issues or have questions:\nDiscord: https://chat.example/invite\n\nWiki: https://wiki.example/gui-menus";
    }

    /**
     * Parses action lines ("cmd" or "[C]console cmd[/C]") as the menu items do.
     */
    public static List<AbstractCommandExecutor> processLines(List<String> lines) {
        // Delegates to the inherited createActions, so callers outside the menu parse command
        // lines the same way item click handlers do.
        return createActions(lines);
    }

    public final ItemGroup getItemByName(String name) {
        return getMenu(name);
    }

    public final String getString(String key) {
        return getMessage(key);
    }

    public final String translate(String key) {
        return getMessage(key);
    }

    @Nullable
    public final ItemElement getItemElement(String name) {
        // Returns null for an unknown name, whereas getItem throws.
        return getAdditionalItem(name);
    }

    @NotNull
    public final ItemElement getItem(String name) {
        // Throws NullPointerException with the item name when no physical item is loaded under
        // that name.
        return getPhysicalItem(name);
    }

    /**
     * The menu is written back from the defaults at the next load.
     */
    public final void reset(String menu) {
        markMenuUpdated(menu);
    }

    /**
     * Every loaded menu is written back from the defaults at the next load.
     */
    public final void reset() {
        this.menus.keySet().forEach(this::markMenuUpdated);
    }

    public final void reload() {
        // Only calls reloadLanguage; the item maps are cleared solely by the protected reload
        // overload.
        reloadLanguage();
    }

    @Nullable
    public final ItemElement getAdditionalItem(String name) {
        // Lower-casing matches how loadItemSection stores keys, so lookups ignore case.
        return this.additionalItems.get(NameUtils.toLower(name));
    }

    public final Item getCommonMenu() {
        return this.commonMenu;
    }

    @NotNull
    public final ItemElement getPhysicalItem(String name) {
        return Objects.requireNonNull(this.physicalItems.get(NameUtils.toLower(name)), "physical item does not exist: " + name);
    }

    @NotNull
    public final ItemStack getSkullItem(String name) {
        // A name with no registered skull yields the shared default player head.
        name = NameUtils.toLower(name);
        ItemStack itemStack = this.skullItems.getOrDefault(name, defaultHead);
        return itemStack;
    }

    /**
     * The value is first tried as a Material constant name, so "stone" gives a plain STONE stack;
     * any value that Material.valueOf rejects with IllegalArgumentException is handed to
     * ItemUtil.createItem instead.
     */
    public final void registerSkull(String key, String url) {
        try {
            Material type = Material.valueOf(NameUtils.toUpper(url));
            this.skullItems.put(NameUtils.toLower(key), new ItemStack(type));
        } catch (IllegalArgumentException e) {
            this.skullItems.put(NameUtils.toLower(key), ItemUtil.createItem(url));
        }
    }

    @Override
    protected final void reload(@Nullable String requestName, @Nullable String requestColor) {
        // Clearing before super.reload keeps items that were deleted from the file from surviving
        // into the new load.
        this.physicalItems.clear();
        this.additionalItems.clear();
        super.reload(requestName, requestColor);
    }

    /**
     * Translates color codes in place when loreWidth is zero or less, so the list must be mutable;
     * createItem passes a fresh copy. An empty list is returned as the same instance.
     */
    private List<String> wrapLore(List<String> lore) {
        if (lore.isEmpty()) {
            return lore;
        }

        if (this.loreWidth > 0) {
            return ItemUtil.wrapLines(lore, this.loreWidth);
        } else {
            for (int i = 0; i < lore.size(); i++) {
                lore.set(i, NameUtils.translateColors(lore.get(i)));
            }
        }

        return lore;
    }

    @Override
    protected void loadItems(FileConfiguration config, Map elements, Collection colors, Map commonSounds, Map namedSounds) {
        // The cast holds because createGroup returns a ToggleItem whenever the kind is COMMON.
        ConfigurationSection section = config.getConfigurationSection("common");
        if (section != null) {
            this.commonMenu = (ToggleItem) this.createGroup(config, section, "common", true, ItemKind.COMMON, elements, colors, commonSounds, namedSounds);
        } else {
            // Without a "common" section the fallback has no items, size 45, slots from
            // RangeSet(10, 36), an empty title and auto-correct off.
            this.commonMenu = new ToggleItem("common", Collections.emptyMap(), 45, new RangeSet(10, 36), "", false);
        }

    }

    protected Item createGroup(FileConfiguration config, ConfigurationSection section, String name, boolean loadSubItems, ItemKind kind, Map elements, Collection colors, Map commonSounds, Map namedSounds) {
        // Without a "size" key the common menu's index is used when commonMenu is set, otherwise
        // 45.
        int size = !section.contains("size") && this.commonMenu != null ? this.commonMenu.index : section.getInt("size", 45);
        // round up to the next valid inventory size
        if (size <= 9) {
            size = 9;
        } else if (size <= 18) {
            size = 18;
        } else if (size <= 27) {
            size = 27;
        } else if (size <= 36) {
            size = 36;
        } else if (size <= 45) {
            size = 45;
        } else {
            size = 54;
        }

        String title = NameUtils.translateColors(section.getString("title", ""));
        // Insertion order keeps the common items in the order the common menu returns them.
        Map<String, ItemElement> itemMap = new LinkedHashMap<>();
        // Common items are only copied into non-common groups, and only once commonMenu has been
        // assigned.
        if (kind != ItemKind.COMMON && this.commonMenu != null) {
            int finalSize = size;
            // Difference is nonzero only when the group is smaller than the common menu; with a
            // common index of 54 and a group size of 27 it is -27.
            int difference = finalSize < this.commonMenu.index ? -(this.commonMenu.index - finalSize) : 0;
            this.commonMenu.getAllItems().forEach(e -> {
                BaseItemElement element = (BaseItemElement) e;
                BaseItemElement cloned = element;
                // For that case, a slot element whose set lacks the group size (27 above) gets
                // shifted(27, -27) when the common menu's optional flag is set, otherwise slot 0;
                // all other elements are put unchanged, as the same objects the common menu holds.
                if (difference != 0 && element instanceof ItemSlotElement) {
                    IntSet slots = element.getItemProvider();
                    if (!slots.contains(finalSize)) {
                        if (this.commonMenu.optional) {
                            slots = slots.shifted(finalSize, difference);
                            cloned = ((ItemSlotElement) element).withItemProvider(slots);
                        } else {
                            cloned = ((ItemSlotElement) element).withItemProvider(new SingleSet(0));
                        }
                    }
                }

                itemMap.put(element.key, cloned);
            });
        }

        // Items present in the common map but absent from the loaded result are added afterwards,
        // so a group item with the same key takes precedence over the common one.
        LinkedHashMap<String, MenuElement> items = this.loadAllItems(section, size, (Map) itemMap, config, elements, colors, commonSounds, namedSounds);
        itemMap.forEach((k, i) -> {
            if (!items.containsKey(k)) {
                if (i instanceof BaseItemElement) {
                    items.put(k, (BaseItemElement) i);
                } else {
                    this.log(Level.WARNING, "menu item config is not a menu item config");
                }
            }

        });
        // STATIC groups get the empty provider; other groups read their slots through getSlots,
        // passing the common menu's owner when one exists.
        IntSet range = kind == ItemKind.STATIC ? UnboundItemElement.EMPTY_PROVIDER : getSlots(section, this.commonMenu == null ? null : this.commonMenu.getOwner(), size);
        // Auto-correct is read only for the COMMON kind and defaults to false; other kinds become
        // a SimpleItem.
        return kind == ItemKind.COMMON ? new ToggleItem(name, items, size, range, title, section.getBoolean("auto-correct", false)) : new SimpleItem(name, items, size, title, loadSubItems, range);
    }

    @Override
    protected final void finishLoading(FileConfiguration config, Map elements, Collection colors) {
        // Both sections load with menu size 0, no sounds, no slot warnings and NORMAL mode, so the
        // PATCH branch of loadItemSection never applies here and each key is replaced.
        this.loadItemSection(config.getConfigurationSection("physical"), 0, this.physicalItems, config, elements, colors, Collections.emptyMap(), Collections.emptyMap(), false, LoadMode.NORMAL);
        this.loadItemSection(config.getConfigurationSection("additional"), 0, this.additionalItems, config, elements, colors, Collections.emptyMap(), Collections.emptyMap(), false, LoadMode.NORMAL);
        ConfigurationSection skullSection = config.getConfigurationSection("skull");
        if (skullSection != null) {
            // Deep traversal hands nested keys to registerSkull as dotted paths such as "a.b".
            for (Map.Entry<String, Object> entry : skullSection.getValues(true).entrySet()) {
                this.registerSkull(entry.getKey(), entry.getValue().toString());
            }
        }

    }

    @Override
    protected final void loadItemSection(ConfigurationSection section, int menuSize, Map globalOutput, FileConfiguration config, Map elements, Collection colors, Map commonSounds, Map namedSounds, boolean customAllowed, LoadMode loadMode) {
        // A missing section leaves the output map untouched.
        if (section == null) return;

        // Only a section named "custom", in any case, lets its items use custom materials in
        // createItem.
        final boolean custom = section.getName().equalsIgnoreCase("custom");
        for (final String sectionKey : section.getKeys(false)) {
            final ConfigurationSection menuItemConfig = section.getConfigurationSection(sectionKey);
            final @NotNull ElementType elementKind = ElementType.fromKey(sectionKey);
            // The element kind comes from the raw key and the stored key is the lower-cased result
            // of resolveKey, so keys that differ only in case end up under the same entry.
            final String key = NameUtils.toLower(elementKind.resolveKey(sectionKey));

            if (menuItemConfig == null) continue;

            MenuEntry cloneItem = null;
            // A common item under the same key becomes the clone template, with its lore converted
            // back to legacy color codes so inherited lore passes through the same color
            // translation as configured lore.
            if (this.commonMenu != null) {
                // The common menu may not contain this item.
                try {
                    BaseItemElement common = (BaseItemElement) this.commonMenu.getItem(key);
                    List<String> lore = common.lore.stream().map(NameUtils::toLegacyColors).collect(Collectors.toList());
                    cloneItem = new MenuEntry(this, common, lore);
                } catch (NullPointerException ignored) {
                }
            }

            this.removeUnusedItem(config, menuItemConfig, custom, elements, colors, elementKind);
            // Decides both whether a PATCH may keep the existing element and whether the lore is
            // written back below.
            final boolean modifyLore = menuItemConfig.contains("lore");
            // customAllowed is passed as createItem's warnLocation argument, so it controls the
            // missing-slots warning.
            final MenuEntry loaded = this.createItem(menuItemConfig, elementKind, cloneItem, custom, menuSize, customAllowed, commonSounds, namedSounds);
            boolean shouldReplace = true;
            // In PATCH mode, with no "lore" key and an existing slot element, only the slots
            // change: with a clone template a copy carrying the new provider replaces the entry,
            // otherwise the existing element is changed in place.
            if (globalOutput.containsKey(key) && !modifyLore && loadMode == LoadMode.PATCH && globalOutput.get(key) instanceof ItemSlotElement slotElement) {
                if (cloneItem != null) {
                    globalOutput.put(key, slotElement.withItemProvider(((BaseItemElement) loaded.item).getItemProvider()));
                } else {
                    slotElement.setItemProvider(((BaseItemElement) loaded.item).getItemProvider());
                }
                shouldReplace = false;
            }
            if (shouldReplace) {
                globalOutput.put(key, (ItemElement) loaded.item);
            }

            if (modifyLore) {
                // Writes back the unwrapped lore, so a string lore such as "A[newline]B" is saved
                // as the list ["A", "B"].
                menuItemConfig.set("lore", loaded.children);
            }
        }

    }

    @NotNull
    public BaseItemElement getItem(@NotNull ConfigurationSection section) {
        // Builds a NORMAL element with no clone, custom material allowed, menu size 0, no slot
        // warning and no sounds.
        return (BaseItemElement) this.createItem(section, ElementType.NORMAL, null, true, 0, false, Collections.emptyMap(), Collections.emptyMap()).item;
    }

    @NotNull
    public MenuEntry createItem(@NotNull ConfigurationSection section, ElementType kind, @Nullable MenuEntry cloneResult, boolean allowCustomMaterial, int size, boolean warnLocation, Map clickSounds, Map setSounds) {
        Objects.requireNonNull(section, "item section can't be null");
        // Placeholder-like kinds always allow custom material, which also forces slot parsing
        // below.
        allowCustomMaterial = allowCustomMaterial || kind.isPlaceholderLike();
        String elementKey = kind.resolveKey(section.getName());
        String key = NameUtils.toLower(elementKey);
        String locationInfo = Objects.requireNonNull(section.getCurrentPath(), "item path can't be null");
        @Nullable
        IntSet range = null;
        if (!kind.isDynamic() || allowCustomMaterial) {
            range = parseSlots(locationInfo, section.get("slots"), size);
            // Unparseable or absent slots fall back to slot 0; the warning is logged only when
            // warnLocation is set and the clone has no slot provider.
            if (range == null) {
                if (warnLocation && (cloneResult == null ? null : ((BaseItemElement) cloneResult.item).getItemProvider()) == null) {
                    this.log(Level.WARNING, "No valid slots configured for item: " + section.getCurrentPath());
                }

                range = new SingleSet(0);
            }
        }
        String inheritedMaterial;
        inheritedMaterial = section.getString("material");
        // Material falls back to the clone's item type, then to STONE; the value "inherit", in any
        // case, sets useCloneMaterial below.
        if (inheritedMaterial == null) {
            inheritedMaterial = cloneResult == null ? Material.STONE.toString() : ((BaseItemElement) cloneResult.item).itemStack.getType().toString();
        }

        Map<String, Object> placeholders = loadData(cloneResult, section);
        // The name comes from the "name" key with colors translated, else the clone's display
        // name, else empty.
        String inheritedName = section.contains("name") ? NameUtils.translateColors(section.getString("name", "")) : (cloneResult == null ? "" : ((BaseItemElement) cloneResult.item).displayName);
        Object loreObj = section.get("lore");
        List inheritedLore;

        // Lore accepts three shapes: absent takes the clone's children or an empty list, a list of
        // strings is used as is, and anything else is split on "[newline]", so "A[newline]B" gives
        // two lines.
        if (loreObj == null) {
            inheritedLore = (cloneResult == null ? Collections.emptyList() : cloneResult.children);
        } else if (loreObj instanceof List && ((List) loreObj).stream().allMatch(String.class::isInstance)) {
            inheritedLore = (List) loreObj;
        } else {
            inheritedLore = Arrays.stream(loreObj.toString().split("\\[newline]")).collect(Collectors.toList());
        }

        // A copy is wrapped because wrapLore may edit in place and inheritedLore can be the
        // config's or the clone's own list.
        List<String> wrappedLore = this.wrapLore(new ArrayList<String>(inheritedLore));
        // The lore is checked only when the name has no placeholder match.
        boolean requiresPlaceholders = Language.PLACEHOLDER_PATTERN.matcher(inheritedName).find();
        if (!requiresPlaceholders) {
            requiresPlaceholders = containsPlaceholders(wrappedLore);
        }

        @Nullable Integer modelData = null;
        if (section.contains("model-data")) {
            modelData = section.getInt("model-data");
        } else if (cloneResult != null) {
            // use value from clone
            modelData = ((BaseItemElement) cloneResult.item).customModelData;
        }

        // Without an "enchanted" key the clone's enchanted state is the default; ItemElement keeps
        // it in its hideFlags field (the glow that applyMeta adds).
        boolean enchanted = section.getBoolean("enchanted", cloneResult != null && ((BaseItemElement) cloneResult.item).hideFlags);
        // Defaults to the clone's amount, otherwise 1.
        int amount = section.getInt("amount", cloneResult == null ? 1 : ((BaseItemElement) cloneResult.item).amount);
        // Each parsed sound is read as sound, then two floats; the click sound is bound with the
        // "commands" list into the click handler.
        @NotNull Object[] parsedClickSound = parseSound(key, clickSounds, section.getString("sound_click"));
        @NotNull Object[] parsedSetSound = parseSound(key, setSounds, section.getString("sound_set"));
        Consumer clickAction = createClickHandler(section.getStringList("commands"), (Sound) parsedClickSound[0], (Float) parsedClickSound[1], (Float) parsedClickSound[2]);
        boolean useCloneMaterial = inheritedMaterial.equalsIgnoreCase("inherit");
        Collection<EnchantLevel> enchants = new ArrayList<>();

        // Entries use "namespace:name[:level]": "minecraft:sharpness:3" gives level 3,
        // "minecraft:sharpness" gives level 1, and "sharpness" alone is skipped with a warning.
        for (final String enchant : section.getStringList("enchants")) {
            String[] parts = enchant.split(":");
            if (parts.length < 2) {
                this.log(Level.WARNING, "Invalid level entry: " + enchant + " Expected at least \"namespace:enchantment\".");
                continue;
            }

            Enchantment type = Enchantment.getByKey(new NamespacedKey(NameUtils.toLower(parts[0]), NameUtils.toLower(parts[1])));
            // Unknown enchantments and non-numeric levels are logged and skipped instead of
            // failing the item.
            if (type == null) {
                this.log(Level.WARNING, "Enchantment doesn't exist. Namespace: " + parts[0] + " Name: " + parts[1]);
                continue;
            }

            int level;
            if (parts.length > 2) {
                try {
                    level = Integer.parseInt(parts[2]);
                } catch (NumberFormatException e) {
                    this.log(Level.WARNING, "Invalid enchantment level: " + parts[2]);
                    continue;
                }
            } else {
                level = 1;
            }

            enchants.add(new EnchantLevel(type, level));
        }

        // Attribute lines are hidden unless "attributes" is true; items are enabled unless
        // "enabled" is false.
        boolean hideFlags = !section.getBoolean("attributes", false);
        boolean enabled = section.getBoolean("enabled", true);
        // Dynamic kinds without custom material have no slot range, so they become unbound
        // elements; the slot branch requires the range set above.
        if (kind.isDynamic() && !allowCustomMaterial) {
            // CHILD kinds and the "inherit" material both set the flag passed after clickAction.
            return new MenuEntry(this, new UnboundItemElement(kind, key, inheritedMaterial, inheritedName, wrappedLore, requiresPlaceholders, enchanted, amount, modelData, enabled, placeholders, clickAction, kind == ElementType.CHILD || useCloneMaterial, parsedSetSound, enchants, hideFlags), inheritedLore);
        } else {
            return new MenuEntry(this, new ItemSlotElement(kind, key, inheritedMaterial, inheritedName, wrappedLore, requiresPlaceholders, enchanted, amount, modelData, Objects.requireNonNull(range, "range can't be null for item: " + locationInfo), enabled, allowCustomMaterial, placeholders, clickAction, useCloneMaterial, parsedSetSound, enchants, hideFlags), inheritedLore);
        }
    }

    @Override
    protected ItemGroup createMenu(FileConfiguration config, ConfigurationSection section, String name, boolean loadSubItems, ItemKind kind, Map elements, Collection colors, Map commonSounds, Map namedSounds) {
        // Casts the Item returned by createGroup to ItemGroup.
        return (ItemGroup) this.createGroup(config, section, name, loadSubItems, kind, elements, colors, commonSounds, namedSounds);
    }
}
