package fr.Alphart.BAT.Modules.Ban;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Stand-in for BAT's ban module: keeps bans in memory, as "player@server".
 */
public class Ban {

    private final Set<String> bans = new HashSet<>();

    public void ban(String target, String server, String staff, long expiration, String reason) {
        // Ignores expiration, so bans never end, unlike BAT's timed bans.
        bans.add(target + "@" + server);
        System.out.println("BAT: " + target + " banned on " + server + " by " + staff + ": " + reason);
    }

    public boolean isBan(ProxiedPlayer player, String server) {
        return bans.contains(player.getName() + "@" + server);
    }
}
