/*
 * Thin wrappers over Bukkit that return a world's entities or the online players, the players
 * either as a new ArrayList or as the server's own collection.
 */
package me.almetia.lionguard.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class UtilServer
{
	
	public static List<Entity> getEntities(World world)
	{
		
		return world.getEntities();
	}
	
	public static ArrayList<Player> getOnlinePlayers()
	{
	
		// Copying into a new list lets callers change the result without altering the server's
		// collection.
		ArrayList<Player> players = new ArrayList();	
		for (Iterator localIterator = Bukkit.getOnlinePlayers().iterator(); localIterator.hasNext(); ) {
			   Player player = (Player)localIterator.next();
			   players.add(player);
		}
			  
	    return players;

	}
	
	public static Collection<? extends Player> getPlayers()
	{
		return Bukkit.getServer().getOnlinePlayers();
	}
}
