// Stand-in for a Bukkit server, not a real one: it loads the plug-in that plugin.yml names, dispatches
// players' command lines to it and runs its scheduled tasks as it ticks. Its console (main) is how the
// plug-in is started and tried here.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	private static final String HELP = "Lines: join NAME [X Y Z] | op NAME | perm NAME PERMISSION | NAME /COMMAND ARGS... | COMMAND ARGS... | tick [N] | look NAME | stop";
	/** The console as a command sender: it holds every permission and prints what it is sent. */
	private static final CommandSender CONSOLE = new CommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message) {
			System.out.println(message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public boolean isOp() {
			return true;
		}
	};

	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private final JavaPlugin plugin;
	private int lastTaskId;
	private long currentTick;

	/** Loads plugin.yml from the classpath, taking mainClass as its main where it is not null, and enables the plug-in. */
	@SuppressWarnings("unchecked")
	public StandInServer(String mainClass) throws Exception {
		Bukkit.setServer(this);
		Map<String, Object> description;
		try (InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")) {
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			Command command = new Command(entry.getKey(), (String) entry.getValue().get("usage"));
			commands.put(command.getName().toLowerCase(Locale.ROOT), command);
			for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", new ArrayList<>())) {
				commands.put(alias.toString().toLowerCase(Locale.ROOT), command);
			}
		}
		String main = mainClass != null ? mainClass : (String) description.get("main");
		plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public StandInPlayer join(String name, double x, double y, double z) {
		StandInPlayer player = new StandInPlayer(this, name, x, y, z);
		players.put(name.toLowerCase(Locale.ROOT), player);
		return player;
	}

	/** Routes a command line, without its slash, to the plug-in, and sends the usage when it returns false. */
	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0].toLowerCase(Locale.ROOT));
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				// The usage goes out as one message even when empty; Bukkit skips an empty usage
				// and sends each of its lines separately.
				sender.sendMessage(command.getUsage().replace("<command>", words[0]));
			}
		} catch (RuntimeException e) {
			sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
			System.out.println("[Server] Unhandled exception executing '/" + line + "' for " + sender.getName() + ": " + e);
		}
		return true;
	}

	/** Runs count server ticks, each running the scheduled tasks that are due. */
	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			currentTick++;
			for (Task task : new ArrayList<>(tasks.values())) {
				if (task.nextRun == currentTick) {
					task.nextRun += task.period;
					task.runnable.run();
				}
			}
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin owner) {
		// Only keeps the listener: this server never calls it, while Bukkit runs its handlers as
		// events happen.
		listeners.add(listener);
	}

	@Override
	public Collection<StandInPlayer> getOnlinePlayers() {
		return players.values();
	}

	@Override
	public StandInPlayer getPlayer(String name) {
		// Only a whole name matches; Bukkit's server falls back to the online player whose name
		// starts with the text, so Bo finds Bob there but gives null here.
		return players.get(name.toLowerCase(Locale.ROOT));
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin owner, Runnable task, long delay, long period) {
		tasks.put(++lastTaskId, new Task(task, currentTick + Math.max(1, delay), period));
		return lastTaskId;
	}

	@Override
	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	/** The console: reads lines from standard input until "stop" or the end of input. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(null);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if (!server.console(line.trim())) {
					System.out.println(HELP);
				}
			} catch (NumberFormatException e) {
				System.out.println(HELP);
			}
		}
		server.stop();
	}

	private boolean console(String line) {
		String[] words = line.split(" +");
		StandInPlayer player = getPlayer(words[0]);
		if (player != null && words.length > 1 && words[1].startsWith("/")) {
			player.performCommand(line.substring(line.indexOf('/') + 1));
			return true;
		}
		if (commands.containsKey(words[0].toLowerCase(Locale.ROOT))) {
			dispatch(CONSOLE, line);
			return true;
		}
		if (words[0].equals("join") && (words.length == 2 || words.length == 5)) {
			boolean at = words.length == 5;
			join(words[1], at ? Double.parseDouble(words[2]) : 0, at ? Double.parseDouble(words[3]) : 64, at ? Double.parseDouble(words[4]) : 0);
			System.out.println(words[1] + " joined the game");
			return true;
		}
		if (words[0].equals("tick") && words.length <= 2) {
			tick(words.length == 2 ? Integer.parseInt(words[1]) : 1);
			return true;
		}
		player = words.length > 1 ? getPlayer(words[1]) : null;
		if (player == null) {
			return false;
		}
		if (words[0].equals("op") && words.length == 2) {
			player.op = true;
		} else if (words[0].equals("perm") && words.length == 3) {
			player.grant(words[2]);
		} else if (words[0].equals("look") && words.length == 2) {
			System.out.println(player.look());
		} else {
			return false;
		}
		return true;
	}

	private static final class Task {
		final Runnable runnable;
		final long period;
		long nextRun;

		Task(Runnable runnable, long nextRun, long period) {
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}
}
