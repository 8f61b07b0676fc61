// Bukkit API stand-in.
package org.bukkit.potion;

import lombok.*;

@Getter
@AllArgsConstructor
public class PotionEffect {

	private final PotionEffectType type;
	/**
	 * Mutable here; Bukkit effects are immutable.
	 */
	public int duration;
	private final int amplifier;
}
