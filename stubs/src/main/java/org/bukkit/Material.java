// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit;

/**
 * Block and item types the project names, with the game's numeric ids (below 256 for blocks) and
 * whether a block has a collision box.
 */
public enum Material {
    /**
     * Only the types listed here exist in this stub, unlike Bukkit's Material, which has a
     * constant for every block and item of the game, such as GRASS and DIRT, so valueOf and
     * values() know far fewer names here.
     */
    AIR(0, false),
    STONE(1, true),
    SAPLING(6, false),
    WATER(8, false),
    STATIONARY_WATER(9, false),
    LAVA(10, false),
    STATIONARY_LAVA(11, false),
    GOLD_ORE(14, true),
    IRON_ORE(15, true),
    COAL_ORE(16, true),
    LAPIS_ORE(21, true),
    BED_BLOCK(26, true),
    DETECTOR_RAIL(28, false),
    PISTON_STICKY_BASE(29, true),
    WEB(30, false),
    LONG_GRASS(31, false),
    DEAD_BUSH(32, false),
    PISTON_BASE(33, true),
    PISTON_EXTENSION(34, true),
    PISTON_MOVING_PIECE(36, false),
    YELLOW_FLOWER(37, false),
    RED_ROSE(38, false),
    BROWN_MUSHROOM(39, false),
    RED_MUSHROOM(40, false),
    DOUBLE_STEP(43, true),
    STEP(44, true),
    TORCH(50, false),
    WOOD_STAIRS(53, true),
    CHEST(54, true),
    REDSTONE_WIRE(55, false),
    DIAMOND_ORE(56, true),
    SIGN_POST(63, false),
    WOODEN_DOOR(64, true),
    LADDER(65, true),
    RAILS(66, false),
    COBBLESTONE_STAIRS(67, true),
    WALL_SIGN(68, false),
    LEVER(69, false),
    STONE_PLATE(70, false),
    IRON_DOOR_BLOCK(71, true),
    WOOD_PLATE(72, false),
    REDSTONE_ORE(73, true),
    GLOWING_REDSTONE_ORE(74, true),
    REDSTONE_TORCH_OFF(75, false),
    REDSTONE_TORCH_ON(76, false),
    SNOW(78, false),
    ICE(79, true),
    CACTUS(81, true),
    SUGAR_CANE_BLOCK(83, false),
    JUKEBOX(84, true),
    FENCE(85, true),
    SOUL_SAND(88, true),
    CAKE_BLOCK(92, true),
    DIODE_BLOCK_OFF(93, true),
    DIODE_BLOCK_ON(94, true),
    TRAP_DOOR(96, true),
    HUGE_MUSHROOM_1(99, true),
    HUGE_MUSHROOM_2(100, true),
    IRON_FENCE(101, true),
    THIN_GLASS(102, true),
    PUMPKIN_STEM(104, false),
    MELON_STEM(105, false),
    VINE(106, false),
    FENCE_GATE(107, true),
    BRICK_STAIRS(108, true),
    SMOOTH_STAIRS(109, true),
    WATER_LILY(111, true),
    NETHER_FENCE(113, true),
    NETHER_BRICK_STAIRS(114, true),
    NETHER_WARTS(115, false),
    ENCHANTMENT_TABLE(116, true),
    BREWING_STAND(117, true),
    CAULDRON(118, true),
    DRAGON_EGG(122, true),
    REDSTONE_LAMP_OFF(123, true),
    REDSTONE_LAMP_ON(124, true),
    WOOD_DOUBLE_STEP(125, true),
    WOOD_STEP(126, true),
    SANDSTONE_STAIRS(128, true),
    EMERALD_ORE(129, true),
    ENDER_CHEST(130, true),
    TRIPWIRE_HOOK(131, false),
    TRIPWIRE(132, false),
    SPRUCE_WOOD_STAIRS(134, true),
    BIRCH_WOOD_STAIRS(135, true),
    JUNGLE_WOOD_STAIRS(136, true),
    COBBLE_WALL(139, true),
    FLOWER_POT(140, true),
    SKULL(144, true),
    ANVIL(145, true),
    TRAPPED_CHEST(146, true),
    GOLD_PLATE(147, false),
    IRON_PLATE(148, false),
    REDSTONE_COMPARATOR_OFF(149, true),
    REDSTONE_COMPARATOR_ON(150, true),
    QUARTZ_ORE(153, true),
    HOPPER(154, true),
    QUARTZ_STAIRS(156, true),
    ACTIVATOR_RAIL(157, false),
    STAINED_GLASS_PANE(160, true),
    ACACIA_STAIRS(163, true),
    DARK_OAK_STAIRS(164, true),
    CARPET(171, true),
    PACKED_ICE(174, true),
    DOUBLE_PLANT(175, false),
    RED_SANDSTONE_STAIRS(180, true),
    FLINT_AND_STEEL(259, false),
    DIAMOND_SWORD(276, false),
    STRING(287, false),
    SEEDS(295, false),
    PAINTING(321, false),
    SIGN(323, false),
    WOOD_DOOR(324, false),
    LAVA_BUCKET(327, false),
    IRON_DOOR(330, false),
    BOAT(333, false),
    SUGAR_CANE(338, false),
    BED(355, false),
    DIODE(356, false),
    ENDER_PEARL(368, false),
    NETHER_STALK(372, false),
    ITEM_FRAME(389, false),
    REDSTONE_COMPARATOR(404, false);

    private final int id;
    private final boolean solid;

    Material(int id, boolean solid) {
        this.id = id;
        this.solid = solid;
    }

    public int getId() {
        return id;
    }

    public boolean isBlock() {
        return id < 256;
    }

    public boolean isSolid() {
        return solid;
    }
}
