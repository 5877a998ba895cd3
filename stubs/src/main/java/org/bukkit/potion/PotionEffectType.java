// Stand-in for Bukkit's API.
package org.bukkit.potion;

public class PotionEffectType {
	/**
	 * Only INVISIBILITY exists here; Bukkit defines every effect type.
	 */
	public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY");

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
