// Stand-in for Bukkit's API.
package org.bukkit;

/**
 * Bukkit also has ADVENTURE.
 */
public enum GameMode {
	SURVIVAL, CREATIVE, SPECTATOR
}
