package standin;

import static org.mockito.Mockito.*;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.PluginManager;

/**
 * Stand-in for the BungeeCord proxy: loads the plugins in the given folder with bungeecord-api's
 * PluginManager, then plays each input line, {@code <player> <from> <to> [mod:version,...] [permission]}, as a server move.
 */
public class StandInProxy {

    public static void main(String[] args) throws Exception {
        File plugins = new File(args[0]);
        ProxyServer proxy = mock(ProxyServer.class);
        when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
        PluginManager pluginManager = new PluginManager(proxy);
        when(proxy.getPluginManager()).thenReturn(pluginManager);
        when(proxy.getPluginsFolder()).thenReturn(plugins);
        // Any name gets a new ServerInfo here, whereas BungeeCord returns null for a server it
        // does not know.
        when(proxy.getServerInfo(anyString())).thenAnswer(call -> server(call.getArgument(0)));
        ProxyServer.setInstance(proxy);
        pluginManager.detectPlugins(plugins);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();

        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String[] words = in.nextLine().trim().split("\\s+");
            if (words.length >= 3) {
                move(pluginManager, words);
            }
        }
    }

    private static void move(PluginManager pluginManager, String[] words) {
        String name = words[0];
        Map<String, String> modList = new LinkedHashMap<>();
        if (words.length > 3) {
            for (String mod : words[3].split(",")) {
                String[] parts = mod.split(":", 2);
                modList.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
        boolean[] disconnected = {false};
        ProxiedPlayer player = mock(ProxiedPlayer.class);
        Server current = mock(Server.class);
        ServerInfo from = server(words[1]);
        when(player.getName()).thenReturn(name);
        when(player.getModList()).thenReturn(modList);
        when(player.hasPermission(anyString())).thenAnswer(call -> words.length > 4 && words[4].equals(call.getArgument(0)));
        when(player.getServer()).thenReturn(current);
        when(current.getInfo()).thenReturn(from);
        doAnswer(call -> print(name + " gets message: " + call.getArgument(0))).when(player).sendMessage(anyString());
        doAnswer(call -> print(name + " is sent to " + call.<ServerInfo>getArgument(0).getName())).when(player).connect(any(ServerInfo.class));
        doAnswer(call -> disconnected[0] = print(name + " is disconnected: " + call.getArgument(0))).when(player).disconnect(anyString());

        ServerInfo target = pluginManager.callEvent(new ServerConnectEvent(player, server(words[2]))).getTarget();
        print(name + " connects to " + target.getName());
        if (disconnected[0]) {
            return;
        }
        when(current.getInfo()).thenReturn(target);
        pluginManager.callEvent(new ServerSwitchEvent(player, from));
    }

    private static ServerInfo server(String name) {
        ServerInfo server = mock(ServerInfo.class);
        when(server.getName()).thenReturn(name);
        return server;
    }

    private static boolean print(String line) {
        System.out.println(line);
        return true;
    }
}
