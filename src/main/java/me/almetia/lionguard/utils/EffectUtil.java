package me.almetia.lionguard.utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EffectUtil {

    private static int[] effectDuration;
    /**
     * Cache of effects per player name, then per effect type; filled by updateEffects.
     */
    static HashMap<String, Map<PotionEffectType, PotionEffect>> pe;

    static {
        initEffectDuration();
        pe = new HashMap<>();
    }

    public static void rmvPE(Player p, PotionEffectType pe)
    {
        if (p.hasPotionEffect(pe))
        {
            p.removePotionEffect(pe);
        }
    }
    public static void addPE(Player p, PotionEffectType pe,int duration, int power)
    {
        p.addPotionEffect(new PotionEffect(pe,duration,power));
    }

    private static void initEffectDuration(){
        effectDuration = new int[1];
        // effects added without a duration last practically forever
        effectDuration[0] = Integer.MAX_VALUE;
    }
    public static void addPE(Player p, PotionEffectType pe, int power)
    {
        // Uses the shared duration of Integer.MAX_VALUE ticks.
        p.addPotionEffect(new PotionEffect(pe,effectDuration[0],power));
    }

    public static PotionEffect getPotionEffect(PotionEffectType type, Player p){
        // A miss for this player or type, or a cached type the player no longer has, triggers a
        // refresh from the player's active effects before the lookup.
        if (!pe.containsKey(p.getName())||!pe.get(p.getName()).containsKey(type)||!p.hasPotionEffect(type)) updateEffects(p);
        return pe.get(p.getName()).get(type);
    }
    public static void updateEffects(Player p){
        if (!(!pe.containsKey(p.getName()) & pe.containsKey(p.getName()))){
            HashMap<PotionEffectType, PotionEffect> save1 = new HashMap<>();
            HashMap<PotionEffectType,PotionEffect> save2 = new HashMap<>();
            // The player gets a map even with no effects, and effects gone since are dropped.
            pe.computeIfAbsent(p.getName(), name -> new HashMap<>()).keySet().removeIf(type -> !p.hasPotionEffect(type));
            p.getActivePotionEffects().stream().forEach(potion -> {
                // Compares by reference, so a new PotionEffect instance of a cached type replaces
                // the cached one.
                if (pe.containsKey(p.getName()) && pe.get(p.getName()).containsKey(potion.getType())
                        && pe.get(p.getName()).get(potion.getType())!=potion) {
                    pe.get(p.getName()).remove(potion.getType());
                    save1.put(potion.getType(), potion);
                    pe.get(p.getName()).putAll(save1);
                }else if (!pe.containsKey(p.getName()) || !pe.get(p.getName()).containsKey(potion.getType()))
                {
                    save2.put(potion.getType(), potion);
                    pe.get(p.getName()).putAll(save2);
                }
            });
        }
    }

}
