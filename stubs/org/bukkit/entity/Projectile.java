// Bukkit API stand-in.
package org.bukkit.entity;

import lombok.Getter;
import org.bukkit.World;

public class Projectile extends Entity {

	@Getter private final Object shooter;

	public Projectile(World world, Object shooter) {
		super("Arrow", EntityType.ARROW, world);
		this.shooter = shooter;
	}
}
