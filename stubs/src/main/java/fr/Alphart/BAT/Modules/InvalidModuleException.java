package fr.Alphart.BAT.Modules;

/**
 * Stand-in for BAT's error when a module is not loaded.
 */
public class InvalidModuleException extends Exception {
}
