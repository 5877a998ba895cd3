/*
 * Drives the vanish plug-in end to end through StandInServer: each test loads plugin.yml,
 * sometimes with main replaced by a class the test names, has players type command lines, then
 * checks the messages they were sent and the state their StandInPlayer objects hold. Visibility is
 * read through canSee between two players, position through the x and z fields, and timed
 * behaviour through server.tick, which runs the repeating tasks the plug-in scheduled. No state
 * carries over between tests, since start builds a new server and new players each time.
 */
package me.fancy.vanish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.Test;

/** Each job of the plug-in, run as the server runs it: plugin.yml loaded, command lines typed by players. */
class SimpleVanishTest {
	private StandInServer server;
	private StandInPlayer alice;
	private StandInPlayer bob;
	private StandInPlayer carl;

	/** Loads plugin.yml with main naming that class (null: the descriptor's own); Alice is an operator. */
	private void start(String main) throws Exception {
		// Creating the server also calls Bukkit.setServer, so the plug-in's static Bukkit calls
		// reach this test's server and not the one from an earlier test.
		server = new StandInServer(main);
		alice = server.join("Alice", 0, 64, 0);
		bob = server.join("Bob", 10, 64, 5);
		carl = server.join("Carl", 0, 64, 0);
		// Only Alice is an operator, so she passes every hasPermission check, while Bob and Carl
		// pass only what grant gives them.
		alice.op = true;
	}

	private static String last(StandInPlayer player) {
		// Throws IndexOutOfBoundsException when the player has been sent nothing, since the index
		// is then -1.
		return player.messages.get(player.messages.size() - 1);
	}

	@Test
	void vanishOnHidesAndMarksThenOffRestores() throws Exception {
		start(null);
		alice.performCommand("vanish on");
		assertEquals("§7[§bVanish§7] §r§7Du bist nun §cvanish§7!", last(alice));
		// Both other players are checked because hiding is per viewer: each StandInPlayer keeps
		// its own set of players it cannot see.
		assertFalse(bob.canSee(alice) || carl.canSee(alice));
		assertEquals("§7Spec | Alice", alice.displayName);
		assertEquals("§7Spec | Alice", alice.playerListName);
		assertTrue(alice.allowFlight && alice.flying && !alice.canPickupItems);
		assertTrue(alice.effects.containsKey(PotionEffectType.INVISIBILITY));

		alice.performCommand("vanish off");
		assertEquals("§7[§bVanish§7] §r§7Du bist nun §cnicht mehr §7vanish!", last(alice));
		assertTrue(bob.canSee(alice) && carl.canSee(alice));
		assertEquals("Alice", alice.displayName);
		assertEquals("Alice", alice.playerListName);
		assertTrue(!alice.allowFlight && !alice.flying && alice.canPickupItems);
		// An empty map shows vanish off removed the invisibility effect and left no other effect
		// behind.
		assertTrue(alice.effects.isEmpty());
	}

	@Test
	void vanishTpMovesHiddenToTargetOrNamesTheUnknownOne() throws Exception {
		start(null);
		// Bob stands at 10, 64, 5 and Alice starts at 0, 64, 0, so x 10 and z 5 prove she moved to
		// him; the next assertion shows the move also hid her.
		alice.performCommand("vanish tp Bob");
		assertTrue(alice.x == 10 && alice.z == 5);
		assertFalse(bob.canSee(alice) || carl.canSee(alice));
		// No online player has this name, so the server's getPlayer returns null; the expected
		// message echoes the name back.
		alice.performCommand("vanish tp Nobody");
		assertEquals("§7[§bVanish§7] §r§cDer gesuchte Spieler wurde nicht gefunden: §4Nobody", last(alice));
	}

	@Test
	void specOnHidesFromPlayersWithoutSeeThenOffShowsToAll() throws Exception {
		start(null);
		// Bob holds the see permission and Carl holds nothing, so the spectator should stay
		// visible to Bob only.
		bob.grant("SVanish.see");
		alice.performCommand("spec on");
		assertEquals(GameMode.SPECTATOR, alice.gameMode);
		assertTrue(bob.canSee(alice));
		assertFalse(carl.canSee(alice));
		alice.performCommand("spec off");
		// Spec off leaves Alice in creative, not in the survival mode every StandInPlayer starts
		// in.
		assertEquals(GameMode.CREATIVE, alice.gameMode);
		assertTrue(bob.canSee(alice) && carl.canSee(alice));
		assertEquals("§7[§fSpectate§7] Du spectatest nun §cnicht mehr§7!", last(alice));
	}

	@Test
	void specTpSpectatesAtTargetOrNamesTheUnknownOne() throws Exception {
		start(null);
		alice.performCommand("spec tp Bob");
		assertEquals(GameMode.SPECTATOR, alice.gameMode);
		assertTrue(alice.x == 10 && alice.z == 5);
		alice.performCommand("spec tp Nobody");
		assertEquals("§7[§fSpectate§7] §cDer Spieler wurde nicht gefunden: §4Nobody", last(alice));
	}

