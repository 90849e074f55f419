/*
 * Tests MyListener against a config written before each test, with lobby hub, a global blacklist,
 * a survival blacklist, a creative whitelist and message templates. Players are mocks whose name,
 * current server and mods each test picks, and events go straight to the handlers. The
 * expectations imply server names matched regardless of case, mods matched when they contain a
 * listed entry, and ERRORCODE replaced by a per-mod code.
 */
package nz.co.garbevel.GarbevelModController;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MyListenerTest {

    MyListener listener;
    ServerInfo lobby = mock(ServerInfo.class);
    ServerInfo target = mock(ServerInfo.class);

    @BeforeEach
    void enable(@TempDir File plugins) throws IOException {
        File dataFolder = new File(plugins, "GarbevelModController");
        dataFolder.mkdirs();
        Files.write(new File(dataFolder, "config.yml").toPath(), ("lobbyName: hub\n"
                + "BlackList: {global: [xray], survival: [minimap]}\n"
                + "WhiteList: {creative: [jei, forge]}\n"
                + "Messages: {KickBlackList: kick ERRORCODE, BanBlackList: ban ERRORCODE, KickWhiteList: not listed}").getBytes());
        listener = GarbevelModControllerTest.enable(plugins);
        // listener.plugin.getProxy() returns the mocked proxy, so this makes the configured lobby
        // name resolve to the lobby mock.
        when(listener.plugin.getProxy().getServerInfo("hub")).thenReturn(lobby);
        // Capitalised, while the config key is survival.
        when(target.getName()).thenReturn("Survival");
    }

    /** A player on the given server with the given client mods, each at version 1. */
    static ProxiedPlayer player(String name, String server, String... mods) {
        // Deep stubs let the server-name chain be stubbed in one line; unstubbed calls such as
        // hasPermission return false, so no player bypasses unless a test says so.
        ProxiedPlayer player = mock(ProxiedPlayer.class, RETURNS_DEEP_STUBS);
        Map<String, String> modList = new HashMap<>();
        for (String mod : mods) {
            modList.put(mod, "1");
        }
        when(player.getName()).thenReturn(name);
        when(player.getModList()).thenReturn(modList);
        when(player.getServer().getInfo().getName()).thenReturn(server);
        return player;
    }

    ServerInfo connect(ProxiedPlayer player) {
        ServerConnectEvent event = new ServerConnectEvent(player, target);
        listener.onServerConnect(event);
        return event.getTarget();
    }

    @Test
    void connectOfFlaggedPlayerTargetsLobby() {
        // ann is on hub but heading to Survival, whose blacklist holds minimap, so on connect the
        // target server's rules apply.
        assertSame(lobby, connect(player("ann", "hub", "MiniMap")));
        assertSame(target, connect(player("ben", "Survival", "jei")));
    }

    @Test
    void switchSendsServerBlacklistedPlayerToLobbyWithoutBan() {
        // The spy keeps the real BATAPI working while letting the test verify banPlayer calls.
        listener.plugin.banManagerAPI = spy(listener.plugin.banManagerAPI);
        ProxiedPlayer flagged = player("cat", "survival", "minimap");
        ProxiedPlayer clean = player("dan", "survival", "jei");
        listener.onServerSwitch(new ServerSwitchEvent(flagged, target));
        listener.onServerSwitch(new ServerSwitchEvent(clean, target));
        // A per-server hit sends KickBlackList with ERRORCODE filled in, then moves the player to
        // the lobby instead of disconnecting.
        verify(flagged).sendMessage(ChatColor.RED + "kick 9603897fd");
        verify(flagged).connect(lobby);
        verify(flagged, never()).disconnect(anyString());
        verify(listener.plugin.banManagerAPI, never()).banPlayer(any(), anyString(), anyString());
        verify(clean, never()).connect(any(ServerInfo.class));
    }

    @Test
    void globalBlacklistDisconnectsAndBansOnce() {
        listener.plugin.banManagerAPI = spy(listener.plugin.banManagerAPI);
        ProxiedPlayer player = player("eve", "creative", "XRayMod");
        connect(player);
        assertTrue(listener.plugin.banManagerAPI.isBanned(player));
        // Connecting again while banned repeats the message and the disconnect but, as verified
        // below, does not ban a second time.
        connect(player);
        verify(player, times(2)).sendMessage(ChatColor.RED + "kick 32599e538");
        verify(player, times(2)).disconnect("ban 32599e538");
        // The reason holds a 32-character code whose first nine characters are the code shown in
        // the messages.
        verify(listener.plugin.banManagerAPI).banPlayer(player, "hacking: 32599e5387251a477e16894dca7417bf", "Console-Plugin");
    }

    @Test
    void whitelistRejectsOnlyUnlistedMods() {
        ProxiedPlayer listed = player("fay", "Creative", "forge");
        ProxiedPlayer unlisted = player("gus", "creative", "jei", "optifine");
        // The event's server is Survival, yet the creative whitelist is applied, so on a switch
        // the player's current server decides the rules.
        listener.onServerSwitch(new ServerSwitchEvent(listed, target));
        listener.onServerSwitch(new ServerSwitchEvent(unlisted, target));
        verify(listed, never()).sendMessage(anyString());
        verify(listed, never()).connect(any(ServerInfo.class));
        // One unlisted mod, optifine, is enough even though jei is listed.
        verify(unlisted).sendMessage(ChatColor.RED + "not listed");
        verify(unlisted).connect(lobby);
    }

    @Test
    void bypassPermissionAndEmptyModListPass() {
        ProxiedPlayer bypass = player("hal", "survival", "XRayMod");
        when(bypass.hasPermission("GarbevelModController.bypass")).thenReturn(true);
        ProxiedPlayer modless = player("ivy", "creative");
        // hal's XRayMod hits the global blacklist, yet the bypass permission keeps the original
        // target.
        assertSame(target, connect(bypass));
        assertSame(target, connect(modless));
        verify(bypass, never()).sendMessage(anyString());
        verify(bypass, never()).disconnect(anyString());
    }
}
