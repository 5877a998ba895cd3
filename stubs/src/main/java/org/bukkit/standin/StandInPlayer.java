// Stand-in for a player on the stand-in server: it keeps the state that the plug-in sets and the
// messages that it is sent, which it also prints on the console.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final Set<String> permissions = new HashSet<>();
	/** The players that this one does not see. */
	private final Set<Player> hidden = new HashSet<>();
	public final List<String> messages = new ArrayList<>();
	public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	public boolean op;
	public String displayName;
	public String playerListName;
	public boolean allowFlight;
	public boolean flying;
	public boolean canPickupItems = true;
	public int foodLevel = 20;
	public double health = 20;
	public GameMode gameMode = GameMode.SURVIVAL;
	public double x;
	public double y;
	public double z;

	StandInPlayer(StandInServer server, String name, double x, double y, double z) {
		this.server = server;
		this.name = name;
		this.displayName = name;
		this.playerListName = name;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Grants a permission; Bukkit compares permission names in lower case. */
	public void grant(String permission) {
		permissions.add(permission.toLowerCase(Locale.ROOT));
	}

	/** The state that the console's look prints. */
	public String look() {
		StringBuilder seenBy = new StringBuilder();
		for (StandInPlayer other : server.getOnlinePlayers()) {
			if (other != this && other.canSee(this)) {
				seenBy.append(' ').append(other.name);
			}
		}
		return name + ": display name '" + displayName + "', list name '" + playerListName + "', " + gameMode
				+ ", allow-flight " + allowFlight + ", flying " + flying + ", pick-up " + canPickupItems + ", food " + foodLevel
				+ ", health " + health + ", effects " + effects.values() + ", at " + x + " " + y + " " + z + ", seen by:" + seenBy;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	/**
	 * An operator passes every check here; in Bukkit an operator lacks permissions whose declared
	 * default is false.
	 */
	@Override
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission.toLowerCase(Locale.ROOT));
	}

	@Override
	public boolean isOp() {
		return op;
	}

	/**
	 * Copies only x, y and z and throws ClassCastException for any entity but a StandInPlayer;
	 * Bukkit teleports to any entity's location, facing included.
	 */
	@Override
	public boolean teleport(Entity destination) {
		StandInPlayer to = (StandInPlayer) destination;
		x = to.x;
		y = to.y;
		z = to.z;
		return true;
	}

	@Override
	public void hidePlayer(Player player) {
		hidden.add(player);
	}

	@Override
	public void showPlayer(Player player) {
		hidden.remove(player);
	}

	@Override
	public boolean canSee(Player player) {
		return !hidden.contains(player);
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name;
	}

	@Override
	public void setPlayerListName(String name) {
		playerListName = name;
	}

	@Override
	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
	}

	@Override
	public void setFlying(boolean value) {
		flying = value;
	}

	@Override
	public void setCanPickupItems(boolean pickup) {
		canPickupItems = pickup;
	}

	@Override
	public void setFoodLevel(int value) {
		foodLevel = value;
	}

	/**
	 * Stores any value; Bukkit throws when health is below zero or above the player's maximum.
	 */
	@Override
	public void setHealth(double health) {
		this.health = health;
	}

	@Override
	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	@Override
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	@Override
	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	/** Nothing damages players here, so no damage immunity is ever running. */
	@Override
	public int getNoDamageTicks() {
		return 0;
	}

	@Override
	public boolean performCommand(String command) {
		return server.dispatch(this, command);
	}
}
