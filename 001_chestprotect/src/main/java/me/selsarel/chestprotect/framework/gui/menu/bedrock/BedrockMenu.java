/*
 * Loads the Bedrock-only form menus from a "gui-bedrock" configuration and turns each item section
 * into a FormButton. loadItems first builds a shared "common" group, or an empty fallback, and
 * each menu later built through createMenu and createValueGroup merges the common buttons and
 * values into whatever it does not define itself. For each item section, loadItemSection looks up
 * a matching common button, parses the section with parseItem, and either stores the new button
 * or, in patch mode, updates an existing one. The commonMenu field is the state these steps share,
 * so other menus only inherit common items once it has been set.
 */
package me.selsarel.chestprotect.framework.gui.menu.bedrock;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.integration.menu.BedrockMenuFactory;
import me.selsarel.chestprotect.core.language.Language;
import me.selsarel.chestprotect.gui.menu.LoadMode;
import me.selsarel.chestprotect.gui.menu.Menu;
import me.selsarel.chestprotect.gui.menu.MenuEntry;
import me.selsarel.chestprotect.compat.intset.IntSet;
import me.selsarel.chestprotect.compat.intset.PrefixSet;
import me.selsarel.chestprotect.compat.intset.RangeSet;
import me.selsarel.chestprotect.internal.gui.items.base.ItemGroup;
import me.selsarel.chestprotect.internal.gui.items.base.ItemKind;
import me.selsarel.chestprotect.internal.gui.items.base.value.ValueItemGroup;
import me.selsarel.chestprotect.lib.heads.form.element.ElementType;
import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;
import me.selsarel.chestprotect.lib.heads.form.element.button.FormButton;
import me.selsarel.chestprotect.lib.heads.form.element.item.UnboundItemElement;
import me.selsarel.chestprotect.util.NameUtils;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BedrockMenu extends Menu {
    /**
     * Group built from the "common" section; loadItemSection and createValueGroup read it as the
     * source of inherited buttons and values.
     */
    private ValueItemGroup commonMenu;

    protected BedrockMenu(Plugin plugin, String name, String path, String[] permissions) {
        super(plugin, name, path, "gui-bedrock", permissions);
        // Every header line starts with "#" so it reads as a YAML comment.
        this.header = "# This optional configuration is for the GUI that only Bedrock players will see.\n" +
                "# If you want Bedrock players to be able to join your server, you can install the Geyser and floodgate plugin: https://geysermc.org/download\n" +
                "# Please note that this is completely optional. If you don't allow Bedrock players on your server, you can ignore this file.\n" +
                "#\n" +
                "# Each button can have an icon. You can either provide a URL or path to the texture in the resource pack.\n" +
                "# More information: https://wiki.example/Bedrock-Menus";
    }

    /**
     * Both checks must pass: the active permission handler must be a BedrockMenuFactory, and the
     * plugin jar must contain the bundled Bedrock language resource, so a missing resource alone
     * disables the feature.
     */
    public static boolean isAvailable(Plugin plugin) {
        return PluginCore.getInstance().getPermissionHandler() instanceof BedrockMenuFactory && plugin.getResource("Language/en-US_gui-bedrock.yml") != null;
    }

    public static boolean isUrl(@Nullable String url) {
        return url != null && NameUtils.toLower(url).startsWith("http");
    }

    /**
     * Builds one MenuEntry from an item section, taking the display name from menuEntry when the
     * section has none.
     */
    @NotNull
    public MenuEntry parseItem(@NotNull ConfigurationSection section, ElementType type, @Nullable MenuEntry menuEntry, boolean value, int slot, boolean title, Map soundClicks, Map soundSets) {
        Objects.requireNonNull(section, "item section can't be null");

        // Placeholder handling is on for custom-section items (value true) or for element types
        // that report being placeholder-like.
        boolean placeholders = value || type.isPlaceholderLike();
        String identifier = type.stripPrefix(section.getName());
        identifier = NameUtils.toLower(identifier);
        Map inputFields = loadData(menuEntry, section);

        String name;
        // An explicit "name" wins and gets its color codes translated; otherwise the inherited
        // button's display name is reused, and with no inherited entry the name is empty.
        if (section.contains("name")) {
            name = NameUtils.translateColors(section.getString("name", ""));
        } else {
            name = menuEntry == null ? "" : ((FormButton) menuEntry.item).displayName;
        }

        // Records whether the name has at least one placeholder match; the flag is passed to the
        // FormButton.
        boolean containsPlaceholders = Language.PLACEHOLDER_PATTERN.matcher(name).find();
        identifier = NameUtils.toLower(identifier);

        // parseSound's result is read as a Sound followed by two floats; the click sound's three
        // parts go to the click handler in that order, while the set sound array is handed to the
        // button whole.
        Object[] clickSound = parseSound(identifier, soundClicks, section.getString("sound_click"));
        Object[] setSound = parseSound(identifier, soundSets, section.getString("sound_set"));
        final Consumer click = createClickHandler(section.getStringList("commands"), (Sound) clickSound[0], (float) clickSound[1], (float) clickSound[2]);
        String image = section.getString("image");
        FormImage.Type imageType = null;
        final String imageTypeString = section.getString("type");
        // An explicit "type" of "path" in any case gives PATH; every other value, including a
        // misspelling, gives URL.
        if (imageTypeString != null) {
            imageType = imageTypeString.equalsIgnoreCase("path") ? FormImage.Type.PATH : FormImage.Type.URL;
        }
        boolean inheritImage = false;

        // The literal "inherit" turns on inheritImage and stays as the image string; otherwise
        // each %path% becomes the absolute Assets/Bedrock/Menus folder under the data folder,
        // ending with a separator, so "%path%chest.png" becomes a full file path.
        if (image != null) {
            if (image.equalsIgnoreCase("inherit")) {
                inheritImage = true;
            } else {
                image = image.replace("%path%", this.plugin.getDataFolder().getAbsolutePath() + File.separator + "Assets" + File.separator + "Bedrock" + File.separator + "Menus" + File.separator);
            }

            // Without an explicit type the image string decides: one starting with lowercase
            // "http" is a URL, anything else, including "inherit", is a PATH.
            if (imageType == null) {
                imageType = image.startsWith("http") ? FormImage.Type.URL : FormImage.Type.PATH;
            }
        }

        // With neither image nor type the button still gets PATH, so FormButton never receives a
        // null type.
        if (imageType == null) {
            imageType = FormImage.Type.PATH;
        }

        // "optional" defaults to false and "enabled" to true when absent.
        boolean optional = section.getBoolean("optional");
        boolean enabled = section.getBoolean("enabled", true);

        Object slotObject = section.get("slot");
        // Default slot is 0 for ENTRY elements and Integer.MAX_VALUE for all others; only an
        // Integer "slot" overrides it, so a quoted "3" or 3.5 keeps the default.
        int slot2 = type == ElementType.ENTRY ? 0 : Integer.MAX_VALUE;

        if (slotObject instanceof Integer) {
            slot2 = (int) slotObject;
        }

        return new MenuEntry(this, new FormButton(type, identifier, name, imageType, image, containsPlaceholders, UnboundItemElement.EMPTY_PROVIDER, slot2, placeholders, enabled, optional, inputFields, click, inheritImage, setSound), Collections.emptyList());
    }

    /**
     * Parses each child of section into a button stored in createdItems under its lowercased,
     * prefix-stripped identifier; extraValues goes on as parseItem's slot and errorOnMissingParent
     * as its title flag.
     */
    @Override
    protected void loadItemSection(ConfigurationSection section, int extraValues, Map createdItems, FileConfiguration fileConfiguration, Map loadedItems, Collection addedToMap, Map soundClicks, Map soundSets, boolean errorOnMissingParent, LoadMode mode) {
        // A missing section is allowed and loads nothing.
        if (section == null) {
            return;
        }

        // Items under a section named "custom" (any case) are parsed with value set, which turns
        // on placeholder handling in parseItem.
        boolean containsCustomItems = section.getName().equalsIgnoreCase("custom");

        for (String fullIdentifier : section.getKeys(false)) {
            ConfigurationSection itemSection = section.getConfigurationSection(fullIdentifier);
            ElementType type = ElementType.fromKey(fullIdentifier);

            String identifier = type.stripPrefix(fullIdentifier);
            identifier = NameUtils.toLower(identifier);

            // Keys holding plain values rather than sections are skipped.
            if (itemSection != null) {
                MenuEntry menuEntry = null;

                // A common button with the same identifier becomes the inherited entry; a
                // NullPointerException from the lookup leaves menuEntry null.
                if (this.commonMenu != null) {
                    try {
                        FormButton button = (FormButton) this.commonMenu.getItem(identifier);
                        menuEntry = new MenuEntry(this, button, Collections.emptyList());
                    } catch (NullPointerException ignored) {
                    }
                }

                // Runs before parsing, with the same type and custom flag.
                removeUnusedItem(fileConfiguration, itemSection, containsCustomItems, loadedItems, addedToMap, type);

                MenuEntry parsed = parseItem(itemSection, type, menuEntry, containsCustomItems, extraValues, errorOnMissingParent, soundClicks, soundSets);
                boolean add = true;

                // In patch mode an existing button is updated instead of being replaced.
                if (createdItems.containsKey(identifier) && mode == LoadMode.PATCH) {
                    MenuElement element = (MenuElement) createdItems.get(identifier);

                    if (element instanceof FormButton button) {
                        // With an inherited common button, a copy carrying the new item provider
                        // replaces the stored one; without it, the stored button is changed in
                        // place, taking only the parsed slot and item provider.
                        if (menuEntry != null) {
                            createdItems.put(identifier, button.withItemProvider(((FormButton) parsed.item).getItemProvider()));
                        } else {
                            button.setSlot(((FormButton) parsed.item).getSlot());
                            button.setItemProvider(((FormButton) parsed.item).getItemProvider());
                        }

                        // An existing element that is not a FormButton, or any key outside patch
                        // mode, is overwritten by the parsed button below.
                        add = false;
                    }
                }

                if (add) {
                    createdItems.put(identifier, (FormButton) parsed.item);
                }
            }
        }
    }

    /**
     * Builds a ValueItemGroup from a menu section: a title defaulting to "Menu", the buttons, the
     * slots, optional content text and a map of values.
     */
    protected ValueItemGroup createValueGroup(FileConfiguration file, ConfigurationSection section, String identifier, boolean createPlaceholders, ItemKind itemKind, Map loadedItems, Collection addedToMap, Map soundClicks, Map soundSets) {
        @NotNull String title = NameUtils.translateColors(section.getString("title", "Menu"));
        Map<String, MenuElement> commonItems = new LinkedHashMap<>();

        // Non-common menus start from a copy of the common buttons keyed by their key; the common
        // group itself skips this so it does not merge into itself.
        if (itemKind != ItemKind.COMMON && this.commonMenu != null) {
            this.commonMenu.getAllItems().forEach(button -> commonItems.put(button.key, button));
        }

        LinkedHashMap<String, MenuElement> loadedItemsButtons;
        loadedItemsButtons = loadAllItems(section, 0, commonItems, file, loadedItems, addedToMap, soundClicks, soundSets);

        // Items of the common menu fill in whatever this menu does not define.
        commonItems.forEach((key, element) -> {
            // Common buttons are added only for missing keys, so they follow the menu's own
            // buttons in the LinkedHashMap order.
            if (!loadedItemsButtons.containsKey(key)) {
                loadedItemsButtons.put(key, element);
            }
        });

        IntSet slots = this.getSlots(section, this.commonMenu == null ? null : this.commonMenu.getOwner(), -1);
        @Nullable String content = section.getString("content");

        if (content != null) {
            content = NameUtils.translateColors(content);
        }

        Map<String, String> values = new HashMap<>();
        ConfigurationSection valuesSection = section.getConfigurationSection("values");

        if (valuesSection != null) {
            // getKeys(true) walks nested keys too, so an entry like "a.b" is included; keys are
            // lowercased and values get color codes translated.
            for (String valueIdentifier : valuesSection.getKeys(true)) {
                values.put(NameUtils.toLower(valueIdentifier), NameUtils.translateColors(valuesSection.getString(valueIdentifier)));
            }
        }

        // Common values fill only keys this menu lacks; the menu's keys were lowercased above,
        // while common keys are compared as stored.
        if (itemKind != ItemKind.COMMON && this.commonMenu != null) {
            this.commonMenu.getValues().forEach((fullKey, value) -> {
                if (!values.containsKey(fullKey)) {
                    values.put(fullKey, value);
                }
            });
        }

        return new ValueItemGroup(identifier, loadedItemsButtons, -1, title, createPlaceholders, content, values, slots);
    }

    @Override
    @Nullable
    protected IntSet parseSlots(String identifier, @Nullable Object object, int maxSlots) {
        // Only numeric slot values are understood: 5 or 5.0 gives PrefixSet(5), while strings,
        // lists and null give null.
        if (object instanceof Number) {
            return new PrefixSet(((Number) object).intValue());
        }

        return null;
    }

    @Override
    protected void loadItems(FileConfiguration file, Map loadedItems, Collection modifiedItems, Map soundClicks, Map soundSets) {
        // Rebuilds commonMenu on each load; without a "common" section the fallback group has no
        // items, no values and an empty title and content, so later merges add nothing.
        ConfigurationSection common = file.getConfigurationSection("common");

        if (common != null) {
            this.commonMenu = createValueGroup(file, common, "common", true, ItemKind.COMMON, loadedItems, modifiedItems, soundClicks, soundSets);
        } else {
            this.commonMenu = new ValueItemGroup("common", Collections.emptyMap(), 45, "", false, "", Collections.emptyMap(), new RangeSet(10, 36));
        }
    }

    @Override
    protected void finishLoading(FileConfiguration file, Map loadedItems, Collection modifiedItems) {

    }

    /**
     * Each menu is built through createValueGroup, where the item kind decides whether common
     * items and values are merged.
     */
    @Override
    protected ItemGroup createMenu(FileConfiguration file, ConfigurationSection section, String identifier, boolean createPlaceholders, ItemKind itemKind, Map loadedItems, Collection addedToMap, Map soundClicks, Map soundSets) {
        return createValueGroup(file, section, identifier, createPlaceholders, itemKind, loadedItems, addedToMap, soundClicks, soundSets);
    }
}
