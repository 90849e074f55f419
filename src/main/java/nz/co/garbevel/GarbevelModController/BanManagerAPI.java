/*
 * Contract for the ban backend that MyListener reaches through plugin.banManagerAPI; BATAPI
 * implements it.
 */
package nz.co.garbevel.GarbevelModController;

import net.md_5.bungee.api.connection.ProxiedPlayer;

 public interface BanManagerAPI {
    public void banPlayer(ProxiedPlayer player, String reason,String staff);
    public boolean isBanned(ProxiedPlayer player);
}
