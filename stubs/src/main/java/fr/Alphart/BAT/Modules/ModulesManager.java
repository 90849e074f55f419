package fr.Alphart.BAT.Modules;

import fr.Alphart.BAT.Modules.Ban.Ban;

/**
 * Stand-in for BAT's module list: it holds the ban module only.
 */
public class ModulesManager {

    private final Ban banModule = new Ban();

    public Ban getBanModule() throws InvalidModuleException {
        return banModule;
    }
}
