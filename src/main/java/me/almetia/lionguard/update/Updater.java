/*
 * Fires an UpdateEvent for each UpdateType whose Elapsed() is true, checked once per server tick.
 * The constructor schedules this repeating main-thread task with no delay and a one-tick period,
 * and keeps its task id so Disable can cancel it.
 */
package me.almetia.lionguard.update;

import me.almetia.lionguard.main.PluginCore;

import org.bukkit.Bukkit;

public class Updater implements Runnable
{
    private PluginCore core;
    private int updater;
    
    public void Disable()
    {
        Bukkit.getScheduler().cancelTask(this.updater);
    }
    
    public Updater(PluginCore core) {
        this.core = core;
        updater = Bukkit.getScheduler().scheduleSyncRepeatingTask(core, this, 0L, 1L);
    }
	
	public void run()
	{
		for (UpdateType type : UpdateType.values())
		{
			if (type == null)
			{
				continue;
			}
			
			if (type.Elapsed())
	        {
	            try
	            {
	                // A failure while firing one type is printed and does not stop the remaining
	                // types in this tick.
	                UpdateEvent event = new UpdateEvent(type);
	                Bukkit.getPluginManager().callEvent(event);
	            }
	            catch (Exception e)
	            {
	            	e.printStackTrace();
	            }
	        }
		}
	}
}
