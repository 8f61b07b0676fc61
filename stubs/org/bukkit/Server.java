// Bukkit server stand-in; main plays a short scene.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.plugin.java.*;
import org.bukkit.potion.*;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final List<Listener> listeners = new ArrayList<>();
	private final List<LivingEntity> entities = new ArrayList<>();
	private final Map<Long, List<Runnable>> tasks = new HashMap<>();
	private long tick;

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.loadPlugin();
		World world = () -> "world1";
		LivingEntity steve = server.spawn("Steve", EntityType.PLAYER, world), zombie = server.spawn("Zombie", EntityType.ZOMBIE, world),
				skeleton = server.spawn("Skeleton", EntityType.SKELETON, world);
		server.entities.forEach(entity -> entity.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 3600, 0), true));
		server.callEvent(new EntityDamageByEntityEvent(steve, zombie));
		server.tick(1);
		server.callEvent(new EntityDamageByEntityEvent(new Projectile(world, skeleton), steve));
		server.tick(20 * (args.length > 0 ? Integer.parseInt(args[0]) : 10));
		server.entities.forEach(entity -> System.out.println(entity.name + " invisible: " + entity.hasPotionEffect(PotionEffectType.INVISIBILITY)));
	}

	public void loadPlugin() throws Exception {
		Map<String, String> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		((JavaPlugin) Class.forName(description.get("main")).newInstance()).enable(this, description.get("name"));
	}

	public LivingEntity spawn(String name, EntityType type, World world) {
		LivingEntity entity = new LivingEntity(name, type, world);
		entities.add(entity);
		return entity;
	}

	public Server getPluginManager() { return this; }
	public Server getScheduler() { return this; }
	public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }
	public void runTask(JavaPlugin plugin, Runnable task) { runTaskLaterAsynchronously(plugin, task, 1); }

	/**
	 * Bukkit runs these tasks on another thread, but this stub runs them inside tick.
	 */
	public void runTaskLaterAsynchronously(JavaPlugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + delay, due -> new ArrayList<>()).add(task);
	}

	public void callEvent(EntityDamageByEntityEvent event) throws Exception {
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods()) {
				EventHandler handler = method.getAnnotation(EventHandler.class);
				// Calls every @EventHandler method, whatever its parameter type or priority.
				// Bukkit matches the event class and orders handlers by priority.
				if (handler != null && !(handler.ignoreCancelled() && event.isCancelled()))
					method.invoke(listener, event);
			}
	}

	public void tick(int ticks) {
		while (ticks-- > 0) {
			entities.forEach(LivingEntity::tick);
			tasks.getOrDefault(++tick, new ArrayList<>()).forEach(Runnable::run);
		}
	}
}
