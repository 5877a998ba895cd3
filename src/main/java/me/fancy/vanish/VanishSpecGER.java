/*
 * Offers a vanish command with on, off and tp subcommands, plus a toggle when no argument is
 * given. The id of each player's hide task is kept in update, and the names of vanished players
 * are kept in Vanishs. On and a successful tp add the name, and off removes it. With no argument,
 * the player runs on or off through performCommand, chosen by whether their name is in Vanishs.
 * Other commands, or players without svanish.vanish, get false.
 */
package me.fancy.vanish;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class VanishSpecGER extends JavaPlugin implements Listener, CommandExecutor {
	
	/**
	 * Holds names rather than Player objects, and no code here removes a name when a player
	 * leaves, so an entry stays until that player runs off.
	 */
	public ArrayList<String> Vanishs = new ArrayList<String>();
	
	/** Task id of each player's hide task, by name; a second "on" or "tp" cancels the earlier one. */
	HashMap<String, Integer> update = new HashMap<String, Integer>();
	
	@Override
	public void onEnable() {
	        getServer().getPluginManager().registerEvents(this, this);
	        System.out.println("[SimpleVanish] Plugin succesfully loaded!");
	}
	
	@Override
	public void onDisable() {
		System.out.println("[SimpleVanish] Plugin succesfully unloaded!");
	}
	
	public String VanishPrefix = "§7[§bVanish§7] §r";
	/**
	 * Built from VanishPrefix when the object is constructed, so later changes to VanishPrefix do
	 * not reach this message.
	 */
	public String VanishOffline = VanishPrefix + "§cDer gesuchte Spieler wurde nicht gefunden: §4";
	
	public String Spec = "§7[§fSpectate§7] ";
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		// The command runs only for players; the console gets the usage text.
		if(!(sender instanceof Player)) {
			return false;
		}
		final Player p = (Player)sender;
		
		if(cmd.getName().equalsIgnoreCase("vanish") && p.hasPermission("svanish.vanish")) {

		// performCommand sends the text through the server's dispatcher as this same player, so
		// the command that answers to v handles on or off and applies its own permission check.
		if(args.length == 0) {
			if(!Vanishs.contains(p.getName())) {
				p.performCommand("v on");
			}else {
				p.performCommand("v off");
			}
			return true;
			}

	        if(args[0].equalsIgnoreCase("on")) {
	        	// Cancelling the stored task first keeps a single hide task per player; without an
	        	// entry, -1 is passed.
	        	Bukkit.getScheduler().cancelTask(update.getOrDefault(p.getName(), -1));
	        	// The task runs at once and then every 20 ticks, about once a second, so a player
	        	// who joins later is hidden within a second.
	        	update.put(p.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
	        		@Override
	        		public void run()
	        		{
						for(Player all : Bukkit.getOnlinePlayers()) {
							all.hidePlayer(p);
							// The permission is tested on the vanished player and makes the other
							// players visible to them.
							if(p.hasPermission("SVanish.see"))
								p.showPlayer(all);
						}
	        		}
	        	}, 0l, 20l));
	        	
				p.setDisplayName("§7Spec | " + sender.getName());
				p.setPlayerListName("§7Spec | " + sender.getName());
				
				p.setAllowFlight(true);
				p.setFlying(true);
				p.setCanPickupItems(false);
				p.setFoodLevel(20);
				
				// The name stored here, once, is what the toggle above checks.
				if(!Vanishs.contains(p.getName())) {
					Vanishs.add(p.getName());
				}
				
				// 100000 ticks is about 83 minutes at 20 ticks per second, and amplifier 1 is
				// level II.
				p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 1));
				
				p.sendMessage(VanishPrefix + "§7Du bist nun §cvanish§7!");
				
				return true;
	        	
	        }
	        
			if(args[0].equalsIgnoreCase("off")) {

				// The task must stop before the player is shown, or its next run would hide them
				// again.
				Bukkit.getScheduler().cancelTask(update.getOrDefault(p.getName(), -1));
			
				// Operators keep the ability to fly but stop flying, while others lose flight;
				// both branches restore health and food to 20.
				if(p.isOp()) {
					for(Player all : Bukkit.getOnlinePlayers()) {
						all.showPlayer(p);
					}
				
					
					p.setDisplayName(p.getName());
					p.setPlayerListName(p.getName());
					
					p.setAllowFlight(true);
					p.setFlying(false);
					p.setHealth(20);
				
					p.removePotionEffect(PotionEffectType.INVISIBILITY);
					
					p.setCanPickupItems(true);
					p.setFoodLevel(20);
					
					// Removing a name that is not in the list leaves the list unchanged.
					Vanishs.remove(p.getName());
					
					p.sendMessage(VanishPrefix + "§7Du bist §cnicht mehr §7vanish!");
					return true;
				}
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
				
				Vanishs.remove(p.getName());
				
				p.sendMessage(VanishPrefix + "§7Du bist §cnicht mehr §7vanish!");
				return true;
			}
			
			// The target is looked up before the argument count is checked. Three or more
			// arguments, or fewer than two, each get their own message, so only exactly two go on
			// to the lookup result.
			if(args[0].equalsIgnoreCase("tp")) {
				Player target = args.length >= 2 ? Bukkit.getPlayer(args[1]) : null;
				
		        if(args[0].equalsIgnoreCase("tp")) {
		        	
					if(args.length >= 3) {
						p.sendMessage(VanishPrefix + "§cGib nur einen Spieler an!");
						return true;
					}
					
		        	if(args.length < 2) {
		        		p.sendMessage(VanishPrefix + "§cGib einen Spieler an!");
		        		return true;
		        	}
					
		        	
		        	if(args.length == 2) {
						if(target != null) {
							
							p.setDisplayName("§7Spec | " + sender.getName());
							p.setPlayerListName("§7Spec | " + sender.getName());
							
				        	// Any earlier hide task is cancelled before the new id replaces it in
				        	// update.
				        	Bukkit.getScheduler().cancelTask(update.getOrDefault(p.getName(), -1));
				        	update.put(p.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				        		@Override
				        		public void run()
				        		{
									for(Player all : Bukkit.getOnlinePlayers()) {
										all.hidePlayer(p);
										if(p.hasPermission("SVanish.see"))
											p.showPlayer(all);
									}
				        		}
				        	}, 0l, 20l));
				        	
							p.setAllowFlight(true);
							p.setFlying(true);
							
		
							
							p.teleport(target);
							p.setCanPickupItems(false);
							p.setHealth(20);
							p.setFoodLevel(20);
							p.getNoDamageTicks();
							
							// The name is added once, so a repeated tp or on does not store it
							// twice.
							if(!Vanishs.contains(p.getName())) {
								Vanishs.add(p.getName());
							}
							
							p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 1));
							
							p.sendMessage(VanishPrefix + "§7Du hast dich zu §4" + target.getName() + " §7teleportiert!");
							}else {
						p.sendMessage(VanishOffline + args[1]);
							}
				        
				        return true;
				 
		        	}
			}
		}
		
		}
		
	
		
		
		// Reached for other commands, for a missing permission, and for an unknown subcommand.
		return false;
	
}
}
