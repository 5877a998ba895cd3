// Stand-in for Bukkit's API.
package org.bukkit.entity;

public interface Entity {
	/** Moves this entity to the destination's location. */
	boolean teleport(Entity destination);
}
