// Stand-in for Bukkit's API: the members of a player that the plug-in calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface Player extends CommandSender, Entity {
	/** This player no longer sees the other one. */
	void hidePlayer(Player player);

	void showPlayer(Player player);

	boolean canSee(Player player);

	void setDisplayName(String name);

	void setPlayerListName(String name);

	void setAllowFlight(boolean flight);

	void setFlying(boolean value);

	void setCanPickupItems(boolean pickup);

	void setFoodLevel(int value);

	void setHealth(double health);

	void setGameMode(GameMode mode);

	boolean addPotionEffect(PotionEffect effect);

	void removePotionEffect(PotionEffectType type);

	int getNoDamageTicks();

	/** Dispatches the line as if the player had typed it, without the leading slash. */
	boolean performCommand(String command);
}
