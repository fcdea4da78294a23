// Stand-in for the Minecraft server (no registry serves one): a plain in-memory server behind Bukkit.getServer().
// Prints what players are shown through the output given at start ("[NAME] text"); logs go to stderr
// (WARNING and above also to the output as "[log] LEVEL text").
package stub.server;

import java.io.File;
import java.util.*;
import java.util.function.Consumer;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import stub.world.StubEntity;
import stub.world.StubInventory;
import stub.world.StubWorld;

public class StubServer implements Server {
    private final File folder;
    private final Consumer<String> out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final StubPluginManager pluginManager = new StubPluginManager(this);
    private final StubScheduler scheduler = new StubScheduler();
    private final StubServicesManager services = new StubServicesManager();
    private final StubCommandMap commandMap = new StubCommandMap();
    private final StubPermissions permissions = new StubPermissions();
    private final StubConsole console = new StubConsole(this);
    private final Map<UUID, StubPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, StubOfflinePlayer> known;
    private final Map<String, World> worlds;
    private final Map<NamespacedKey, StubBossBar> bossBars = new HashMap<>();
    private final List<PluginDescriptionFile> started = new ArrayList<>();

    /** A new server in the folder (plug-in data in folder/plugins) with the world "world"; installs it in Bukkit. */
    public StubServer(File folder, Consumer<String> out) { this(folder, out, new LinkedHashMap<>(), new LinkedHashMap<>()); }

