/*
 * Drives the plugin through the Server stub. enable loads the plugin once so that it writes a
 * default config.yml, edits that text, loads the plugin again with standard output captured, and
 * spawns an invisible player and zombie. hit fires one damage event and runs one tick, then
 * reports whether each of Steve and Zombie is still invisible.
 */
package me.raltania.invisibilitytweak;

import static org.bukkit.potion.PotionEffectType.INVISIBILITY;
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.potion.*;
import org.junit.Test;

public class InvisibilityTweakTest {

	File config = new File("plugins/InvisibilityTweak/config.yml");
	ByteArrayOutputStream out;
	World world = () -> "World1";
	Server server;
	LivingEntity steve, zombie;

	void enable(String... replacements) throws Exception {
		// Without the delete, a file left by an earlier test would be kept, and the edits would
		// apply to it instead of to the defaults.
		config.delete();
		new Server().loadPlugin();
		String yml = new String(Files.readAllBytes(config.toPath()));
		// Arguments are old/new pairs applied in order to the whole text, so each pair replaces
		// every occurrence; an odd count throws an out-of-bounds error.
		for (int i = 0; i < replacements.length; i += 2)
			yml = yml.replace(replacements[i], replacements[i + 1]);
		Files.write(config.toPath(), yml.getBytes());
		// Capture starts only here, so out holds only what the second load and the later hits
		// print.
		System.setOut(new PrintStream(out = new ByteArrayOutputStream()));
		(server = new Server()).loadPlugin();
		steve = server.spawn("Steve", EntityType.PLAYER, world);
		zombie = server.spawn("Zombie", EntityType.ZOMBIE, world);
		for (LivingEntity entity : new LivingEntity[] {steve, zombie})
			entity.addPotionEffect(new PotionEffect(INVISIBILITY, 1000, 1), true);
	}

	// Who is invisible a tick later: Steve, Zombie.
	String hit(Entity damager, Entity target) throws Exception {
		server.callEvent(new EntityDamageByEntityEvent(damager, target));
		// One tick is enough to reach tasks queued with runTask, which the stub schedules one tick
		// ahead.
		server.tick(1);
		return steve.hasPotionEffect(INVISIBILITY) + " " + zombie.hasPotionEffect(INVISIBILITY);
	}

	@Test
	public void enableKeepsAnEditedConfig() throws Exception {
		enable("world1,world2", "nether");
		assertEquals("true true", hit(steve, zombie));
	}

	@Test
	public void meleeHitTakesInvisibilityFromTheConfiguredSide() throws Exception {
		enable("ATTACKER", "ATTACKED", "PLAYERS", "BOTH");
		assertEquals("true false", hit(steve, zombie));
		assertEquals("", out.toString());
		enable("ATTACKER", "BOTH", "PLAYERS", "MOBS");
		assertEquals("true false", hit(steve, zombie));
		enable("ATTACKER", "BOTH", "Messages: true", "Messages: false");
		assertEquals("false true", hit(steve, zombie));
		assertEquals("", out.toString());
	}

	@Test
	public void projectileHitCountsForItsLivingShooter() throws Exception {
		enable("PLAYERS", "BOTH", "world1", "WORLD1");
		assertEquals("true true", hit(new Projectile(world, null), zombie));
		assertEquals("false true", hit(new Projectile(world, steve), zombie));
		assertEquals("Steve: \u00a7cYou are no longer invisible!\n", out.toString());
		enable("ATTACKER", "BOTH", "PLAYERS", "BOTH", "Hit: true", "Hit: false");
		EntityDamageByEntityEvent cancelled = new EntityDamageByEntityEvent(steve, zombie);
		cancelled.setCancelled(true);
		// Any task this cancelled event queued runs during the next hit's tick, and that hit still
		// finds both entities invisible.
		server.callEvent(cancelled);
		assertEquals("true true", hit(new Projectile(world, zombie), steve));
		zombie.permissions.add("InvisibilityTweak.exception");
		assertEquals("false true", hit(zombie, steve));
		assertEquals("false true", hit(steve, zombie));
	}

	@Test
	public void invisibilityComesBackAfterRemoveForTime() throws Exception {
		enable("Time: 0", "Time: 5", "ATTACKER", "BOTH", "PLAYERS", "BOTH");
		server.tick(10);
		hit(steve, zombie);
		zombie.world = () -> "world2";
		// With the hit's own tick, this makes 100 ticks, one tick short of the return that is
		// checked below.
		server.tick(99);
		assertFalse(steve.hasPotionEffect(INVISIBILITY));
		server.tick(1);
		assertFalse(zombie.hasPotionEffect(INVISIBILITY));
		PotionEffect effect = steve.getActivePotionEffects().iterator().next();
		// The ten earlier ticks took the duration from 1000 down to 990; the returned effect keeps
		// that duration and the amplifier, with the wait not subtracted.
		assertEquals("990 1", effect.getDuration() + " " + effect.getAmplifier());
		assertTrue(out.toString().endsWith("\u00a7aYou are invisible again.\n"));
		hit(steve, zombie);
		// A dead entity gets false from isValid in the stub, and after 100 ticks no effect has
		// come back.
		steve.dead = true;
		server.tick(100);
		assertFalse(steve.hasPotionEffect(INVISIBILITY));
	}
}
