/*
 * Runs the real onEnable without a proxy: Mockito mocks ProxyServer and PluginManager, and a
 * partial mock of the plugin answers getProxy and getDescription from the test. The listener
 * passed to registerListener is captured, so tests reach the plugin, and its proxy mock, through
 * it.
 */
package nz.co.garbevel.GarbevelModController;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.io.File;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

class GarbevelModControllerTest {

    /** Runs onEnable as the proxy would and returns the listener that it registers. */
    static MyListener enable(File plugins) {
        ProxyServer proxy = mock(ProxyServer.class);
        PluginManager pluginManager = mock(PluginManager.class);
        when(proxy.getPluginsFolder()).thenReturn(plugins);
        when(proxy.getPluginManager()).thenReturn(pluginManager);
        PluginDescription description = new PluginDescription();
        description.setName("GarbevelModController");
        // Only the name is set; the config file check below relies on that name being the data
        // folder under the temporary plugins folder.
        GarbevelModController plugin = mock(GarbevelModController.class, CALLS_REAL_METHODS);
        doReturn(proxy).when(plugin).getProxy();
        doReturn(description).when(plugin).getDescription();
        plugin.onEnable();
        ArgumentCaptor<Listener> listener = ArgumentCaptor.forClass(Listener.class);
        // verify expects exactly one call by default, so an onEnable that returned early on an I/O
        // error fails here.
        verify(pluginManager).registerListener(eq(plugin), listener.capture());
        return (MyListener) listener.getValue();
    }

    @Test
    void enableWritesDefaultConfigLoadsItAndRegistersListener(@TempDir File plugins) {
        MyListener listener = enable(plugins);
        assertTrue(new File(plugins, "GarbevelModController/config.yml").isFile());
        // The temporary folder starts empty, so this value comes from the bundled default config.
        assertEquals("lobby", Config.getConfig().getString("lobbyName"));
        assertTrue(listener.plugin.banManagerAPI instanceof BATAPI);
    }
}
