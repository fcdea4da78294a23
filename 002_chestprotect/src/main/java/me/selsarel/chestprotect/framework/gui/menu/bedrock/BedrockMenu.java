/*
 * Loads and serves the per-locale form menus shown to Bedrock players, built on the shared
 * BaseMenu loading pipeline. The static load call fills a shared map of menus keyed by locale
 * string and sets a default menu, and the lookup helpers pick a menu for a sender, player data or
 * locale, falling back to that default. During loading, a "common" menu is read first, and each
 * other menu then inherits its buttons and values unless it defines its own. Each button section
 * is turned into a ButtonImpl carrying its text, form image, sounds, commands and slot.
 */
package me.selsarel.chestprotect.framework.gui.menu.bedrock;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.framework.gui.menu.BaseMenu;
import me.selsarel.chestprotect.framework.gui.menu.Button;
import me.selsarel.chestprotect.framework.gui.menu.LoadMode;
import me.selsarel.chestprotect.framework.gui.menu.button.ButtonHolder;
import me.selsarel.chestprotect.framework.gui.menu.button.ButtonType;
import me.selsarel.chestprotect.framework.gui.menu.button.item.ButtonImpl;
import me.selsarel.chestprotect.framework.gui.menu.button.item.MenuButton;
import me.selsarel.chestprotect.framework.gui.menu.button.source.ButtonSource;
import me.selsarel.chestprotect.framework.gui.menu.data.MenuDataBase;
import me.selsarel.chestprotect.framework.gui.menu.data.MenuKind;
import me.selsarel.chestprotect.framework.gui.menu.data.impl.MenuData;
import me.selsarel.chestprotect.internal.messages.Language;
import me.selsarel.chestprotect.framework.language.LanguageLoader;
import me.selsarel.chestprotect.internal.messages.OutputType;
import me.selsarel.chestprotect.framework.platform.impl.Framework;
import me.selsarel.chestprotect.util.TextUtils;
import me.selsarel.chestprotect.framework.util.size.FixedSize;
import me.selsarel.chestprotect.framework.util.size.RangeSize;
import me.selsarel.chestprotect.framework.util.size.Size;
import me.selsarel.chestprotect.api.framework.player.PlayerData;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BedrockMenu extends BaseMenu {
    /**
     * Returns a live view of the loaded menus, so a later clearMenus or load changes what callers
     * see.
     */
    public static Collection getAll() {
        return menus.values();
    }

    public static void clearMenus() {
        menus.clear();
    }

    /**
     * Non-players get the default menu, and so does any server whose Player class lacks locale(),
     * where the call throws NoSuchMethodError.
     */
    public static BedrockMenu forSender(@Nullable CommandSender sender) {
        if (!(sender instanceof Player)) return getDefault();

        Locale locale;
        try {
            locale = ((Player) sender).locale();
        } catch (NoSuchMethodError ignored) {
            return getDefault();
        }

        return forLocale(locale);
    }

    public static BedrockMenu forPlayerData(@Nullable PlayerData playerData) {
        if (playerData == null) return getDefault();
        return forLocale(playerData.getLocale());
    }

    public BedrockMenu getDefaultMenu() {
        return defaultMenu;
    }

    @Override
    public Locale getLocale() {
        return this.locale;
    }

    public static BedrockMenu getDefault() {
        return defaultMenu;
    }

    /**
     * Tries the full locale string first, then the bare language, then the default. For example, a
     * player on en_US looks up "en_US", then "en", and then falls back to the default menu.
     */
    public static BedrockMenu forLocale(@NotNull Locale locale) {
        BedrockMenu menu = menus.get(locale.toString());

        if (menu == null) menu = menus.get(locale.getLanguage());
        return menu == null ? getDefault() : menu;
    }

    public BedrockMenu getFallback(Locale defaultLocale) {
        return null;
    }

    /**
     * Clears the map first so that locales from an earlier load do not survive a reload. The
     * loader's main menu becomes the default, and its components are stored under their locale
     * keys.
     */
    public static void load(Plugin plugin, String voice, Function<String, BedrockMenu> function) {
        clearMenus();
        LanguageLoader<BedrockMenu> loader = loadLanguages(OutputType.GUI, plugin, getFolderName(plugin),
                voice, new String[0], s -> function.apply(s));

        defaultMenu = loader.main;
        loader.components.forEach((s, bedrockMenu) -> menus.put(s, bedrockMenu));
    }

    private static final Map<String, BedrockMenu> menus = new HashMap<>();
    private static BedrockMenu defaultMenu;
    private MenuData common;

    /**
     * Passes "gui-bedrock" as the file kind to BaseMenu. The description set here is header text
     * for the generated configuration file.
     */
    protected BedrockMenu(Plugin plugin, String locale, String version, String[] output) {
        super(plugin, locale, version, "gui-bedrock", output);
        this.description = "# This optional configuration is for the GUI that only Bedrock players will see.\n" +
                "# If you want Bedrock players to be able to join your server, you can install the Geyser and floodgate plugin: https://geysermc.org/download\n" +
                "# Please note that this is completely optional. If you don't allow Bedrock players on your server, you can ignore this file.\n" +
                "#\n" +
                "# Each button can have an icon. You can either provide a URL or path to the texture in the resource pack.\n" +
                "# More information: https://docs.example/wiki/Bedrock-Menus";
    }

    /**
     * Both conditions must hold: the active framework must be a Framework instance, and the plugin
     * jar must bundle the en-US bedrock GUI language file.
     */
    public static boolean isSupported(Plugin plugin) {
        if (!(ChestProtect2.api().getFramework() instanceof Framework)) return false;
        return plugin.getResource("Language/en-US_gui-bedrock.yml") != null;
    }

    public static boolean isUrl(@Nullable String string) {
        return string != null && TextUtils.toLower(string).startsWith("http");
    }

    @NotNull
    public Button parseButton(@NotNull ConfigurationSection section, String menuId, ButtonType buttonType, @Nullable Button base, boolean btnCommon, Map btnsClickSound, Map btnsSetSound) {
        Objects.requireNonNull(section, "item section can't be null");
        boolean defaultBtn = btnCommon || buttonType.isDefault();
        String idRaw = buttonType.resolveName(section.getName());
        String id = TextUtils.toLower(idRaw);

        Map<String, String> properties = collectProperties(base, section);
        String itemId = TextUtils.toLower(id);
        String name = section.contains("name") ? TextUtils.colorize(section.getString("name", "")) :
                base == null ? "" : ((MenuButton) base.item).name;
        boolean containsName = Language.placeholderPattern.matcher(name).find();

        // resolveSound returns a three-element array holding the Sound, then the volume and the
        // pitch as Floats, which is why the casts below are needed. The click sound is passed into
        // the commands consumer, while the set-sound array is stored on the button unchanged.
        @NotNull Object[] objects = resolveSound(itemId, btnsClickSound, section.getString("sound_click"));
        Sound sound = (Sound) objects[0];
        float volume = (Float) objects[1];
        float pitch = (Float) objects[2];

        @NotNull Object[] setSoundArr = resolveSound(itemId, btnsSetSound, section.getString("sound_set"));

        Consumer commands = createCommands(section.getStringList("commands"), sound, volume, pitch);
        String image = section.getString("image");
        FormImage.Type type = null;
        String typeStr = section.getString("type");
        if (typeStr != null) {
            // Only "path", in any case, selects PATH; every other configured type value selects
            // URL.
            type = typeStr.equalsIgnoreCase("path") ? FormImage.Type.PATH : FormImage.Type.URL;
        }
        boolean inheritImage = false;
        if (image != null) {
            // "inherit" sets a flag and keeps the literal string as the image. Since it does not
            // start with "http", its type resolves to PATH unless one was configured.
            if (image.equalsIgnoreCase("inherit")) {
                inheritImage = true;
            } else {
                String imageFile = itemId;
                // "ref:<name>" uses the default image of another button
                if (image.startsWith("ref:")) {
                    // For example, "ref:close" makes the image file "close" and then takes the
                    // "default" branch, giving the default image base plus menuId, "/close.png".
                    // "default_general" leaves out the menuId folder.
                    String ref = image.substring(4);
                    imageFile = ref;
                    image = "default";
                }
                if (image.equalsIgnoreCase("default") || image.equalsIgnoreCase("default_general")) {
                    // Default images always resolve to URL, overriding any configured type.
                    type = FormImage.Type.URL;
                    String defaultImageUrl = "https://images.plugin-assets.example/" + TextUtils.toLower(plugin.getName()) + "/bedrock-gui/";

                    if (image.equalsIgnoreCase("default_general")) {
                        image = defaultImageUrl + imageFile + ".png";
                    } else {
                        image = defaultImageUrl + menuId + "/" + imageFile + ".png";
                    }
                }
            }
            if (type == null) {
                type = image.startsWith("http") ? FormImage.Type.URL : FormImage.Type.PATH;
            }
        }
        // A button with no image and no type gets PATH.
        if (type == null) type = FormImage.Type.PATH;

        boolean optional = section.getBoolean("optional");
        boolean enabledBtn = section.getBoolean("enabled", true);

        Object position = section.get("slot");
        // Entry buttons default to slot 0, and all others default to Integer.MAX_VALUE. Only an
        // Integer slot value replaces this default, so strings and other types are ignored.
        int slot = buttonType == ButtonType.ENTRY ? 0 : Integer.MAX_VALUE;

        if (position instanceof Integer) {
            slot = (Integer) position;
        }

        return new Button(this, new ButtonImpl(buttonType, itemId, name, type, image, containsName, ButtonSource.BEDROCK, slot, defaultBtn, enabledBtn, optional, properties, commands, inheritImage, setSoundArr), Collections.emptyList());
    }

    @Override
    protected void loadSection(String menuId, ConfigurationSection section, int i, Map buttons, FileConfiguration config, Map btnProperties, Collection files, Map btnClickSound, Map btnSetSound, boolean common, LoadMode mode) {
        if (section == null) return;
        // Buttons under a section named "custom", in any case, are parsed as default buttons.
        boolean comm = section.getName().equalsIgnoreCase("custom");

        for (String key : section.getKeys(false)) {
            ConfigurationSection sec = section.getConfigurationSection(key);
            ButtonType buttonType = ButtonType.of(key);

            String id = buttonType.resolveName(key);
            id = TextUtils.toLower(id);
            // Keys whose value is not a section are skipped. Their id is still resolved first, but
            // nothing uses it.
            if (sec == null) continue;
            Button base = null;

            if (this.common != null) {
                try {
                    // A button with the same id in the common menu becomes the base for inherited
                    // fields. A NullPointerException during this lookup leaves the base null, so
                    // the button is parsed without inherited values.
                    MenuButton btnCommon = (MenuButton) this.common.getButton(id);
                    base = new Button(this, btnCommon, Collections.emptyList());
                } catch (NullPointerException ignored) {
                }
            }

            loadSettings(config, sec, comm, btnProperties, files, buttonType);

            Button button = parseButton(sec, menuId, buttonType, base, comm, btnClickSound, btnSetSound);

            boolean add = true;

            // In PATCH mode, an existing ButtonImpl is updated in place instead of replaced. When
            // it has a common base, it is merged with the new sound; otherwise only its commands
            // and sound are overwritten. In every other case, the newly parsed button is stored
            // under the id and replaces any earlier entry.
            if (buttons.containsKey(id) && mode == LoadMode.PATCH) {
                ButtonHolder holder = (ButtonHolder) buttons.get(id);

                if (holder instanceof ButtonImpl) {
                    ButtonImpl impl = (ButtonImpl) holder;

                    if (base != null) {
                        buttons.put(id, impl.merge(((MenuButton) button.item).getSound()));
                    } else {
                        impl.setCommands(((MenuButton) button.item).getCommands());
                        impl.setSound(((MenuButton) button.item).getSound());
                    }

                    add = false;
                }
            }

            if (add) {
                buttons.put(id, (MenuButton) button.item);
            }
        }
    }

    protected MenuData loadMenu(FileConfiguration config, ConfigurationSection section, String id, boolean common, MenuKind kind, Map<String, Map<String, String>> btnProperties, Collection files, Map btnClickSound, Map btnSetSound) {
        // The title defaults to "Menu" when the section has none.
        @NotNull String title = TextUtils.colorize(section.getString("title", "Menu"));

        Map<String, MenuButton> parentBase = new LinkedHashMap<>();
        // The common menu does not inherit from itself. Other menus start from a copy of the
        // common menu's buttons, in their original order.
        if (kind != MenuKind.COMMON && this.common != null) {
            this.common.getButtons().forEach(button -> parentBase.put(button.id, button));
        }

        LinkedHashMap<String, MenuButton> buttons = loadButtons(section, 0, parentBase, config, btnProperties, files, btnClickSound, btnSetSound);
        // Buttons defined in this menu come first and take priority. Common buttons that the menu
        // does not define are then appended after them.
        parentBase.forEach((buttonId, data) -> {
            if (buttons.containsKey(buttonId)) return;
            buttons.put(buttonId, data);
        });

        // -1 is passed as the default, and the common menu's parent is used as the size fallback
        // when a common menu exists.
        Size size = loadSize(section, this.common == null ? null : this.common.getParent(), -1);

        @Nullable String content = section.getString("content");
        if (content != null) {
            content = TextUtils.colorize(content);
        }

        Map<String, String> values = new HashMap<>();
        ConfigurationSection valuesSec = section.getConfigurationSection("values");

        if (valuesSec != null) {
            // The keys are read deeply and lowercased, and the values are colorized.
            for (String key : valuesSec.getKeys(true)) {
                values.put(TextUtils.toLower(key), TextUtils.colorize(valuesSec.getString(key)));
            }
        }

        if (kind != MenuKind.COMMON && this.common != null) {
            // Common values fill only the keys that this menu leaves undefined.
            this.common.getValues().forEach((key, value) -> {
                if (!values.containsKey(key)) {
                    values.put(key, value);
                }
            });
        }

        return new MenuData(id, buttons, -1, title, common, content, values, size);
    }

    @Nullable
    @Override
    protected Size parseSize(String s, @Nullable Object rawObject, int dimension) {
        // Only numeric values give a size, truncated with intValue, so 27.9 becomes 27. Strings
        // and other objects return null.
        if (rawObject instanceof Number) {
            return new FixedSize(((Number) rawObject).intValue());
        }

        return null;
    }

    @Override
    protected void loadCommon(FileConfiguration config, Map btnProperties, Collection files, Map btnClickSound, Map btnSetSound) {
        ConfigurationSection sec = config.getConfigurationSection("common");
        // Without a "common" section, an empty common menu is created with a RangeSize of 10 to
        // 36. Because of this, this.common is never null once loadCommon has run.
        if (sec != null) {
            this.common = loadMenu(config, sec, "common", true, MenuKind.COMMON, btnProperties, files, btnClickSound, btnSetSound);
        } else {
            this.common = new MenuData("common", Collections.emptyMap(), 45, "", false, "", Collections.emptyMap(), new RangeSize(10, 36));
        }
    }

    @Override
    protected void loadExtra(FileConfiguration config, Map btnProperties, Collection files) {

    }

    /**
     * Delegates to loadMenu so that the base pipeline builds Bedrock menus the same way as the
     * common menu.
     */
    @Override
    protected MenuDataBase loadMenuBase(FileConfiguration config, ConfigurationSection sec, String id, boolean common, MenuKind kind, Map btnProperties, Collection files, Map btnClickSound, Map btnSetSound) {
        return loadMenu(config, sec, id, common, kind, btnProperties, files, btnClickSound, btnSetSound);
    }
}
