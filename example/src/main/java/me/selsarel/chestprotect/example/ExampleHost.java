/*
 * Drives the plug-in from a text script. Leading plugin lines choose extra plug-ins, which start
 * together with the one described by plugin.yml on a StubServer. Each later line becomes a player
 * action, a Bukkit event or a world change. Refusals are printed as "[who] denied: action" lines
 * among what the server prints. A failing line is printed with its exception and the script goes
 * on, while restart swaps in the server that StubServer.restart returns.
 */
package me.selsarel.chestprotect.example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Consumer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import stub.server.StubPlayer;
import stub.server.StubServer;
import stub.world.StubBlock;
import stub.world.StubEntity;
import stub.world.StubInventoryView;
import stub.world.StubWorld;

/**
 * The example host: starts the stand-in server with the plug-in (its plugin.yml on the class path) and the stand-in
 * plug-ins named by leading {@code plugin NAME} lines, runs the action lines (see README), prints what players are shown.
 */
public final class ExampleHost {
    /**
     * Not final: the restart line replaces it with the restarted server.
     */
    private StubServer server;

    private ExampleHost(StubServer server) { this.server = server; }

    /** Reads the action lines from the file args[0] (or standard input); args[1] may name the server folder. */
    public static void main(String[] args) throws IOException {
        String script = args.length > 0 ? Files.readString(Path.of(args[0])) : new String(System.in.readAllBytes(), StandardCharsets.UTF_8);
        File folder = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("chestprotect-host").toFile();
        run(script, folder, System.out::println);
        System.exit(0); // like a server at shutdown: threads the plug-in left behind do not keep it running
    }

