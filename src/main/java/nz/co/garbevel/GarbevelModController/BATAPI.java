/*
 * Bans and checks players through the BAT plugin's ban module, looking the module up again on each
 * call and using the "(global)" server scope for both methods. If the lookup throws
 * InvalidModuleException, the error is logged and the call stops, so isBanned then reports false.
 */
package nz.co.garbevel.GarbevelModController;

import fr.Alphart.BAT.BAT;
import fr.Alphart.BAT.Modules.Ban.Ban;
import fr.Alphart.BAT.Modules.InvalidModuleException;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class BATAPI implements BanManagerAPI {

    @Override
    public void banPlayer(ProxiedPlayer player,  String reason, String staff) {
         Ban banModule;
        try {
            banModule = BAT.getInstance().getModules().getBanModule();
        } catch (InvalidModuleException ex) {
            Logger.getLogger(BATAPI.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        String target = player.getName();
        String server = "(global)";
         // The staff argument is replaced here, so every ban is recorded under this fixed name
         // whatever the caller passed.
         staff = "Console-Plugin";
                         banModule.ban(target, server,   staff, 0L,reason);
    }

    @Override
    public boolean isBanned(ProxiedPlayer player) {
        Ban banModule;
        try {
            banModule = BAT.getInstance().getModules().getBanModule();
        } catch (InvalidModuleException ex) {
           Logger.getLogger(BATAPI.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
         String server = "(global)";
        return banModule.isBan(player, server);
    }
    

}
