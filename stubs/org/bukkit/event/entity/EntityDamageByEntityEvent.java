// Bukkit API stand-in.
package org.bukkit.event.entity;

import lombok.*;
import org.bukkit.entity.Entity;

@Getter
@RequiredArgsConstructor
public class EntityDamageByEntityEvent {

	/**
	 * Carries no damage amount or cause, unlike Bukkit.
	 */
	private final Entity damager, entity;
	@Setter private boolean cancelled;
}
