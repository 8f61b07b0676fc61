// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.nio.file.*;
import lombok.Getter;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	@Getter private final FileConfiguration config = new FileConfiguration();
	@Getter private Server server;
	private Path file;

	public void onEnable() {}

	public void enable(Server server, String name) throws IOException {
		this.server = server;
		file = Paths.get("plugins", name, "config.yml");
		if (Files.exists(file))
			config.values.putAll(new Yaml().load(new String(Files.readAllBytes(file))));
		onEnable();
	}

	public void saveConfig() throws IOException {
		// Unlike Bukkit, missing parent folders are not created, so the write fails if the plugin
		// folder does not exist.
		Files.write(file, new Yaml().dumpAsMap(config.values).getBytes());
	}
}
