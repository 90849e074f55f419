/*
 * Holds the plugin configuration in a static field; initConfig must run before getConfig, which
 * otherwise returns null.
 */
package nz.co.garbevel.GarbevelModController;

import net.md_5.bungee.config.Configuration;

public class Config {
	
	private static Configuration config;
	
	/***
	 * Sets a static config
	 */
	public static void initConfig(Configuration c)
	{
		config=c;
	}
	
	
	public static Configuration getConfig()
	{
		return config;
	}

}
