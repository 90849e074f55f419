/*
 * Screens each player's client mod list when they connect to or switch servers, and sends flagged
 * players to the server named by "lobbyName". Both handlers call checkPlayer, which reads the
 * global blacklist, then the server's blacklist, then its whitelist from the static Config and
 * stops at the first hit. A global blacklist hit also disconnects and bans the player through
 * plugin.banManagerAPI. Per-server and whitelist hits only send a message and trigger the lobby
 * redirect.
 */
package nz.co.garbevel.GarbevelModController;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class MyListener implements Listener {

    GarbevelModController plugin;
    public static HashMap<Integer, Long> lastPlayerCountRewardTime = new HashMap<>();

    public MyListener(GarbevelModController garbevelModController) {
        plugin = garbevelModController;
    }

    @EventHandler

    public void onServerConnect(ServerConnectEvent event) {

        // The target is swapped before the connection is made, so a flagged player lands in the
        // lobby instead.
        if (checkPlayer(event.getPlayer(), event.getTarget())) {
            event.setTarget(plugin.getProxy().getServerInfo(Config.getConfig().getString("lobbyName")));
        }

    }

    @EventHandler

    public void onServerSwitch(ServerSwitchEvent event) {
        // Here the player is already on the new server, so that server is checked and a fresh
        // connect to the lobby is issued.
        if (checkPlayer(event.getPlayer(), event.getPlayer().getServer().getInfo())) {
            event.getPlayer().connect(plugin.getProxy().getServerInfo(Config.getConfig().getString("lobbyName")));
        }

    }

    /**
     * Returns true if the player must be kept off the given server. Bypass permission skips all
     * checks, and an empty or null mod list always passes.
     */
    private boolean checkPlayer(ProxiedPlayer player, ServerInfo server) {

        if (player.hasPermission("GarbevelModController.bypass")) {
            return false;
        }
        Map<String, String> modList = player.getModList();
        // A player reporting no mods skips all three lists and passes.
        if (modList != null && !modList.isEmpty()) {
            Set<String> keySet = modList.keySet();
            boolean bannedPlayer;
            // The global blacklist is checked for every client mod before any per-server rule, so
            // a mod on both lists always gets the global ban.
            for (String clientModName : keySet) {
                if (Config.getConfig().getStringList("BlackList.global") != null) {
                    for (String blackListMod : Config.getConfig().getStringList("BlackList.global")) {
                        bannedPlayer = isNotAllowed(blackListMod, clientModName, player, modList, true);
                        if (bannedPlayer) {
                            return bannedPlayer;
                        }
                    }

                }

            }
            // Per-server lists use the lower-cased name of the given server as the
            // config key.
            for (String clientModName : keySet) {
                if (Config.getConfig().getStringList("BlackList." + server.getName().toLowerCase()) != null) {
                    for (String blackListMod : Config.getConfig().getStringList("BlackList." + server.getName().toLowerCase())) {
                        // Passing global=false means a per-server hit only warns and redirects,
                        // without disconnecting or banning.
                        bannedPlayer = isNotAllowed(blackListMod, clientModName, player, modList, false);
                        if (bannedPlayer) {
                            return bannedPlayer;
                        }
                    }

                }

            }
            boolean isAllowedMod;
            for (String clientModName : keySet) {
                // A missing or empty whitelist puts no whitelist restriction on that server.
                if (Config.getConfig().getStringList("WhiteList." + server.getName().toLowerCase()) != null && !Config.getConfig().getStringList("WhiteList." + server.getName().toLowerCase()).isEmpty()) {
                    isAllowedMod = false;
                    for (String whiteListedMod : Config.getConfig().getStringList("WhiteList." + server.getName().toLowerCase())) {
                        // Each client mod needs at least one entry that is a case-insensitive
                        // substring of its name; entry "forge" admits "ForgeCore" but not "fml".
                        isAllowedMod = isOnWhiteList(whiteListedMod, clientModName);
                        if (isAllowedMod) {
                            break;
                        }
                    }
                    if (!isAllowedMod) {
                        GarbevelModController.log("Player: " + player.getName() + " was found to have the mod: " + clientModName + ":" + modList.get(clientModName) + ". This is not on the the whitelist");
                        GarbevelModController.log(player.getName() + " Modlist: " + modList.toString());
                        player.sendMessage(ChatColor.RED+Config.getConfig().getString("Messages.KickWhiteList"));
                        return true;
                    }

                }
            }

        }
        return false;
    }

 
    private boolean isNotAllowed(String blackListMod, String clientModName, ProxiedPlayer player, Map<String, String> modList, boolean global) {
  
        // Matching is a case-insensitive substring test, so entry "xray" catches a client mod
        // named "XRayMod".
        if (clientModName.toLowerCase().contains(blackListMod.toLowerCase())) {
         
           
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                // The code is hashed from the blacklist entry, not the client mod, so all mods
                // matching one entry get the same code.
                byte[] digest = instance.digest(blackListMod.getBytes());
                StringBuilder md5Code = new StringBuilder();
                for (byte b : digest) {
                    // Masking with 0xFF turns the signed byte into 0–255, so it prints as two hex
                    // digits (byte -1 becomes "ff"); the 16-byte digest gives 32 characters.
                    md5Code.append(String.format("%02x", 0xFF & b));

                }
                GarbevelModController.log("Player: " + player.getName() + " was found to have the mod: " + blackListMod + " == " + clientModName + ":" + modList.get(clientModName));
                GarbevelModController.log(player.getName() + " Modlist: " + modList.toString());
                // ERRORCODE in the message is replaced by the first nine of those hex characters.
                player.sendMessage(ChatColor.RED+Config.getConfig().getString("Messages.KickBlackList").replaceAll("ERRORCODE",md5Code.substring(0,9)));
                if(global)
                {
                player.disconnect(Config.getConfig().getString("Messages.BanBlackList").replaceAll("ERRORCODE",md5Code.substring(0,9)));
                // A ban is added only when the backend does not already report one; the ban reason
                // carries the full 32-character code.
                if(!plugin.banManagerAPI.isBanned(player))
                {
                 plugin.banManagerAPI.banPlayer(player, "hacking: "+md5Code, "Console-Plugin");
                }
                }
                return true;

            } catch (NoSuchAlgorithmException ex) {
                // If MD5 is unavailable, the match is only logged and the method returns false, so
                // the player is not flagged.
                Logger.getLogger(MyListener.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        return false;
    }

    private boolean isOnWhiteList(String whiteListedMod, String clientModName) {
        return clientModName.toLowerCase().contains(whiteListedMod.toLowerCase());

    }

 
}
