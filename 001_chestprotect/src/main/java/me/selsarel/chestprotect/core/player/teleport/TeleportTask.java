/*
 * Runs a paid, optionally delayed teleport of a session's player to a SavedLocation. The
 * constructor fixes the cost (zero for players newer than teleport.first-join), records the
 * starting block and calls start. start withdraws the cost, claims the session's prompt, and then
 * either teleports at once or runs a one-second timer that cancels on movement and drains a
 * progress bar. teleport loads the target chunk asynchronously, optionally recomputes the height,
 * looks for safe ground and moves the player. Each path through teleport ends in finish, which
 * clears the prompt, reports success to onFinish and refunds the cost on failure.
 */
package me.selsarel.chestprotect.core.player.teleport;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.display.bar.ProgressBar;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.api.economy.EconomyProvider;
import me.selsarel.chestprotect.core.api.task.base.Task;
import me.selsarel.chestprotect.util.BlockUtils;
import me.selsarel.chestprotect.util.TimeUtil;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.World.Environment;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TeleportTask {
    /**
     * Block coordinates where the player stood at construction; any change to them during the
     * countdown cancels the teleport.
     */
    private final int blockX;
    private final int blockY;
    private final int blockZ;
    private final PlayerSession user;
    /**
     * Share of the progress bar removed per timer tick, 1/delaySeconds.
     */
    private final double stepAmount;
    private final SavedLocation target;
    /**
     * Receives the success flag from finish, whether or not the teleport worked.
     */
    @Nullable
    private final Consumer onFinish;
    private final double cost;
    private final boolean showCorrected;
    private boolean ignoreSafety;
    /**
     * Not final because skipDelay sets it to zero before starting again.
     */
    private int delaySeconds;
    private Task task;
    /**
     * Bar fill, starting full at 1.0 and reduced by stepAmount on each tick down to 0.
     */
    private double progress = 1.0;
    /**
     * Timer ticks counted so far; remainingSeconds subtracts it from delaySeconds.
     */
    private int elapsed = 0;
    /**
     * Set only after teleportAsync reports a completed teleport; finish reads it to decide whether
     * to refund.
     */
    private boolean success = false;
    @Nullable
    private ProgressBar progressBar;
    private final boolean adjustHeight;
    /**
     * Final check on the resolved target; a false result ends the task without teleporting, so the
     * cost is refunded.
     */
    @NotNull
    private final Predicate filter;
    /**
     * Runs only when the height search finds no suitable Y, right after finish.
     */
    @NotNull
    private final Runnable failAction;

    /**
     * These convenience constructors keep safety checks on, show the corrected-position message,
     * use the configured delay, accept every target and take no failure action.
     */
    public TeleportTask(PlayerSession user, Location target, double cost, @Nullable Consumer onFinish, boolean adjustHeight) {
        this(user, new SavedLocation(target), cost, onFinish, false, true, true, adjustHeight, (loc) -> true, () -> {
        });
    }

    public TeleportTask(PlayerSession user, SavedLocation target, double cost, @Nullable Consumer onFinish, boolean adjustHeight) {
        this(user, target, cost, onFinish, false, true, true, adjustHeight, (loc) -> true, () -> {
        });
    }

    /**
     * Starts the task right away, so construction alone withdraws the cost and either teleports or
     * begins the countdown.
     */
    public TeleportTask(PlayerSession user, SavedLocation target, Double cost, @Nullable Consumer onFinish, boolean ignoreSafety, boolean showCorrected, boolean timed, boolean adjustHeight, @NotNull Predicate filter, @NotNull Runnable failAction) {
        // Players whose time since first join is under teleport.first-join teleport for free;
        // otherwise a null cost falls back to teleport.costs.
        if (TimeUtil.periodAsSeconds(user.getPlayer().getFirstPlayed()) < PluginCore.getInstance().getConfig().getSeconds("teleport.first-join")) {
            this.cost = 0;
        } else {
            this.cost = cost == null ? PluginCore.getInstance().getConfig().getDouble("teleport.costs") : cost;
        }

        this.failAction = failAction;
        this.filter = filter;
        this.adjustHeight = adjustHeight;
        this.user = user;
        this.showCorrected = showCorrected;
        final Location loc = user.getPlayer().getLocation();

        // save current block coords
        this.blockX = loc.getBlockX();
        this.blockY = loc.getBlockY();
        this.blockZ = loc.getBlockZ();

        this.target = target;
        this.onFinish = onFinish;
        this.ignoreSafety = ignoreSafety;

        // Untimed tasks get delay 0, which makes start teleport immediately. For example, a wait
        // of 5 gives a stepAmount of 0.2, so five drains take the bar from 1.0 to 0.
        if (timed) {
            this.delaySeconds = PluginCore.getInstance().getConfig().getInt("teleport.wait");
            // progress per second
            this.stepAmount = 1d / (double) this.delaySeconds;
        } else {
            this.delaySeconds = 0;
            this.stepAmount = 0;
        }

        start();
    }

    /**
     * Cancels the timer and removes the bar, releases the session's prompt, notifies onFinish, and
     * refunds unless success was set. The bar is removed only when a timer exists, and start
     * creates the bar only in that case.
     */
    public void finish() {
        if (task != null) {
            task.cancel();

            if (progressBar != null) {
                progressBar.remove();
            }
        }

        this.user.setCurrentPrompt((TeleportTask) null);

        if (onFinish != null) {
            onFinish.accept(success);
        }

        if (!success) {
            // refund money
            refund();
        }
    }

    /**
     * Restarts with no delay and with safety ignored. start refuses while the session still holds
     * a prompt, so this only proceeds after finish has cleared it. The refund from that finish is
     * then withdrawn again by start.
     */
    public void skipDelay() {
        // remove wait time for player
        this.delaySeconds = 0;
        ignoreSafety = true; // ignore safety

        // start teleport
        start();
    }

    /**
     * Seconds left in the countdown, based on the timer's elapsed count.
     */
    public int remainingSeconds() {
        return delaySeconds - elapsed;
    }

    public boolean isSuccessful() {
        return this.success;
    }

    /**
     * Returns the full cost when an economy provider exists. Without one, start withdrew nothing
     * either.
     */
    private void refund() {
        final EconomyProvider economy = PluginCore.getInstance().getChestHandler();

        if (economy == null) {
            return;
        }

        economy.deposit(user.getPlayer(), cost);
    }

    private void start() {
        // Only one teleport prompt per session; a second task is turned away before any money is
        // taken.
        if (user.getCurrentPrompt() != null) {
            PluginCore.getInstance().getDatabase().sendMessage(user.getPlayer(), "teleportation.already");
            return;
        }

        final EconomyProvider chestHandler = PluginCore.getInstance().getChestHandler();

        // Without an economy provider the teleport is free. A failed withdrawal aborts before the
        // prompt is claimed, so nothing needs refunding.
        if (chestHandler != null) {
            if (!chestHandler.withdraw(this.user.getPlayer(), this.cost)) {
                PluginCore.getInstance().getDatabase().sendMessage(
                        this.user.getPlayer(),
                        "general.money.failure.personal",
                        "{cost}",
                        String.valueOf(this.cost));

                return;
            }
        }

        // Claimed only after payment, so the prompt that finish later clears always belongs to a
        // task that paid.
        this.user.setCurrentPrompt(this);

        // check for teleport delay
        if (this.delaySeconds == 0 || this.user.getPlayer().hasPermission(PluginCore.getInstance().getNamespace() + ".bypass.teleport.delay")) {
            // Zero delay or the bypass permission teleports at once, with no bar or timer.
            teleport();
            return;
        }

        PluginCore.getInstance().getDatabase().sendMessage(this.user.getPlayer(), "teleportation.started", "{sec}", String.valueOf(this.delaySeconds));
        // Timer runs with elapsed below lastTick check movement and count up, and the next run
        // teleports. With a delay of 3, lastTick is 2, so elapsed goes from 0 to 1 to 2 and the
        // third run teleports.
        final int lastTick = this.delaySeconds - 1;
        final Player player = this.user.getPlayer();

        progressBar = ProgressBar.create("tp", player);
        // Shows the full bar and plays the countdown sound once before the first tick.
        showProgress(0);

        task = PluginCore.getInstance().getTaskManager().runTimer(player, () -> {
            // A player who goes offline ends the task, which refunds the cost.
            if (!player.isOnline()) {
                // player no longer online
                finish();
                return;
            }

            if (this.elapsed < lastTick) {
                // check if player moved
                final Location newLocation = player.getLocation();

                // Only block coordinates are compared, so turning or small moves within the same
                // block do not cancel.
                if (newLocation.getBlockX() != this.blockX || newLocation.getBlockZ() != this.blockZ || newLocation.getBlockY() != this.blockY) {
                    // player has moved
                    PluginCore.getInstance().getDatabase().sendMessage(player, "teleportation.cancelled", "{sec}", String.valueOf(lastTick + 1));
                    finish();
                } else {
                    // update elapsed seconds
                    this.elapsed++;
                    showProgress(stepAmount);
                }
            } else {
                // done with delay
                showProgress(stepAmount);
                // The last tick drains the bar to zero and teleports, then cancels the timer so it
                // does not fire again.
                teleport();
                task.cancel();
            }
        }, null, 1L, 1L, TimeUnit.SECONDS);
    }

    private void teleport() {
        // The teleport work is scheduled as a task, and no block is inspected until the target
        // chunk has loaded.
        PluginCore.getInstance().getTaskManager().runTask(() -> {
            final World world = target.getWorld();
            final Location targetLocation = target.toLocation();
            final int x = targetLocation.getBlockX();
            final int z = targetLocation.getBlockZ();

            // Shifting right by 4 turns block coordinates into chunk coordinates; for example,
            // block 37 is in chunk 2 and block -1 is in chunk -1.
            PluginCore.getInstance().getScheduler().getChunkAsync(world, x >> 4, z >> 4).thenAccept(chunk -> {
                if (TeleportTask.this.adjustHeight) {
                    // check if target is in the nether and use a fixed height
                    if (world.getEnvironment() == Environment.NETHER) {
                        // Nether targets use a fixed Y of 65 instead of a column search.
                        targetLocation.setY(65);
                    } else {
                        // find optimal Y
                        final int target_y = (int) TeleportTask.this.target.getY();

                        // A stored Y of -1 makes the search start at 30. An
                        // IllegalArgumentException from findTopBlockY means no height was found,
                        // which ends the task unsuccessfully and runs failAction.
                        try {
                            // set target height
                            targetLocation.setY(BlockUtils.findTopBlockY(chunk, targetLocation.getBlockX(), target_y == -1 ? 30 : target_y, targetLocation.getBlockZ()));
                        } catch (IllegalArgumentException ignored) {
                            // no suitable height found
                            finish();
                            TeleportTask.this.failAction.run();
                            return;
                        }
                    }
                }

                // check if target is safe
                Block safetyTarget = BlockUtils.getChunkBlock(chunk, targetLocation.getBlockX(), targetLocation.getBlockY(), targetLocation.getBlockZ());

                // This local shadows the field, so the saved location is reached as
                // TeleportTask.this.target. mod becomes 1 only when the position is moved to a
                // nearby safe block.
                Location target = null;
                int mod = 0;

                // After skipDelay, safety checks are ignored and the target block itself is used.
                if (this.ignoreSafety || BlockUtils.isValidGround(chunk, safetyTarget)) {
                    // Snapping X and Z to the block corner lets the later add(0.5, 0, 0.5) centre
                    // the player on the block.
                    targetLocation.setX(targetLocation.getBlockX());
                    targetLocation.setZ(targetLocation.getBlockZ());
                    target = targetLocation;
                } else {
                    // check if there's any safe block around.
                    safetyTarget = BlockUtils.findSafeBlock(chunk, safetyTarget);

                    if (safetyTarget != null) {
                        // A block's location carries no view direction, so the saved yaw and pitch
                        // are copied onto it.
                        target = safetyTarget.getLocation();
                        target.setYaw(TeleportTask.this.target.getYaw());
                        target.setPitch(TeleportTask.this.target.getPitch());
                        mod = 1;
                    } else {
                        // no safe target found
                        PluginCore.getInstance().getDatabase().sendMessage(TeleportTask.this.user.getPlayer(), "teleportation.unsafe", "{cmd}", PluginCore.getInstance().getNamespace() + " confirmtp");
                    }
                }

                if (target != null && TeleportTask.this.filter.test(target)) {
                    if (mod != 0 && TeleportTask.this.showCorrected) {
                        PluginCore.getInstance().getDatabase().sendMessage(TeleportTask.this.user.getPlayer(), "teleportation.corrected");
                    }

                    // teleportAsync completes with whether the teleport happened. success is set
                    // only in that case, and finish runs either way.
                    PluginCore.getInstance().getScheduler()
                            .teleportAsync(TeleportTask.this.user.getPlayer(), target.add(0.5, 0, 0.5), TeleportCause.PLUGIN).thenAccept(b -> {
                                if (b) {
                                    try {
                                        // do after teleportation
                                        final Player player = TeleportTask.this.user.getPlayer();
                                        PluginCore.getInstance().getConfig().playSound(player, player.getLocation(), "teleport.teleported");

                                        // mark as success
                                        TeleportTask.this.success = true;
                                    } catch (Throwable err) {
                                        PluginCore.getInstance().logError("Failed to run after action for teleportation: " + TeleportTask.this.user.getPlayer().getName(), err);
                                    }
                                }

                                finish();
                            }).exceptionally((input) -> {
                                // error
                                PluginCore.getInstance().logError("Error while teleporting.", input);
                                finish();
                                return null;
                            });
                } else {
                    // No target or a rejected one ends the task unsuccessfully, refunding the
                    // cost.
                    finish();
                }
            }).exceptionally((input) -> {
                // error
                PluginCore.getInstance().logError("Error on teleportation.", input);
                // A failed chunk load also ends the task through finish, with a refund.
                finish();
                return null;
            });
        });
    }

    /**
     * Subtracts sub from the bar, clamped at 0, and retitles it with the seconds left. The
     * countdown sound plays even when there is no bar.
     */
    private void showProgress(double sub) {
        if (progressBar != null) {
            progress = Math.max(progress - sub, 0);
            progressBar.setTitle("teleportation.progress", new String[]{"{time}"}, new String[]{String.valueOf(delaySeconds - elapsed)}, null);
            progressBar.setProgress(progress);
        }

        final Player player = user.getPlayer();
        PluginCore.getInstance().getConfig().playSound(player, player.getLocation(), "teleport.countdown");
    }
}
