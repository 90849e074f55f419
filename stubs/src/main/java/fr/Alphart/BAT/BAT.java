package fr.Alphart.BAT;

import fr.Alphart.BAT.Modules.ModulesManager;

/**
 * Stand-in for the BAT proxy plugin, which no reachable registry serves: only what BATAPI calls.
 */
public class BAT {

    private static final BAT instance = new BAT();
    private final ModulesManager modules = new ModulesManager();

    public static BAT getInstance() {
        return instance;
    }

    public ModulesManager getModules() {
        return modules;
    }
}