    private StubServer(File folder, Consumer<String> out, Map<String, World> worlds, Map<UUID, StubOfflinePlayer> known) {
        this.folder = folder;
        this.out = out;
        this.worlds = worlds;
        this.known = known;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                String msg = new SimpleFormatter().formatMessage(r);
                System.err.println("[" + r.getLevel() + "] " + msg);
                if (r.getThrown() != null) r.getThrown().printStackTrace();
                if (r.getLevel().intValue() >= Level.WARNING.intValue()) print("[log] " + r.getLevel() + " " + msg + (r.getThrown() == null ? "" : " (" + r.getThrown() + ")"));
            }
            @Override public void flush() { }
            @Override public void close() { }
        });
        Bukkit.setServer(this);
        if (worlds.isEmpty()) {
            StubEntity.resetIds();
            world("world");
        }
    }

    public File getPluginsFolder() { return new File(folder, "plugins"); }
    StubPermissions getPermissions() { return permissions; }

    /** The world of that name, created empty on first use. */
    public synchronized World world(String name) { return worlds.computeIfAbsent(name, StubWorld::new); }

    /** Loads the plug-ins, runs each onLoad, then enables them in order. */
    public void start(List<PluginDescriptionFile> descriptions) {
        List<Plugin> loaded = new ArrayList<>();
        for (PluginDescriptionFile d : descriptions) {
            try {
                pluginManager.loader(d.getMain()); // every loader first, so the plug-ins find one another's classes
            } catch (ClassNotFoundException ignored) { } // reported by loadPlugin below
        }
        for (PluginDescriptionFile d : descriptions) {
            try {
                loaded.add(pluginManager.loadPlugin(d));
                started.add(d);
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Could not load plugin " + d.getFullName(), t);
            }
        }
        for (Plugin p : loaded) {
            try {
                p.onLoad();
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error initializing " + p.getDescription().getFullName() + " (Is it up to date?)", t);
            }
        }
        for (Plugin p : loaded) {
            pluginManager.enablePlugin(p);
            print("[server] " + (p.isEnabled() ? "enabled " : "failed to enable ") + p.getName());
        }
        scheduler.runDue();
    }

    /** The description of the stand-in plug-in NAME (standin.StandIns.PLUGINS: name -> class), or of a plug-in class on
     * the class path named by its full name (plug-in name = simple name), or null. */
    public static PluginDescriptionFile standIn(String name) {
        for (Map.Entry<String, String> e : standin.StandIns.PLUGINS.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return new PluginDescriptionFile(e.getKey(), "1.0", e.getValue());
        }
        return name.contains(".") ? new PluginDescriptionFile(name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1), "1.0", name) : null;
    }

    /** Players leave, plug-ins are disabled (last first), tasks stop. */
    public void stop() {
        for (StubPlayer p : onlineStubs()) quit(p, "Server closed");
        Plugin[] all = pluginManager.getPlugins();
        for (int i = all.length - 1; i >= 0; i--) {
            if (!all[i].isEnabled()) continue;
            pluginManager.disablePlugin(all[i]);
            print("[server] disabled " + all[i].getName());
        }
        scheduler.shutdown();
    }

    /** Stops this server and starts a new one on the same folder and worlds with the same plug-ins; the players join again. */
    public StubServer restart() {
        List<StubPlayer> online = onlineStubs();
        stop();
        StubServer next = new StubServer(folder, out, worlds, known);
        next.start(started);
        for (StubPlayer p : online) next.join(p.getName(), p);
        return next;
    }

    public StubPlayer join(String name) { return join(name, null); }

    /** A player joins; after a restart with the permission nodes and inventory they had before. */
    private StubPlayer join(String name, StubPlayer before) {
        StubPlayer p;
        synchronized (this) { // the event is fired without the lock: the plug-in's threads call into the server meanwhile
            p = (StubPlayer) getPlayerExact(name);
            if (p != null) return p;
            UUID id = StubPlayer.uuidOf(name);
            StubOfflinePlayer record = known.computeIfAbsent(id, k -> new StubOfflinePlayer(k, name));
            if (record.firstPlayed == 0) record.firstPlayed = System.currentTimeMillis();
            record.lastPlayed = System.currentTimeMillis();
            p = new StubPlayer(this, name, worlds.values().iterator().next().getSpawnLocation(), record);
            if (before != null) {
                p.permissions.putAll(before.permissions);
                ((StubInventory) p.getInventory()).setContents(before.getInventory().getContents());
            }
            players.put(id, p);
        }
        pluginManager.callEvent(new PlayerJoinEvent(p, ChatColor.YELLOW + name + " joined the game"));
        return p;
    }

    private synchronized List<StubPlayer> onlineStubs() { return new ArrayList<>(players.values()); }

    public void quit(StubPlayer p, String reason) {
        p.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(p, ChatColor.YELLOW + p.getName() + " left the game"));
        synchronized (this) {
            players.remove(p.getUniqueId());
            known.get(p.getUniqueId()).lastPlayed = System.currentTimeMillis();
        }
        p.remove();
    }

    /** A chat line: a command if it starts with "/", else AsyncPlayerChatEvent and the message to its recipients. False if cancelled. */
    public boolean chat(StubPlayer p, String message) {
        if (message.startsWith("/")) return dispatchCommand(p, message);
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, p, message, new LinkedHashSet<>(getOnlinePlayers()));
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        String line = String.format(event.getFormat(), p.getDisplayName(), event.getMessage());
        event.getRecipients().forEach(r -> r.sendMessage(line));
        return true;
    }

    /** Runs the tasks that are due; then advances N ticks. */
    public void tick(int n) {
        scheduler.runDue();
        for (int i = 0; i < n; i++) scheduler.tick();
    }

    /** Prints each open inventory that was opened or changed since it was last printed. */
    public void showViews() {
        for (StubPlayer p : onlineStubs()) {
            InventoryView view = p.hasOpenView() ? p.getOpenInventory() : null;
            StringBuilder s = new StringBuilder();
            if (view != null) {
                s.append("[").append(p.getName()).append("] opened: ").append(ChatColor.stripColor(view.getTitle()));
                ItemStack[] items = view.getTopInventory().getContents();
                for (int i = 0; i < items.length; i++) {
                    ItemStack it = items[i];
                    if (it == null || it.getType().isAir()) continue;
                    s.append("\n  ").append(i).append(": ").append(it.getType()).append(" x").append(it.getAmount());
                    if (it.hasItemMeta() && it.getItemMeta().getDisplayName() != null && !it.getItemMeta().getDisplayName().isEmpty()) {
                        s.append(' ').append(ChatColor.stripColor(it.getItemMeta().getDisplayName()));
                    }
                    if (it.hasItemMeta() && it.getItemMeta().getLore() != null) {
                        for (String lore : it.getItemMeta().getLore()) s.append(" | ").append(ChatColor.stripColor(lore));
                    }
                }
            }
            String key = System.identityHashCode(view) + s.toString();
            if (!key.equals(p.shownView)) {
                p.shownView = key;
                if (view != null) print(s.toString());
            }
        }
    }

    /** Prints a message as the given receiver sees it: "[WHO] text" per line, colour codes stripped. */
    public void show(String who, String message) {
        if (message == null) return;
        for (String line : message.split("\n", -1)) print("[" + who + "] " + ChatColor.stripColor(line));
    }

    public synchronized void print(String line) { out.accept(line); }

    @Override public String getName() { return "StubServer"; }
    @Override public String getVersion() { return "1.0 (MC: 1.20.4)"; }
    @Override public String getBukkitVersion() { return "1.20.4-R0.1-SNAPSHOT"; }
    @Override public String getMinecraftVersion() { return "1.20.4"; }
    @Override public int getViewDistance() { return 10; }
    @Override public Logger getLogger() { return logger; }
    @Override public StubPluginManager getPluginManager() { return pluginManager; }
    @Override public StubScheduler getScheduler() { return scheduler; }
    @Override public StubServicesManager getServicesManager() { return services; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public synchronized Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    @Override public synchronized Player getPlayer(UUID id) { return players.get(id); }
    @Override public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        for (Player p : getOnlinePlayers()) if (p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) return p;
        return null;
    }
    @Override public Player getPlayerExact(String name) {
        for (Player p : getOnlinePlayers()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    @Override public synchronized OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        return p != null ? p : known.containsKey(id) ? known.get(id) : new StubOfflinePlayer(id, null);
    }
    @Override public synchronized OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        for (StubOfflinePlayer o : known.values()) if (name.equalsIgnoreCase(o.getName())) return o;
        return new StubOfflinePlayer(StubPlayer.uuidOf(name), name);
    }
    @Override public synchronized OfflinePlayer[] getOfflinePlayers() { return known.values().toArray(new OfflinePlayer[0]); }
    @Override public synchronized World getWorld(String name) { return worlds.get(name); }
    @Override public synchronized World getWorld(UUID uid) {
        for (World w : worlds.values()) if (w.getUID().equals(uid)) return w;
        return null;
    }
    @Override public synchronized List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    @Override public boolean isPrimaryThread() { return scheduler.isPrimaryThread(); }

    @Override public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        try {
            if (commandMap.dispatch(sender, line)) return true;
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } catch (CommandException e) {
            logger.log(Level.SEVERE, e.getMessage(), e.getCause());
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return false;
    }

    @Override public PluginCommand getPluginCommand(String name) { return commandMap.getCommand(name) instanceof PluginCommand c ? c : null; }
    @Override public StubCommandMap getCommandMap() { return commandMap; }
    @Override public int broadcastMessage(String message) {
        getOnlinePlayers().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return getOnlinePlayers().size() + 1;
    }

    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StubInventory(owner, size, title); }
    @Override public Inventory createInventory(InventoryHolder owner, int size) { return new StubInventory(owner, size, "Chest"); }
    @Override public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) { return new StubInventory(owner, type, title); }
    @Override public Inventory createInventory(InventoryHolder owner, InventoryType type) { return new StubInventory(owner, type); }

    @Override public synchronized KeyedBossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style, BarFlag... flags) {
        StubBossBar bar = new StubBossBar(key, title, color, style);
        bossBars.put(key, bar);
        return bar;
    }
    @Override public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return new StubBossBar(null, title, color, style); }
    @Override public synchronized KeyedBossBar getBossBar(NamespacedKey key) { return bossBars.get(key); }
    @Override public synchronized Iterator<KeyedBossBar> getBossBars() { return new ArrayList<KeyedBossBar>(bossBars.values()).iterator(); }
    @Override public synchronized boolean removeBossBar(NamespacedKey key) {
        StubBossBar bar = bossBars.remove(key);
        if (bar != null) bar.removeAll();
        return bar != null;
    }
    @Override public org.bukkit.profile.PlayerProfile createPlayerProfile(UUID id, String name) { return new StubProfile(id, name); }
    @Override public com.destroystokyo.paper.profile.PlayerProfile createProfile(UUID id, String name) { return new StubProfile(id, name); }
    @Override public com.destroystokyo.paper.entity.ai.MobGoals getMobGoals() {
        return new com.destroystokyo.paper.entity.ai.MobGoals() {
            @Override public <T extends org.bukkit.entity.Mob> void removeAllGoals(T mob) { } // the stand-in's mobs have no goals
        };
    }
}
