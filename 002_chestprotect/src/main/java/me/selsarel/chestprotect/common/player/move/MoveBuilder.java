/*
 * Fluent builder that collects options for a MoveRequest. Type, message and coordinate are fixed
 * by the constructor; every other option has a default and is changed by chained setters that each
 * return this builder. build copies the current values into a new MoveRequest, so one builder can
 * produce several requests, though they share the same predicate and callback objects.
 */
package me.selsarel.chestprotect.common.player.move;

import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.chestprotect.api.framework.blockutil.impl.OfflineBlockCoordinate;
import me.selsarel.chestprotect.api.framework.utils.Checks;
import me.selsarel.chestprotect.common.player.ChatMessage;

import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MoveBuilder {
    @NotNull
    public final Enum type;
    @NotNull
    public final ChatMessage message;
    @NotNull
    public final OfflineBlockCoordinate coordinate;
    /**
     * Defaults to 0.0; no range check is made, so negative values pass through to the request.
     */
    protected double cost;
    @NotNull
    protected Predicate<Location> destinationPredicate = (Predicate<Location>) location -> true;
    /**
     * Stays null unless set; callback(null) clears an earlier one.
     */
    @Nullable
    protected Consumer callback;
    /**
     * checkAlready, updateMap and checkPermission default to true; sendMessage, playSound, highest
     * and force default to false.
     */
    protected boolean checkAlready = true;
    protected boolean sendMessage;
    protected boolean updateMap = true;
    protected boolean checkPermission = true;
    protected boolean playSound;
    protected boolean highest;
    protected boolean force;

    public MoveBuilder(@NotNull Enum type, @NotNull ChatMessage message, @NotNull OfflineBlockCoordinate coordinate) {
        this.type = type;
        this.message = message;
        this.coordinate = coordinate;
    }

    @NotNull
    public final MoveBuilder force(boolean force) {
        this.force = force;
        return this;
    }

    /**
     * Move coordinate to highest location.
     */
    public final MoveBuilder highest(boolean highest) {
        this.highest = highest;
        return this;
    }

    /**
     * Set the cost for moving.
     */
    public final MoveBuilder cost(double cost) {
        this.cost = cost;
        return this;
    }

    /**
     * Callback for when moving is finished.
     */
    public final MoveBuilder callback(@Nullable Consumer callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Will be checked before moving to a new location. Returning false stops movement to that location.
     */
    public final MoveBuilder destinationPredicate(@NotNull Predicate<Location> destinationPredicate) {
        // Checked before assignment, unlike callback, which accepts null.
        Checks.requireNonNull(destinationPredicate, "destinationPredicate");
        this.destinationPredicate = destinationPredicate;
        return this;
    }

    /**
     * Should a sound be played.
     */
    public final MoveBuilder playSound(boolean playSound) {
        this.playSound = playSound;
        return this;
    }

    /**
     * Should a message be shown to the player.
     */
    public final MoveBuilder sendMessage(boolean sendMessage) {
        this.sendMessage = sendMessage;
        return this;
    }

    public final MoveBuilder checkAlready(boolean checkAlready) {
        this.checkAlready = checkAlready;
        return this;
    }

    /**
     * Default: true
     */
    public final MoveBuilder updateMap(boolean updateMap) {
        this.updateMap = updateMap;
        return this;
    }

    public final MoveBuilder checkPermission(boolean checkPermission) {
        this.checkPermission = checkPermission;
        return this;
    }

    public final MoveRequest build() {
        // Arguments are positional and several are adjacent booleans, so the order must match
        // MoveRequest's constructor exactly; checkAlready comes after playSound here, not where it
        // is declared, and a swap would still compile.
        return new MoveRequest(type, message, coordinate, cost, callback, sendMessage, updateMap, checkPermission, playSound, checkAlready, destinationPredicate, highest, force);
    }
}
