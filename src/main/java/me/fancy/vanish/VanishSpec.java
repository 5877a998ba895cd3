/*
 * Handles two player-only commands, vanish and spec, whose first argument is on, off, or tp
 * followed by a player name. Vanish hides the sender from all online players and gives flight,
 * long invisibility, no item pickup and a renamed display and list entry; off reverses these. Spec
 * uses spectator mode instead, and players with the see permission can still see the sender. Any
 * call that matches no branch returns false, so the server shows the command's usage.
 */
package me.fancy.vanish;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class VanishSpec extends JavaPlugin implements Listener, CommandExecutor{

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		System.out.println("[SimpleVanish] Plugin erfolgreich geladen!");
		
	}
	
	@Override
	public void onDisable() {
		System.out.println("[SimpleVanish] Plugin erfolgreich deaktiviert!");
		
	}

	/**
	 * The § character starts a Minecraft colour code; VanishOffline reads VanishPrefix during
	 * field initialisation, so VanishPrefix must stay declared above it.
	 */
	public String VanishPrefix = "§7[§bVanish§7] §r";
	public String VanishOffline = VanishPrefix + "§cDer gesuchte Spieler wurde nicht gefunden: §4";
	public String Spec = "§7[§fSpectate§7] ";
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		// The console and a command without a subcommand get the usage text.
		if(!(sender instanceof Player) || args.length == 0) {
			return false;
		}
		Player p = (Player) sender;
		// Without the permission, or with an unmatched first argument, control falls through to
		// the spec check, which fails on the command name and ends at the final return false.
		if(cmd.getName().equalsIgnoreCase("vanish") && p.hasPermission("svanish.vanish")) {
			if(args[0].equalsIgnoreCase("on")) {
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.hidePlayer(p);
					// Unlike the spec branch, this permission lets the vanished sender keep seeing
					// the other players, not lets others see the sender.
					if(p.hasPermission("SVanish.see")) {
						p.showPlayer(all);
					}
				}
				p.setDisplayName("§7Spec | " + sender.getName());
				p.setPlayerListName("§7Spec | " + sender.getName());
				p.setAllowFlight(true);
				p.setFlying(true);
				p.setCanPickupItems(false);
				p.setFoodLevel(20);
				// The duration is in ticks, so 100000 at 20 ticks per second lasts about 83
				// minutes; amplifier 1 is level II.
				p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 1));
				p.sendMessage(VanishPrefix + "§7Du bist nun §cvanish§7!");
				return true;
			}
			if(args[0].equalsIgnoreCase("off")) {
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.showPlayer(p);
					
				}
				p.setDisplayName(p.getName());
				p.setPlayerListName(p.getName());
				p.setAllowFlight(false);
				p.setFlying(false);
				p.setHealth(20);
				p.removePotionEffect(PotionEffectType.INVISIBILITY);
				p.setCanPickupItems(true);
				p.setFoodLevel(20);
				p.sendMessage(VanishPrefix + "§7Du bist nun §cnicht mehr §7vanish!");
				return true;
			}
			// A bare tp without a name skips this branch and ends with false, which shows the
			// usage.
			if(args[0].equalsIgnoreCase("tp") && args.length >= 2) {
				Player target = Bukkit.getPlayer(args[1]);
				if(args[0].equalsIgnoreCase("tp")) {
					if(target != null) {
						p.setDisplayName("§7Spec | " + sender.getName());
						p.setPlayerListName("§7Spec | " + sender.getName());
						for(Player all : Bukkit.getOnlinePlayers()) {
							all.hidePlayer(p);
							if(p.hasPermission("SVanish.see")) {
								p.showPlayer(all);
							}
						}
						p.setAllowFlight(true);
						p.setFlying(true);
						p.teleport(target);
						p.setCanPickupItems(false);
						p.setHealth(20);
						p.setFoodLevel(20);
						p.getNoDamageTicks();
						p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 1));
						p.sendMessage(VanishPrefix + "§7Du hast dich zu §4" + target.getName() + "§c teleportiert§7!");
						return true;
					}
					else {
						p.sendMessage(VanishOffline + args[1]);
						return true;
					}
				}
			}
		}
		if(cmd.getName().equalsIgnoreCase("spec") && p.hasPermission("SVanish.spec")) {
			if(args[0].equalsIgnoreCase("on")) {
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.hidePlayer(p);
					// Others who hold the see permission are shown the sender again right after
					// the hide call.
					if(all.hasPermission("SVanish.see")) {
						all.showPlayer(p);
					}
				}
				p.setGameMode(GameMode.SPECTATOR);
				p.sendMessage(Spec + "Du §cspectatest §7nun!");
				return true;
			}
			if(args[0].equalsIgnoreCase("off")) {
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.showPlayer(p);
				}
				// Off always switches to creative, whatever mode the player had before.
				p.setGameMode(GameMode.CREATIVE);
				p.sendMessage(Spec + "Du spectatest nun §cnicht mehr§7!");
				return true;
			}
			// The lookup stays null without a second argument; Bukkit.getPlayer only finds online
			// players.
			Player target = args.length >= 2 ? Bukkit.getPlayer(args[1]) : null;
			if(args[0].equalsIgnoreCase("tp") && args.length >= 2) {
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.hidePlayer(p);
					if(all.hasPermission("SVanish.see")) {
						all.showPlayer(p);
					}
				}
				if(target != null) {
					p.setGameMode(GameMode.SPECTATOR);
					p.teleport(target);
					p.sendMessage(Spec + "Du §cspectatest §7nun §c" + target.getName() + "§7!");
				}
				if(target == null) {
					p.sendMessage(Spec + "§cDer Spieler wurde nicht gefunden: §4" + args[1]);
				}
				// Returns true even when the target is missing, and the sender stays hidden by the
				// loop above.
				return true;
			}
		}
		return false;
	}
	
	

}