	@Test
	void usageForUnknownSubcommandMissingArgumentsOrPermissionAndFromConsole() throws Exception {
		start(null);
		// These three lines expect exactly what the server sends when onCommand returns false: the
		// usage from plugin.yml with <command> replaced by the label typed.
		alice.performCommand("vanish xyz");
		assertEquals("/vanish on|off|tp <player>", last(alice));
		alice.performCommand("vanish");
		assertEquals("/vanish on|off|tp <player>", last(alice));
		alice.performCommand("vanish tp");
		assertEquals("/vanish on|off|tp <player>", last(alice));
		List<String> console = new ArrayList<>();
		// This sender holds every permission but is not a player; it collects what it is sent into
		// the list.
		server.dispatch(new CommandSender() {
			public String getName() { return "CONSOLE"; }
			public void sendMessage(String message) { console.add(message); }
			public boolean hasPermission(String name) { return true; }
			public boolean isOp() { return true; }
		}, "vanish on");
		assertEquals(Arrays.asList("/vanish on|off|tp <player>"), console);
		// Carl holds no permission and types the alias v, so the usage names v; Bob still seeing
		// Carl shows nothing was hidden.
		carl.performCommand("v on");
		assertEquals("/v on|off|tp <player>", last(carl));
		assertTrue(bob.canSee(carl));
	}

	@Test
	void englishHideTaskHidesLaterPlayersUntilOffAndOnlyOperatorsKeepFlight() throws Exception {
		start("me.fancy.vanish.VanishSpecEN");
		alice.performCommand("vanish");
		assertEquals("§7[§bVanish§7] §r§7Use §c/v on §7| §c/off", last(alice));
		alice.performCommand("vanish tp");
		assertEquals("/vanish on|off|tp <player>", last(alice));
		alice.performCommand("vanish on");
		// Vanish is turned on twice in a row; the later checks show one vanish off still makes
		// Alice visible again.
		alice.performCommand("vanish on");
		carl.grant("svanish.vanish");
		carl.performCommand("vanish on");
		server.tick(1);
		// Dave joins only after Alice and Carl vanished, and the server never fires events to
		// listeners, so only tasks run by the following 20 ticks can hide Alice from him.
		StandInPlayer dave = server.join("Dave", 0, 64, 0);
		server.tick(20);
		assertFalse(dave.canSee(alice));
		alice.performCommand("vanish off");
		// The 40 ticks let a repeating task run again after vanish off before Dave's view is
		// checked.
		server.tick(40);
		assertTrue(dave.canSee(alice));
		// Alice, an operator, keeps flight after vanish off, while Carl, who holds only the vanish
		// permission, loses it.
		assertTrue(alice.allowFlight);
		carl.performCommand("vanish off");
		assertFalse(carl.allowFlight);
	}

	@Test
	void englishSpecIsSeenByHolderOfSeeOnlyAndTpMoves() throws Exception {
		start("me.fancy.vanish.VanishSpecEN");
		bob.grant("SVanish.see");
		alice.performCommand("spec on");
		assertEquals("§7[§fSpectate§7] You are §cspectating §7now!", last(alice));
		assertTrue(bob.canSee(alice));
		assertFalse(carl.canSee(alice));
		alice.performCommand("spec tp Bob");
		assertTrue(alice.x == 10 && alice.z == 5);
	}

	@Test
	void germanBareVanishTogglesAndTpAsksForOnePlayer() throws Exception {
		start("me.fancy.vanish.VanishSpecGER");
		// With this main class a bare vanish toggles instead of answering with help; the one tick
		// lets a task scheduled with no delay run before Bob's view is checked.
		alice.performCommand("vanish");
		server.tick(1);
		assertFalse(bob.canSee(alice));
		alice.performCommand("vanish");
		server.tick(40);
		assertTrue(bob.canSee(alice));

		// Here tp with no name and tp with two names each get their own message, where the default
		// main answers tp without a name with the usage.
		alice.performCommand("vanish tp");
		assertEquals("§7[§bVanish§7] §r§cGib einen Spieler an!", last(alice));
		alice.performCommand("vanish tp Bob Carl");
		assertEquals("§7[§bVanish§7] §r§cGib nur einen Spieler an!", last(alice));
		alice.performCommand("vanish on");
		alice.performCommand("vanish tp Bob");
		// A bare vanish while vanished turns it off with its own wording, and the next bare vanish
		// turns it on again.
		alice.performCommand("vanish");
		server.tick(40);
		assertEquals("§7[§bVanish§7] §r§7Du bist §cnicht mehr §7vanish!", last(alice));
		assertTrue(carl.canSee(alice));
		alice.performCommand("vanish");
		assertEquals("§7[§bVanish§7] §r§7Du bist nun §cvanish§7!", last(alice));
	}
}
