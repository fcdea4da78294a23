/*
 * Uses a player's experience as money, measured in total experience points derived from level and
 * bar progress. getTotalExperience converts level and progress to points with totalXpForLevel and
 * xpForLevel. addExperience adds or subtracts points and converts back through expToLevel, writing
 * the whole part as the level and the fraction as progress. Only online players have a balance;
 * the UUID and OfflinePlayer overloads resolve to a Player and delegate. Bank operations always
 * return false.
 */
package me.selsarel.chestprotect.core.economy.provider;

import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class LevelEconomy extends BaseEconomy {
    @Override
    public boolean withdraw(@NotNull UUID uuid, double amount) {
        final Player player = Bukkit.getPlayer(uuid);

        if (player == null) {
            return false;
        }

        // The Player is passed to the OfflinePlayer overload, which makes the amount checks.
        return this.withdraw(player, amount);
    }

    @Override
    public double getBalance(@NotNull UUID uuid) {
        final Player player = Bukkit.getPlayer(uuid);
        if (player == null) {
            return 0d;
        }

        return getTotalExperience(player);
    }

    @Override
    public double getBalance(@NotNull OfflinePlayer player) {
        return this.getBalance(player.getUniqueId());
    }

    @Override
    public boolean createBank(@NotNull String name, @NotNull OfflinePlayer player) {
        return false;
    }

    @Override
    public boolean depositBank(@NotNull String bank, double amount) {
        return false;
    }

    @Override
    public boolean withdraw(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0) {
            return true;
        }

        final Player target = player.getPlayer();
        if (target == null) {
            return false;
        }

        // A balance below the amount fails without changes; addExperience also clamps the result
        // at zero.
        if (this.getTotalExperience(target) < amount) {
            return false;
        }

        addExperience(target, -(float) amount);

        return true;
    }

    @Override
    public boolean deposit(@NotNull UUID uuid, double amount) {
        if (amount <= 0) {
            return true;
        }

        final Player player = Bukkit.getPlayer(uuid);

        if (player != null) {
            return this.deposit(player, amount);
        }

        return false;
    }

    protected static void addExperience(Player player, float experience) {
        // Example: a total of 334 minus 19 is 315, and expToLevel gives 15.0, so the player ends
        // at level 15 with progress 0.
        final double level = expToLevel(Math.max(0, getTotalExperience(player) + experience));
        final int realLevel = (int) level;

        player.setLevel(realLevel);
        player.setExp((float) (level - realLevel));
    }

    /**
     * Inverts totalXpForLevel range by range. 315 points gives sqrt(324) - 3 = 15, and 1395 gives
     * sqrt(47961) / 10 + 8.1 = 30, matching totalXpForLevel(15) = 315 and totalXpForLevel(30) =
     * 1395.
     */
    protected static double expToLevel(float fullExp) {
        if (fullExp > 1395.0f) {
            return (Math.sqrt(72 * fullExp - 54215.0f) + 325.0d) / 18.0d;
        } else if (fullExp > 315.0f) {
            return Math.sqrt(40 * fullExp - 7839.0f) / 10.0d + 8.1d;
        } else if (fullExp > 0.0f) {
            return Math.sqrt(fullExp + 9.0f) - 3.0d;
        } else {
            return 0.0d;
        }
    }


    protected static float getTotalExperience(Player player) {
        // Example: level 15 with progress 0.5 gives 315 + round(0.5 * 37) = 334, since
        // xpForLevel(15) = 37.
        return totalXpForLevel(player.getLevel()) + Math.round(player.getExp() * xpForLevel(player.getLevel()));
    }

    /**
     * Points needed to go from this level to the next, chosen by range: level 15 gives 2 * 15 + 7
     * = 37.
     */
    protected static int xpForLevel(int levels) {
        if (levels > 30) {
            return 9 * levels - 158;
        } else if (levels > 15) {
            return 5 * levels - 38;
        } else {
            return 2 * levels + 7;
        }
    }

    /**
     * Points from zero up to the start of this level: level 16 gives 256 + 96 = 352, which is 315
     * + 37.
     */
    protected static float totalXpForLevel(int levels) {
        if (levels <= 16) {
            return (float) (Math.pow(levels, 2) + 6 * levels);
        } else if (levels <= 31) {
            return (float) (2.5 * Math.pow(levels, 2) + -40.5 * levels + 360);
        } else {
            return (float) (4.5 * Math.pow(levels, 2) + -162.5 * levels + 2220);
        }
    }

    @Override
    public boolean deposit(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0) {
            return true;
        }

        final Player target = player.getPlayer();
        if (target == null) {
            return false;
        }

        addExperience(target, (float) amount);
        return true;
    }

    @Override
    public boolean has(@NotNull UUID uuid, double amount) {
        final Player player = Bukkit.getPlayer(uuid);
        return player != null && this.has(player, amount);
    }

    @Override
    public boolean has(@NotNull OfflinePlayer player, double amount) {
        if (amount <= 0) {
            return true;
        }

        final Player target;

        // An online Player is used directly. Otherwise getPlayer resolves it, and null means the
        // player is offline.
        if (player instanceof Player) {
            target = (Player) player;
        } else {
            target = player.getPlayer();

            if (target == null) {
                return false;
            }
        }

        return this.getTotalExperience(target) >= amount;
    }

    @NotNull
    @Override
    public String getName() {
        return PluginCore.getInstance().getPlugin().getName() + "_Levels";
    }
}
