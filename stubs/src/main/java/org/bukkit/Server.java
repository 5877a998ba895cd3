// Stand-in for Bukkit's API: the running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	PluginManager getPluginManager();

	Collection<? extends Player> getOnlinePlayers();

	/** The online player of that name, compared case-insensitively, or null. */
	Player getPlayer(String name);

	BukkitScheduler getScheduler();
}
