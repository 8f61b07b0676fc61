/*
 * Bukkit plugin that strips the invisibility potion effect from living entities involved in a hit,
 * driven by config.yml. onEnable writes default settings when no config file exists, caches the
 * world list and registers this class as the event listener. onEntityHit resolves the target and
 * the attacker, taking a projectile's shooter as the attacker, then filters by world, entity kind,
 * permission and role before calling removeInvisibility. removeInvisibility can schedule the saved
 * effect to be restored after a delay.
 */
package me.raltania.invisibilitytweak;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class InvisibilityTweak extends JavaPlugin implements Listener {

	private FileConfiguration cfg;
	/**
	 * Names from the comma-split enabledWorlds value, lower-cased so that matching against
	 * lower-cased world names ignores case; a space after a comma stays part of the next name.
	 */
	private List<String> enabledWorlds;

	@Override
	public void onEnable() {

		try {
			File dirs = new File("plugins/InvisibilityTweak");
			File file = new File("plugins/InvisibilityTweak/config.yml");
			dirs.mkdirs();
			// Defaults are written only when the file is missing, so an existing config is never
			// overwritten.
			if (!file.exists()) {
				// Config get and create
				FileConfiguration config = this.getConfig();
				config.set("enabledWorlds", "world1,world2");
				config.set("removeInvisibilityFor", "ATTACKER"); // Possible values: ATTACKER, ATTACKED, BOTH
				config.set("onlyForEntity", "PLAYERS"); // Values: PLAYERS, MOBS, BOTH
				config.set("removeProjectileHit", true);
				config.set("removeForTime", 0); // Remove invisibility for this many
												// seconds,then make invisible again, 0 to disable.
				config.set("showMessages", true); // Send players a message if invisibility
					// removed, and if it's back again.
				config.set("noLongerInvisible", "&cYou are no longer invisible!");
				config.set("invisibleAgain", "&aYou are invisible again.");
				
				this.saveConfig();
			}
		} catch (Exception e) {}
			cfg = this.getConfig();
			// The enabledWorlds key must hold a string, because its value is lower-cased and split
			// with no null check.
			enabledWorlds = Arrays.asList(cfg.getString("enabledWorlds").toLowerCase().split(","));
			this.getServer().getPluginManager().registerEvents(this,this);
	}

	/**
	 * MONITOR priority with ignoreCancelled means this runs after other handlers and skips hits
	 * they cancelled.
	 */
	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onEntityHit(EntityDamageByEntityEvent e) {

		// If world name is NOT in the working worlds list:
		if(!enabledWorlds.contains(e.getEntity().getWorld().getName().toLowerCase())) return;
		LivingEntity attacker = null;
		LivingEntity attacked = null;

		// Getting entities
		if(e.getEntity() instanceof LivingEntity) {
			attacked = (LivingEntity)e.getEntity();
			if(e.getDamager() instanceof LivingEntity)
				attacker = (LivingEntity)e.getDamager();
			else if(e.getDamager() instanceof Projectile) {
				// With removeProjectileHit off, projectile hits are ignored for both sides, not
				// only for the shooter.
				if(!cfg.getBoolean("removeProjectileHit")) return;
				// A shooter that is not a living entity leaves attacker null, so the check below
				// ends the handler.
				if(((Projectile)e.getDamager()).getShooter() instanceof LivingEntity)
					attacker = (LivingEntity)((Projectile)e.getDamager()).getShooter();
			}
		}
		else
			return;
		// Each side below needs invisibility, no InvisibilityTweak.exception permission and an
		// onlyForEntity match: BOTH, PLAYERS for players, or MOBS for any non-player. These string
		// comparisons are exact and case-sensitive.
		if(attacker == null || attacked == null) return;

		// Removing invisibility of the attacker
		if(attacker.hasPotionEffect(PotionEffectType.INVISIBILITY) && !attacker.hasPermission("InvisibilityTweak.exception") && (cfg.getString("onlyForEntity").equals("BOTH")
				|| (attacker.getType().equals(EntityType.PLAYER) && cfg.getString("onlyForEntity").equals("PLAYERS"))
				|| (!attacker.getType().equals(EntityType.PLAYER) && cfg.getString("onlyForEntity").equals("MOBS")))) {
			if(cfg.getString("removeInvisibilityFor").equals("ATTACKER")
					|| cfg.getString("removeInvisibilityFor").equals("BOTH")) {
				removeInvisibility(attacker);
			}
		}

		// Removing invisibility of the attacked
		if(attacked.hasPotionEffect(PotionEffectType.INVISIBILITY) && !attacked.hasPermission("InvisibilityTweak.exception") && (cfg.getString("onlyForEntity").equals("BOTH")
				|| (attacked.getType().equals(EntityType.PLAYER) && cfg.getString("onlyForEntity").equals("PLAYERS"))
				|| (!attacked.getType().equals(EntityType.PLAYER) && cfg.getString("onlyForEntity").equals("MOBS")))) {
			if(cfg.getString("removeInvisibilityFor").equals("ATTACKED")
					|| cfg.getString("removeInvisibilityFor").equals("BOTH")) {
				removeInvisibility(attacked);
			}
		}
	}

	private void removeInvisibility(final LivingEntity entity) {
		// A removeForTime of zero or less means the effect is removed with no restore.
		if(cfg.getInt("removeForTime") > 0) {
			int ampl = 0, duration = 0;
			// The amplifier and remaining duration, in ticks, are read here, before the
			// zero-duration overwrite at the end of the method replaces them.
			Collection<PotionEffect> effects = entity.getActivePotionEffects();
			for(PotionEffect pEffect : effects) {
				if(pEffect.getType().equals(PotionEffectType.INVISIBILITY)) {
					ampl = pEffect.getAmplifier();
					duration = pEffect.getDuration();
					break;
				}
			}
			if(duration > 0) {
				final int ampl2 = ampl, duration2 = duration;
				final String inWorld = entity.getWorld().getName();
				// The delay is in ticks at 20 per second, so a removeForTime of 5 gives 100 ticks.
				// The restored duration is the one captured at hit time, not shortened by the
				// delay.
				this.getServer().getScheduler().runTaskLaterAsynchronously(this,new Runnable() {

					@Override
					public void run() {
						// Need to run sync to prevent problems
						InvisibilityTweak.this.getServer().getScheduler().runTask(InvisibilityTweak.this, new Runnable() {

							@Override
							public void run() {
								// Adding invisibility if after the time the entity is still valid
								if(entity != null && !entity.isDead() && entity.isValid()
										&& entity.getWorld().getName().equals(inWorld)
										&& !entity.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
									entity.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, duration2, ampl2),true);
									if(entity.getType().equals(EntityType.PLAYER) && cfg.getBoolean("showMessages"))
										entity.sendMessage(ChatColor.translateAlternateColorCodes('&',
												cfg.getString("invisibleAgain")));
								}
							}
						});
					}
				}, 20*cfg.getLong("removeForTime"));
			}
		}
		// Removing invis.
		entity.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 0, 0),true);
		if(entity.getType().equals(EntityType.PLAYER) && cfg.getBoolean("showMessages"))
			entity.sendMessage(ChatColor.translateAlternateColorCodes('&', cfg.getString("noLongerInvisible")));
	}
}
