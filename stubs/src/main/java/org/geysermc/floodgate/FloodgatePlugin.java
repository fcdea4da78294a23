// Stand-in for the Floodgate plug-in (no registry serves it as a plug-in): `stand floodgate bedrock NAME` marks an
// online player as a Bedrock player, `stand floodgate form NAME ANSWER` answers that player's open form.
package org.geysermc.floodgate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

import standin.StandIn;

public class FloodgatePlugin extends JavaPlugin implements StandIn {

    @Override
    public void onDisable() {
        FloodgateApi.getInstance().clear();
    }

    @Override
    public String run(String[] args) {
        Player player = args.length > 1 ? Bukkit.getPlayerExact(args[1]) : null;
        if (player == null) {
            return "no such player";
        }

        if (args[0].equals("bedrock")) {
            FloodgateApi.getInstance().addPlayer(player.getUniqueId());
            return "";
        }

        if (args[0].equals("form") && args.length > 2) {
            FloodgatePlayer bedrock = FloodgateApi.getInstance().getPlayer(player.getUniqueId());
            String answer = String.join(" ", java.util.Arrays.copyOfRange(args, 2, args.length));
            return bedrock != null && bedrock.answer(answer) ? "" : "no form open";
        }

        return "usage: bedrock NAME | form NAME ANSWER";
    }
}