    /** Runs the script on a new server in a fresh temporary folder and returns what was printed. */
    public static String run(String script) {
        // Each printed line gets a trailing newline, so tests can search for "text\n" to pin down
        // a whole line.
        StringBuilder out = new StringBuilder();
        try {
            run(script, Files.createTempDirectory("chestprotect-host").toFile(), line -> out.append(line).append('\n'));
        } catch (IOException e) {
            // An IOException from creating the temporary folder or from reading plugin.yml is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    static void run(String script, File folder, Consumer<String> out) throws IOException {
        // Leading spaces, blank lines and lines starting with # are dropped before anything runs,
        // so the indexes below count only real lines.
        List<String> lines = script.lines().map(String::stripLeading).filter(l -> !l.isBlank() && !l.startsWith("#")).toList();
        List<PluginDescriptionFile> plugins = new ArrayList<>();
        int i = 0;
        // Only plugin lines before the first action are collected here; a later plugin line starts
        // its plug-in on the running server instead.
        for (; i < lines.size() && lines.get(i).startsWith("plugin "); i++) plugins.add(standIn(lines.get(i).substring(7).strip()));
        try (InputStream yml = ExampleHost.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            // The plug-in's own description goes last, after those named by plugin lines.
            plugins.add(new PluginDescriptionFile(Objects.requireNonNull(yml, "plugin.yml is not on the class path")));
        }
        ExampleHost host = new ExampleHost(new StubServer(folder, out));
        host.server.start(plugins);
        host.server.tick(20);
        host.server.showViews();
        for (; i < lines.size(); i++) {
            try {
                // Tokens are split on runs of spaces. The raw line is passed too, for actions
                // whose text keeps its spaces, such as commands and chat.
                host.line(lines.get(i).strip().split(" +"), lines.get(i));
            } catch (Throwable t) {
                out.accept("! " + lines.get(i) + ": " + t);
                t.printStackTrace();
            }
            // A zero tick and showViews follow every line, failed ones included.
            host.server.tick(0);
            host.server.showViews();
        }
        host.server.stop();
    }

    private static PluginDescriptionFile standIn(String name) {
        PluginDescriptionFile d = StubServer.standIn(name);
        if (d == null) throw new IllegalArgumentException("no stand-in plug-in named " + name);
        return d;
    }

    private StubPlayer player(String name) {
        // getPlayerExact matches the exact name, and the cast expects every online player to be a
        // StubPlayer.
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return (StubPlayer) p;
    }

    private StubWorld world(String name) { return (StubWorld) server.world(name); }
    private static int n(String s) { return Integer.parseInt(s); }

    private void denied(String who, String action) { server.print("[" + who + "] denied: " + action); }

    private boolean call(Event e) {
        server.getPluginManager().callEvent(e);
        // An event that cannot be cancelled always counts as allowed.
        return !(e instanceof org.bukkit.event.Cancellable c && c.isCancelled());
    }

    private Entity entity(int id) {
        for (org.bukkit.World w : server.getWorlds()) {
            Entity e = ((StubWorld) w).getEntity(id);
            if (e != null) return e;
        }
        throw new IllegalArgumentException("no entity #" + id);
    }

    private void line(String[] a, String raw) {
        switch (a[0]) {
            case "join" -> {
                server.join(a[1]);
                java.util.concurrent.locks.LockSupport.parkNanos(100_000_000L); // a client takes a moment to log in
            }
            case "quit" -> server.quit(player(a[1]), "quit");
            // A leading - sets the permission to false, so "perm Carl -chestprotect.blocks.*"
            // denies it; without the dash it is granted.
            case "perm" -> player(a[1]).setPermission(a[2].replaceFirst("^-", ""), !a[2].startsWith("-"));
            case "op" -> player(a[1]).setOp(true);
            case "plugin" -> server.start(List.of(standIn(a[1])));
            case "as" -> {
                // The command is everything after the first /, so "as Alice /chestprotect trust
                // Bob" dispatches "chestprotect trust Bob".
                String command = raw.substring(raw.indexOf('/') + 1).strip();
                if (a[1].equals("console")) server.dispatchCommand(server.getConsoleSender(), command);
                else player(a[1]).performCommand(command);
            }
            case "chat" -> {
                // Splitting into at most three parts keeps the message's own spaces; a chat line
                // with no text sends an empty message.
                String[] c = raw.strip().split(" +", 3);
                if (!server.chat(player(a[1]), c.length > 2 ? c[2] : "")) denied(a[1], "chat");
            }
            // Toggles rather than sets, so two sneak lines return the player to standing.
            case "sneak" -> player(a[1]).setSneaking(!player(a[1]).isSneaking());
            case "give" -> player(a[1]).getInventory().addItem(new ItemStack(Material.valueOf(a[2]), a.length > 3 ? n(a[3]) : 1));
            case "place" -> {
                // Tokens are player, material, world, x, y and z. A null result is reported as a
                // denied place.
                if (world(a[3]).placeBlock(player(a[1]), Material.valueOf(a[2]), n(a[4]), n(a[5]), n(a[6])) == null) denied(a[1], "place");
            }
            case "break" -> { if (!world(a[2]).breakBlock(player(a[1]), n(a[3]), n(a[4]), n(a[5]))) denied(a[1], "break"); }
            case "open", "hit" -> click(player(a[1]), world(a[2]).getBlockAt(n(a[3]), n(a[4]), n(a[5])), a[0].equals("open"));
            case "click" -> {
                StubPlayer p = player(a[1]);
                InventoryClickEvent e = new InventoryClickEvent(p.getOpenInventory(), n(a[2]), a.length > 3 ? ClickType.valueOf(a[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
                // With no click type the click is LEFT, and "click Alice 10 right" gives RIGHT.
                // Only an allowed LEFT or SHIFT_ click then moves that slot's item to the other
                // inventory of the view.
                if (!call(e)) denied(a[1], "click");
                else if (e.getClick() == ClickType.LEFT || e.getClick().name().startsWith("SHIFT_")) ((StubInventoryView) e.getView()).moveToOtherInventory(n(a[2]));
            }
            case "close" -> player(a[1]).closeInventory();
            // hopperTick returns a count, and each unit is printed as one denied hopper move.
            case "hopper" -> { for (int k = world(a[1]).hopperTick(n(a[2]), n(a[3]), n(a[4])); k > 0; k--) denied("hopper", "move"); }
            case "explode" -> {
                StubWorld w = world(a[1]);
                // Power defaults to 4. Each block the explosion returns is printed as denied, with
                // its type and position.
                for (Block b : w.explode(new Location(w, n(a[2]), n(a[3]), n(a[4])), a.length > 5 ? Float.parseFloat(a[5]) : 4f)) {
                    denied("world", "explode " + b.getType() + " " + b.getX() + " " + b.getY() + " " + b.getZ());
                }
            }
            case "spawn" -> {
                // Seven tokens mean an extra token before the type. In "spawn X HORSE world 6 64
                // 2", o is 1, so the type is a[2] and the world a[3], and a[1] goes to spawn as
                // its last argument. With six tokens that argument is null.
                int o = a.length > 6 ? 1 : 0;
                StubWorld w = world(a[2 + o]);
                Entity e = w.spawn(EntityType.valueOf(a[1 + o]), new Location(w, n(a[3 + o]), n(a[4 + o]), n(a[5 + o])), o == 1 ? a[1] : null);
                server.print("[world] spawned " + e.getType() + " #" + ((StubEntity) e).getEntityId());
            }
            case "interact" -> interact(player(a[1]), entity(n(a[2])));
            // The world comes from the entity itself, so attack and mount lines take only a player
            // and an entity id.
            case "attack" -> { if (!world(entity(n(a[2])).getWorld().getName()).attack(player(a[1]), entity(n(a[2])))) denied(a[1], "attack"); }
            case "mount" -> { if (!world(entity(n(a[2])).getWorld().getName()).mount(player(a[1]), entity(n(a[2])))) denied(a[1], "mount"); }
            // Any sixth token, whatever its value, makes piston's boolean argument true.
            case "piston" -> { if (!world(a[1]).piston(n(a[2]), n(a[3]), n(a[4]), a.length > 5)) denied("world", raw); }
            case "burn" -> { if (!world(a[1]).ignite(n(a[2]), n(a[3]), n(a[4]))) denied("world", raw); }
            case "flow" -> { if (!world(a[1]).flow(n(a[2]), n(a[3]), n(a[4]), BlockFace.valueOf(a[5]))) denied("world", raw); }
            case "enderman" -> { if (!world(a[1]).endermanTake(n(a[2]), n(a[3]), n(a[4]))) denied("world", raw); }
            case "unload" -> world(a[1]).unloadChunk(n(a[2]), n(a[3]));
            case "look" -> {
                Block b = world(a[1]).getBlockAt(n(a[2]), n(a[3]), n(a[4]));
                server.print("[world] " + a[2] + " " + a[3] + " " + a[4] + " " + b.getType() + " " + b.getBlockData());
            }
            case "stand" -> stand(a);
            case "tab" -> {
                CommandSender sender = a[1].equals("console") ? server.getConsoleSender() : player(a[1]);
                // The text after / is completed as typed, trailing space included, so "tab Alice
                // /chestprotect " lists the sub commands.
                List<String> options = server.getCommandMap().tabComplete(sender, raw.substring(raw.indexOf('/') + 1));
                server.print("[" + a[1] + "] tab: " + (options == null ? "" : String.join(", ", options)));
            }
            case "tick" -> server.tick(n(a[1]));
            case "wait" -> { java.util.concurrent.locks.LockSupport.parkNanos(n(a[1]) * 1_000_000L); server.tick(0); }
            case "restart" -> {
                // Later lines use the returned server; 20 ticks then pass, as at the first start.
                server = server.restart();
                server.tick(20);
            }
            default -> throw new IllegalArgumentException("unknown line");
        }
    }

    /** Right (open) or left (hit) click on a block: PlayerInteractEvent, then a container opens or a door toggles. */
    private void click(StubPlayer p, Block block, boolean right) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        PlayerInteractEvent e = new PlayerInteractEvent(p, right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK,
                hand == null || hand.getType().isAir() ? null : hand, block, BlockFace.UP);
        server.getPluginManager().callEvent(e);
        // Only DENY on the interacted block counts as refused; DEFAULT and ALLOW let the click go
        // on.
        if (e.useInteractedBlock() == Event.Result.DENY) denied(p.getName(), right ? "open" : "hit");
        else if (right) {
            org.bukkit.inventory.Inventory inv = ((StubBlock) block).getOpenInventory();
            // A null view from openInventory is printed as a denied open; a block without an
            // inventory is used instead.
            if (inv != null && p.openInventory(inv) == null) denied(p.getName(), "open");
            else if (inv == null) ((StubBlock) block).use();
        }
    }

    /** Right click on an entity: PlayerInteractAtEntityEvent, then PlayerArmorStandManipulateEvent (armor stands) or
     * PlayerInteractEntityEvent; a minecart with an inventory then opens. */
    private void interact(StubPlayer p, Entity e) {
        // Because && short-circuits, the second event fires only when the first was not cancelled.
        boolean ok = call(new PlayerInteractAtEntityEvent(p, e))
                && (e instanceof ArmorStand s ? call(new PlayerArmorStandManipulateEvent(p, s, org.bukkit.inventory.EquipmentSlot.HAND)) : call(new PlayerInteractEntityEvent(p, e)));
        if (!ok) denied(p.getName(), "interact");
        else if (e instanceof InventoryHolder h && h.getInventory() != null && p.openInventory(h.getInventory()) == null) denied(p.getName(), "open");
    }

    private void stand(String[] a) {
        Plugin plugin = server.getPluginManager().getPlugin(a[1]);
        // The named plug-in must be enabled and implement standin.StandIn; the tokens after its
        // name become its arguments.
        if (!(plugin instanceof standin.StandIn s)) throw new IllegalArgumentException(a[1] + " is not an enabled stand-in plug-in");
        String result = s.run(Arrays.copyOfRange(a, 2, a.length));
        // Each non-blank line of the reply is printed under the plug-in's name, for example
        // "[ApiAddon] protected by Alice".
        if (result != null) result.lines().filter(l -> !l.isBlank()).forEach(l -> server.print("[" + plugin.getName() + "] " + l));
    }
}
