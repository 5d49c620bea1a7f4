/*
 * Keeps a shared, static list of player names marked as jumping. Each PlayerJumpEvent adds the
 * name and schedules its removal 10 ticks later, while kicks and quits drop it at once. isJumping
 * reads the list, so other code can ask whether a player jumped within roughly the last 10 ticks.
 */
package me.almetia.lionguard.events;

import java.util.ArrayList;

import me.almetia.lionguard.main.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Jump implements Listener{
	  
	    /**
	     * Holds names, not Player objects; the contains checks keep each name in the list at most
	     * once.
	     */
	    public static ArrayList<String> jumping;
	   
	    static
	    {
	      // Static parts run in textual order, and jumpFlags has no initializer of its own, so the
	      // array set here is not reset when its declaration is reached.
	      initJumpFlags();
	      jumping = new ArrayList<>();
	    }
	    
	    private static int[] jumpFlags;
	    
	    @EventHandler
	    public void onKick(PlayerKickEvent event) {
	        Player player = event.getPlayer();
	        if (jumping.contains(player.getName())) {
	          jumping.remove(player.getName());
	        }
	      }
	    
	    @EventHandler
	    public void onPlayerJump(PlayerJumpEvent event){
	 
	        Player player = event.getPlayer();
	        if (!jumping.contains(player.getName())) {
	          jumping.add(player.getName());
	        }
	        // Clear the jumping flag again after 10 ticks
	        Bukkit.getScheduler().runTaskLater(PluginCore.pl, new Runnable()
	        {
	            @Override
	            public void run()
	            {
	              // A second jump inside the 10 ticks does not add the name twice, so this earlier
	              // task still removes it and the flag can clear sooner than 10 ticks after the
	              // latest jump.
	              if (Jump.jumping.contains(player.getName())) {
	                Jump.jumping.remove(player.getName());
	              }
	            }
	          }, 10L);
	      }
	    
	    @EventHandler
	    public void onQuit(PlayerQuitEvent event){
	        Player player = event.getPlayer();
	        if (jumping.contains(player.getName())){
	          jumping.remove(player.getName());
	        } 
	      }

	    private static void initJumpFlags()
	    {
	      jumpFlags = new int[2];
	      jumpFlags[0] = 1;
	      jumpFlags[1] = 0;
	    }
	   
	    public static boolean isJumping(Player player)
	    {
	      if (jumping.contains(player.getName())) {
	        // jumpFlags holds 1 then 0, so this is true for a listed name and false otherwise.
	        return jumpFlags[0] != 0;
	      }
	      return jumpFlags[1] != 0;
	    }
	  }
