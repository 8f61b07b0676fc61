// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.*;
import lombok.Getter;
import org.bukkit.World;

public class Entity {

	public final String name;
	@Getter public final EntityType type;
	@Getter public World world;
	@Getter public boolean dead;
	public final Set<String> permissions = new HashSet<>();

	public Entity(String name, EntityType type, World world) {
		this.name = name;
		this.type = type;
		this.world = world;
	}

	public boolean isValid() { return !dead; }
	public boolean hasPermission(String permission) { return permissions.contains(permission); }
	/**
	 * Prints to standard output instead of delivering a chat message.
	 */
	public void sendMessage(String message) { System.out.println(name + ": " + message); }
}
