// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.World;
import org.bukkit.potion.*;

public class LivingEntity extends Entity {

	private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();

	public LivingEntity(String name, EntityType type, World world) { super(name, type, world); }

	public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
	public Collection<PotionEffect> getActivePotionEffects() { return effects.values(); }
	public void addPotionEffect(PotionEffect effect, boolean force) { effects.put(effect.getType(), effect); }

	// Effects at 0 end, others lose a tick.
	public void tick() { effects.values().removeIf(effect -> effect.duration-- == 0); }
}
