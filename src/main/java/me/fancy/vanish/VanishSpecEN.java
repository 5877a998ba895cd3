/*
 * Gives players two commands that change how others see them. Under vanish, on or tp starts a
 * repeating hide task for the player and stores its id in the update map, so that a later on, tp
 * or off can cancel it. The same subcommands also set flight, item pickup, food, the shown name
 * and an invisibility effect, and off reverses them. Under spec, the player is hidden once, still
 * shown to holders of SVanish.see, and switched to spectator mode, or shown again and put in
 * creative mode.
 */
package me.fancy.vanish;

import java.util.HashMap;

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

public class VanishSpecEN extends JavaPlugin implements Listener, CommandExecutor {
	
	/**
	 * Task id of each player's hide task, by name; a second "on" or "tp" cancels the player's earlier
	 * task, and "off" cancels the player's own.
	 */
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
	
	/**
	 * VanishOffline is built from VanishPrefix when the object is constructed, so changing
	 * VanishPrefix later leaves VanishOffline unchanged.
	 */
	public String VanishPrefix = "§7[§bVanish§7] §r";
	public String VanishOffline = VanishPrefix + "§cThe searched player wasn't found: §4";
	
	public String Spec = "§7[§fSpectate§7] ";
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		// The command runs only for players; the console gets the usage text.
		if(!(sender instanceof Player)) {
			return false;
		}
		final Player p = (Player)sender;
		
		// This runs before either command is checked, so vanish and spec with no argument both get
		// the vanish usage line, and args[0] can be read below.
		if(args.length == 0) {
			p.sendMessage(VanishPrefix + "§7Use §c/v on §7| §c/off");
			return true;
		}
		
		// With another command name or without this permission, control goes on to the spec check
		// and then ends at false.
		if(cmd.getName().equalsIgnoreCase("vanish") && p.hasPermission("svanish.vanish")) {


	        if(args[0].equalsIgnoreCase("on")) {
	        	// Cancelling any earlier task first keeps a single hide task per player; when the
	        	// name has no entry, -1 is passed.
	        	Bukkit.getScheduler().cancelTask(update.getOrDefault(p.getName(), -1));
	        	// The task runs at once and then every 20 ticks, about once a second at the normal
	        	// 20 ticks per second, so a player who joins later is hidden within a second.
	        	update.put(p.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
	        		@Override
	        		public void run()
	        		{
						for(Player all : Bukkit.getOnlinePlayers()) {
							all.hidePlayer(p);
							// Here the permission is tested on the vanished player, and it makes
							// every online player visible to them, not them to others.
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
				
				
				// 100000 ticks is about 83 minutes at 20 ticks per second, and amplifier 1 is
				// level II.
				p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 1));
				
				p.sendMessage(VanishPrefix + "§7You are now §cvanish§7!");
				
				return true;
				
	        	
	        }
	        
			if(args[0].equalsIgnoreCase("off")) {

				// The task must stop before the player is shown, or its next run would hide them
				// again within a second.
				Bukkit.getScheduler().cancelTask(update.getOrDefault(p.getName(), -1));
			
				// Operators keep the ability to fly but stop flying, while everyone else loses
				// flight; both branches set health and food to 20, which is full at default
				// maximum health.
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
					
					p.sendMessage(VanishPrefix + "§7You are §cno longer §7vanish!");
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
				
				p.sendMessage(VanishPrefix + "§7You are §cno longer §7vanish!");
				return true;
			}
			
			// tp without a player name matches nothing here and ends at return false.
			if(args[0].equalsIgnoreCase("tp") && args.length >= 2) {
				Player target = Bukkit.getPlayer(args[1]);
				
		        if(args[0].equalsIgnoreCase("tp")) {
					
					if(target != null) {
						
						p.setDisplayName("§7Spec | " + sender.getName());
						p.setPlayerListName("§7Spec | " + sender.getName());
						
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
						
						
						p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 1));
						
						p.sendMessage(VanishPrefix + "§7You have been §cteleported §7to §4" + target.getName() + "§7!");
		        }else {
		        	p.sendMessage(VanishOffline + args[1]);
		        }
		        
		        return true;
				 
			}
			
	        
		}
		
		}
		
		// args[0] is present here because the empty case already returned.
		if(cmd.getName().equalsIgnoreCase("spec") && p.hasPermission("SVanish.spec")) {
			
			if(args[0].equalsIgnoreCase("on")) {
				
				// The player is hidden once and shown again to holders of SVanish.see; no
				// repeating task runs, so nothing hides them from players who join later.
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.hidePlayer(p);
					if(all.hasPermission("SVanish.see"))
						all.showPlayer(p);
				}
				
				
				p.setGameMode(GameMode.SPECTATOR);
				p.sendMessage(Spec + "You are §cspectating §7now!");
				return true;
			}
			
			if(args[0].equalsIgnoreCase("off")) {
				
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.showPlayer(p);
				}
				
				// Off always switches to creative, whatever mode the player had before on.
				p.setGameMode(GameMode.CREATIVE);
				
				p.sendMessage(Spec + "You are §cno longer spectating§7!");
				return true;
			}
			
			// The target is looked up before the subcommand is checked; without a second argument
			// it is null, and the usage text is sent.
			Player target = args.length >= 2 ? Bukkit.getPlayer(args[1]) : null;
			
			// The hide loop runs even when the target is not found, so a failed lookup still hides
			// the player but leaves their game mode unchanged.
			if(args[0].equalsIgnoreCase("tp") && args.length >= 2) {
				for(Player all : Bukkit.getOnlinePlayers()) {
					all.hidePlayer(p);
					if(all.hasPermission("SVanish.see"))
						all.showPlayer(p);
				}
				
				if(target != null) {
					p.setGameMode(GameMode.SPECTATOR);
					p.teleport(target);
					
					p.sendMessage(Spec + "You are now §cspectating §c" + target.getName() + "§7!");
				}
				
				if(target == null) {
					p.sendMessage(Spec + "§cThe searched player wasn't found: §4" + args[1]);
				}
				
				return true;
			}
			
		} 
		
		return false;
	
}
}
