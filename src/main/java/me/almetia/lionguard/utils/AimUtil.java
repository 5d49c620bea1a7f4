/*
 * Static helpers for view angles: turning positions into yaw/pitch pairs and pairs into look
 * vectors, measuring and wrapping angle differences, and testing whether two entities face each
 * other. Per-player yaw/pitch pairs sit in three shared static maps that the getters only read.
 * The static yaw1/pitch1 and serverYaw/serverPitch serve as reference angles for the rotation and
 * look-vector methods.
 */
package me.almetia.lionguard.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AimUtil
{
	/**
	 * Each entry keeps yaw as its key and pitch as its value, matching how the getters read them.
	 */
	public static Map<Player, Map.Entry<Float, Float>> LastRotation;
	public static Map<Player, Map.Entry<Float, Float>> LastChangedRotation;
	public static Map<Player, Map.Entry<Float, Float>> LastChangedRotation1;
	
	/**
	 * Reference angles that both getRotationsToEntity overloads unwrap their results around; every
	 * caller shares them.
	 */
	public static float yaw1, pitch1;
	
	static
	{
		LastRotation = new HashMap<>();
		LastChangedRotation = new HashMap<>();
		LastChangedRotation1 = new HashMap<>();
	}
	
	/**
	 * Compared against a squared cross-product length, so it admits a perpendicular distance of up
	 * to about 1.025 blocks from the line of sight.
	 */
	private static double hitBoxLenght = 1.05;
	
	/**
	 * Precondition for this and the other getters: the map must already hold p, or unboxing the
	 * null entry throws a NullPointerException.
	 */
	public static float getLastYaw(Player p)
    {
        return LastRotation.get(p).getKey();
    }
	
	public static float getLastPitch(Player p)
    {
        return LastRotation.get(p).getValue();
    }
	
	public static float getLastChangedYaw(Player p)
    {
        return LastChangedRotation.get(p).getKey();
    }
	
	public static float getLastChangedPitch(Player p)
    {
        return LastChangedRotation.get(p).getValue();
    }
	
	public static float getLastChangedYaw2(Player p)
    {
        return LastChangedRotation1.get(p).getKey();
    }
	
	public static float getLastChangedPitch2(Player p)
    {
        return LastChangedRotation1.get(p).getValue();
    }

	/**
	 * The entity's feet position raised by its eye height; the location's yaw and pitch are not
	 * carried into the vector.
	 */
	public static Vector getEyesPos(LivingEntity entity){
        return new Vector(entity.getLocation().getX(),entity.getLocation().getY()+entity.getEyeHeight(),entity.getLocation().getZ());

	}
	
	/**
	 * With ba at 360 this gives the signed shortest turn from a to b. For example, a=350 and b=10
	 * give (10+180-350)%360 = -160, which is not positive, so 180 is added for 20.
	 */
	public static float getYawDifference(final float a, final float b, final float ba) {
        final float fina = (b + 180.0f - a) % ba;
        return (fina + ((fina > 0.0f) ? -180.0f : 180.0f));
    }
    
    /**
     * Same scheme on a 90 offset. For example, a=10, b=30 and ba=180 give (30+90-10)%180 = 110,
     * which is positive, so 90 is subtracted for 20.
     */
    public static float getPitchDifference(final float a, final float b, final float ba) {
        final float fina = (b + 90.0f - a) % ba;
        return (fina + ((fina > 0.0f) ? -90.0f : 90.0f));
    }
    
    /**
     * Yaw is atan2(dz,dx) minus 90, so a target due +Z gives yaw 0; pitch is negative when the
     * target is above. Each angle is then placed within 180 of p's current angle. For example,
     * current yaw 350 and target 10 give 350 + 20 = 370 instead of a jump back to 10.
     */
    public static float[] getNeededRotations2(Player p, LivingEntity entity, Vector vec)
	{
        Vector playerVector = getEyesPos(entity);
        double dirx = vec.getX() - playerVector.getX();
        double diry = vec.getY() - playerVector.getY();
        double dirz = vec.getZ() - playerVector.getZ();
        double len = Math.sqrt(dirx * dirx + dirz * dirz);
        float yaw = (float)Math.toDegrees(Math.atan2(dirz, dirx)) - 90.0f;
        float pitch = (float)(-Math.toDegrees(Math.atan2(diry, len)));
        
        float[] rot = new float[2];
        rot[0] = p.getLocation().getYaw() + TrigUtils.wrapAngleTo180_float(yaw - p.getLocation().getYaw());
        rot[1] = p.getLocation().getPitch() + TrigUtils.wrapAngleTo180_float(pitch - p.getLocation().getPitch());
        return rot;
    }
    
    /**
     * True when either entity has the other within the hit-box distance of its line of sight and
     * either dot product shows a target in front. Both tests measure from feet positions, not from
     * the eyes.
     */
    public static boolean isLookingToEntity(Player player, Entity entity){
		
        int i = 0;
       
        Vector toEntity = entity.getLocation().toVector().subtract(player.getLocation().toVector());
        Vector toPlayer = player.getLocation().toVector().subtract(entity.getLocation().toVector());
        
        // cross products use the unnormalized vectors; normalize() below changes them in place
        double lenghtSq = (player.getLocation().getDirection().normalize()).crossProduct(toEntity).lengthSquared();
        double lenghtSq2 = (entity.getLocation().getDirection().normalize()).crossProduct(toPlayer).lengthSquared();
        
        double dot = toEntity.normalize().dot(player.getLocation().getDirection().normalize());
        double dot2 = toPlayer.normalize().dot(entity.getLocation().getDirection().normalize());
        
        // For example, an entity 5 blocks ahead and 1 to the side gives a squared cross length of
        // 1, which passes; 2 to the side gives 4, which fails.
        boolean square = lenghtSq < hitBoxLenght;
        boolean square2 = lenghtSq2 < hitBoxLenght;
        
        if((square || square2) && (dot >= 0.0D || dot2 >= 0.0D)){
            i = 1;
        }
        return (i & 1) != 0;
    }
    
    /**
     * Same direction math as getNeededRotations2, but both angles are wrapped into -180..180
     * instead of being kept near a current view.
     */
    public static float[] getNeededRotations(Player p, LivingEntity entity, Vector vec)
	{
        Vector playerVector = getEyesPos(entity);
        double dirx = vec.getX() - playerVector.getX();
        double diry = vec.getY() - playerVector.getY();
        double dirz = vec.getZ() - playerVector.getZ();
        double len = Math.sqrt(dirx * dirx + dirz * dirz);
        float yaw = (float)Math.toDegrees(Math.atan2(dirz, dirx)) - 90.0f;
        float pitch = (float)(-Math.toDegrees(Math.atan2(diry, len)));
        
        float[] rot = new float[2];
        rot[0] = TrigUtils.wrapAngleTo180_float(yaw);
        rot[1] = TrigUtils.wrapAngleTo180_float(pitch);
        return rot;
    }
    
    /**
     * Only entities the world returns for a zero-size box at the eye location are candidates, and
     * the first one in list order is returned.
     */
    public final Entity getLookingAt(final Player player) {
        // The player's own world is searched, the player left out. The result is null when nothing
        // is found.
        final List<Entity> entities = player.getWorld().getNearbyEntities(player.getEyeLocation(), 0.0, 0.0, 0.0).stream().filter(entity -> entity != player).collect(Collectors.toList());

        Entity ray_trace_entity = null;
        if (!entities.isEmpty()) {
            ray_trace_entity = entities.get(0);
        }
        return ray_trace_entity;
    }
    
    /**
     * Aims from p's eyes to the entity's eyes; 180/π converts radians to degrees. Any exception
     * leaves the result at {0, 0}.
     */
    public static float[] getRotationsToEntity(Player p, LivingEntity entity)
	{
        float[] rot = new float[2];
        try
        {
            double diffx = entity.getLocation().getX() - p.getLocation().getX();
            double diffz = entity.getLocation().getZ() - p.getLocation().getZ();
            double diffy = entity.getLocation().getY() + entity.getEyeHeight() - (p.getLocation().getY() + p.getEyeHeight());

            double dist = MathHelper.sqrt_double(diffx * diffx + diffz * diffz);
            float yaw = (float)(Math.atan2(diffz, diffx) * 180.0D / 3.141592653589793D) - 90.0f;
            float pitch = (float)-(Math.atan2(diffy, dist) * 180.0D / 3.141592653589793D);

            rot[0] = yaw1 + TrigUtils.wrapAngleTo180_float(yaw - yaw1);
            rot[1] = pitch1 + TrigUtils.wrapAngleTo180_float(pitch - pitch1);
        }
        catch (Exception client)
        {
            rot[0] = 0;
            rot[1] = 0;
        }

        return rot;
    }
    
    /**
     * Same computation as the Player overload, from the first entity's eyes to the second's.
     */
    public static float[] getRotationsToEntity(LivingEntity entity, LivingEntity entity2)
	{
        float[] rot = new float[2];
        try
        {
            double diffx = entity2.getLocation().getX() - entity.getLocation().getX();
            double diffz = entity2.getLocation().getZ() - entity.getLocation().getZ();
            double diffy = entity2.getLocation().getY() + entity2.getEyeHeight() - (entity.getLocation().getY() + entity.getEyeHeight());

            double dist = MathHelper.sqrt_double(diffx * diffx + diffz * diffz);
            float yaw = (float)(Math.atan2(diffz, diffx) * 180.0D / 3.141592653589793D) - 90.0f;
            float pitch = (float)-(Math.atan2(diffy, dist) * 180.0D / 3.141592653589793D);

            rot[0] = yaw1 + TrigUtils.wrapAngleTo180_float(yaw - yaw1);
            rot[1] = pitch1 + TrigUtils.wrapAngleTo180_float(pitch - pitch1);
        }
        catch (Exception client)
        {
            rot[0] = 0;
            rot[1] = 0;
        }

        return rot;
    }
	
	/**
	 * Unsigned shortest gap between two yaws, from 0 to 180. For example, 350 and 10 give |10-350|
	 * = 340, which is over 180, so the result is 20.
	 */
	public static float angleDistance(float fromYaw, float toYaw){
        float distance;

        distance = Math.abs(toYaw - fromYaw) % 360;
        if(distance > 180) distance = 360 - distance;

        return distance;
    }
	
	/**
	 * Turns by the shortest way, limited to ±maxChange degrees. For example, current 170, target
	 * -170 and max 5 give wrap(-340) = 20, limited to 5, so the result is 175.
	 */
	public static float limitAngleChange(final float current, final float target, final float maxChange){

        float l = TrigUtils.wrapAngleTo180_float(target - current);
        
        l = MathUtils.clamp(l, -maxChange, maxChange);

        return TrigUtils.wrapAngleTo180_float(current + l);
    }
	
	/**
	 * Location.setDirection makes the clone face end, so yaw1 is the heading start would need and
	 * yawDiff is the turn from its current yaw.
	 */
	public static double getYawDiff(Location start, Location end) {
        Location target = start.clone();
        Vector v1 = target.toVector();
        Vector v2 = end.toVector();
        target.setDirection(v2.subtract(v1));
        double yaw1 = target.getYaw();
        double yaw2 = start.getYaw();
        double yawDiff = yaw1 - yaw2;
        // Wrapped to the signed half-circle: a difference of 200 gives -160, and -190 gives 170.
        return TrigUtils.wrapAngleTo180_float((float) yawDiff);
	}

	/**
	 * The constant is π/180. The result is (-sin yaw·cos pitch, -sin pitch, cos yaw·cos pitch), so
	 * yaw 0 and pitch 0 give (0,0,1) and yaw 90 gives (-1,0,0).
	 */
	public static Vector getClientLookVec(final float yaw, final float pitch) {
        final float yawCos = MathUtils.cos(-yaw * 0.017453292f - 3.1415927f);
        final float yawSin = MathUtils.sin(-yaw * 0.017453292f - 3.1415927f);
        final float pitchCos = -MathUtils.cos(-pitch * 0.017453292f);
        final float pitchSin = MathUtils.sin(-pitch * 0.017453292f);
        Vector vector = new Vector(yawSin * pitchCos, pitchSin, yawCos * pitchCos);
        return vector;
    }
	
	/**
	 * Same formula as getClientLookVec, applied to the static serverYaw and serverPitch.
	 */
	public static Vector getServerLookVec() {
        final float yawCos = MathUtils.cos(-serverYaw * 0.017453292f - 3.1415927f);
        final float yawSin = MathUtils.sin(-serverYaw * 0.017453292f - 3.1415927f);
        final float pitchCos = -MathUtils.cos(-serverPitch * 0.017453292f);
        final float pitchSin = MathUtils.sin(-serverPitch * 0.017453292f);
        Vector vector = new Vector(yawSin * pitchCos, pitchSin, yawCos * pitchCos);
        return vector;
    }
	
	private static float serverYaw;
	private static float serverPitch;
	
}
