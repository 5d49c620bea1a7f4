/*
 * Finds a route through a three-dimensional grid of Tile objects using a best-first search that
 * scores each tile by cost so far plus Manhattan distance to the goal. hasPath and getPath each
 * build a fresh instance, run process, and, for getPath, rebuild the route from the parent links
 * that process leaves on the tiles. The search changes the tiles' H, G and parent values in place,
 * so an area should not be searched by two instances at once. A static initialiser builds a table
 * of integer constants, the offset table ADJACENT and a small string table that toString uses.
 */
package me.almetia.lionguard.utils;

import java.beans.ConstructorProperties;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class UtilPath {
    /**
     * Integer table read by index throughout the class; it must be filled before anything else in
     * the static block reads it.
     */
    private static int[] constants;

    private Tile start, end;

    /**
     * Indexed as area[x][y][z], and the search assumes each tile's getX, getY and getZ match its
     * own indices.
     */
    private Tile[][][] area;

    /**
     * Tiles waiting to be expanded; a tile can be added again whenever its cost improves.
     */
    private List<Tile> open = new ArrayList<>();
    private List<Tile> closed = new ArrayList<>();

    private static String[] strings;

    /**
     * Each row is an x, y, z offset applied to the current tile's coordinates to reach one
     * neighbour.
     */
    private static final int[][] ADJACENT;

    // Encoded Strings
    private static String[] encodedStrings;

    static {
        // Order matters: the string loaders and ADJACENT all index into constants.
        initConstants();
        loadEncodedStrings();
        initStrings();

        ADJACENT = new int[][]{
                {constants[3], constants[1], constants[1]}, {constants[1], constants[3], constants[1]},
                {constants[1], constants[1], constants[3]}, {constants[4], constants[1], constants[1]},
                {constants[1], constants[4], constants[1]}, {constants[1], constants[1], constants[4]}
        };
    }

    @ConstructorProperties({"area", "start", "end"})
    public UtilPath(Tile[][][] area, Tile start, Tile end) {
        this.area = area;
        this.start = start;
        this.end = end;
    }

    /**
     * Discards the route and only reports whether process reached the end tile.
     */
    public static boolean hasPath(Tile[][][] area, Tile start, Tile end) {
        return new UtilPath(area, start, end).process();
    }

    /**
     * Returns null when no route exists; otherwise the list runs from start to end.
     */
    public static List<Tile> getPath(Tile[][][] area, Tile start, Tile end) {
        UtilPath path = new UtilPath(area, start, end);

        if(!path.process())
            return null;

        List<Tile> result = new LinkedList<>();

        result.add(end);

        Tile tmp;

        // Walks parent links back from end until a tile with no parent; the end parameter is
        // reused as the cursor.
        while((tmp = end.getParent()) != null) {
            result.add(tmp);
            end = tmp;
        }

        // The chain is collected goal-first, so reversing puts start at the head.
        Collections.reverse(result);

        return new ArrayList<>(result);
    }

    /**
     * Returns true once end has been moved into closed, or false when the open list runs dry
     * first.
     */
    private boolean process() {
        for (int x = constants[1]; x < area.length; x++) {
            for (int y = constants[1]; y < area[x].length; y++) {
                for (int z = constants[1]; z < area[x][y].length; z++) {
                    // H is the Manhattan distance to end: with end at (2,0,3), the tile at (0,0,0)
                    // gets 2+0+3 = 5.
                    area[x][y][z].setH(Math.abs(end.getX() - x) +
                            Math.abs(end.getY() - y) +
                            Math.abs(end.getZ() - z));
                }
            }
        }

        open.add(start);

        // Only start is given a cost here, so other tiles must begin with a G larger than any
        // reachable cost or they are never entered.
        start.setG(0.0);

        while(!closed.contains(end)) {
            Tile current;

            // A null result means open is empty, so every reachable tile has been expanded without
            // reaching end.
            if((current = getNextTile()) == null)
                return false;

            processAdjacentTiles(current);
        }

        return true;
    }

    /**
     * Picks the open tile with the lowest F and moves it from open to closed.
     */
    private Tile getNextTile() {
        double minF = Double.MAX_VALUE;

        Tile min = null;

        for(Tile tile : open) {
            // The first tile is always taken; after that a tile replaces the best only with a
            // strictly smaller F, so ties keep the earlier tile.
            if(tile.getF() >= minF && minF != Double.MAX_VALUE)
                continue;

            minF = tile.getF();
            min = tile;
        }

        if(min == null)
            return null;

        open.remove(min);
        closed.add(min);

        return min;
    }

    /**
     * Relaxes every neighbour given by ADJACENT, with a fixed step cost of one.
     */
    private void processAdjacentTiles(Tile current) {
        for(int[] shift : ADJACENT) {
            // Each axis offset is read from the shift row by a constants index.
            int sX = current.getX() + shift[constants[1]];
            int sY = current.getY() + shift[constants[4]];
            int sZ = current.getZ() + shift[constants[5]];

            // The target tile and the tile above it must both lie inside the area
            if(sX < 0 || sY < 0 || sZ < 0 || area.length <= sX || area[sX].length <= sY + constants[4] ||
                    area[sX][sY].length <= sZ)
                continue;

            Tile adjacent = area[sX][sY][sZ];

            // A move also needs the tile one step up in y to be passable, and it is accepted only
            // if it lowers the neighbour's G.
            if(!adjacent.isPassable() || !area[sX][sY + constants[4]][sZ].isPassable() ||
                    adjacent.getG() <= current.getG() + 1.0)
                continue;

            adjacent.setG(current.getG() + 1.0);
            adjacent.setParent(current);

            // The tile is queued again even if it was already open or closed, so a cheaper route
            // reopens it.
            open.add(adjacent);
        }
    }

    // The encoded string table is stored in the source file name of this class
    private static void loadEncodedStrings() {
        // A fresh exception's top stack frame reports this class's source file name.
        Exception ex = new Exception();
        String fileName = ex.getStackTrace()[constants[1]].getFileName();
        // Keeps only the text between the first marker character and the last closing marker.
        String substring = fileName.substring(fileName.indexOf("\u00e4") + constants[4], fileName.lastIndexOf("\u00fc"));
        encodedStrings = substring.split("\u00f6");
    }

    private static void initStrings() {
        // Deobfuscating strings
        strings = new String[constants[0]];
        // Each slot pairs one encoded entry with the entry that serves as its key; decoding
        // failures in the cipher helpers leave the slot null.
        strings[constants[1]] = decryptDes(encodedStrings[constants[1]], encodedStrings[constants[4]]);
        strings[constants[4]] = decodeXor(encodedStrings[constants[5]], encodedStrings[constants[2]]);
        strings[constants[5]] = decryptDes(encodedStrings[constants[6]], encodedStrings[constants[7]]);
        strings[constants[2]] = decryptAes(encodedStrings[constants[0]], encodedStrings[constants[10]]);
        strings[constants[6]] = decodeXor(encodedStrings[constants[11]], encodedStrings[constants[12]]);
        strings[constants[7]] = decodeXor(encodedStrings[constants[13]], encodedStrings[constants[14]]);

        // The raw table is dropped once the decoded strings are built.
        encodedStrings = null;
    }

    private static String decryptAes(String input, String key) {
        try {
            // The AES key is the SHA-256 digest of the UTF-8 key text, and the input is Base64
            // text.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and reported as a null result instead of being thrown.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String input, String key) {
        try {
            // The DES key is the MD5 digest of the key text cut to the length held in
            // constants[11].
            SecretKeySpec sks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), constants[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], sks);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input, then combines each character with the key character at the same
     * position modulo the key length, so a short key repeats.
     */
    private static String decodeXor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        for (
                int i = constants[1], j = constants[1];
                i < input.toCharArray().length;
                i++, j++
        ) {
            decoded.append((char) (input.toCharArray()[i] ^ key.toCharArray()[j % key.toCharArray().length]));
        }

        return String.valueOf(decoded);
    }

    /**
     * Builds every value from string lengths, shifts and XORs; several later lookups depend on
     * these exact slots.
     */
    private static void initConstants() {
        constants = new int[15];
        constants[0] = "   ".length() << " ".length();
        constants[1] = " ".length() << (0x20 ^ 0x25) & ~(" ".length() << (0xc4 ^ 0xc1)) & ~((0x8e ^ 0xaf) << " ".length() & ~((0xa4 ^ 0x85) << " ".length()));
        constants[2] = "   ".length();
        constants[3] = -" ".length();
        constants[4] = " ".length();
        constants[5] = " ".length() << " ".length();
        constants[6] = " ".length() << (" ".length() << " ".length());
        constants[7] = 47 + 128 - 92 + 94 ^ (0x92 ^ 0xbf) << (" ".length() << " ".length());
        constants[8] = 0x47 ^ 0x7c;
        constants[9] = 0xb0 ^ 0x9b;
        constants[10] = 0xf ^ 0x46 ^ (0x89 ^ 0xae) << " ".length();
        constants[11] = " ".length() << "   ".length();
        constants[12] = 0x80 ^ 0xad ^ (0x38 ^ 0x31) << (" ".length() << " ".length());
        constants[13] = (0xa ^ 0x49 ^ (0xe4 ^ 0xc7) << " ".length()) << " ".length();
        constants[14] = (0x20 ^ 9) << (" ".length() << " ".length()) ^ 50 + 48 - 74 + 151;
    }

    public Tile[][][] getArea() {
        return area;
    }

    public Tile getStart() {
        return start;
    }

    public Tile getEnd() {
        return end;
    }

    /**
     * Returns the live list, so callers see and can change the search state.
     */
    public List<Tile> getOpen() {
        return open;
    }

    public List<Tile> getClosed() {
        return closed;
    }

    @Override
    public String toString() {
        // Alternates entries of the string table with each field's value.
        return new StringBuilder(strings[constants[1]]).append(Arrays.deepToString(getArea()))
                .append(strings[constants[4]]).append(getStart()).append(strings[constants[5]])
                .append(getEnd()).append(strings[constants[2]]).append(getOpen()).append(strings[constants[6]])
                .append(getClosed()).append(strings[constants[7]]).toString();
    }

    @Override
    public int hashCode() {
        // Combines each field with a multiply-and-add step; a null field contributes the fixed
        // value in constants[9].
        int result = constants[4];
        result = result * constants[8] + Arrays.deepHashCode(getArea());
        result = result * constants[8] + (getStart() == null ? constants[9] : getStart().hashCode());
        result = result * constants[8] + (getEnd() == null ? constants[9] : getEnd().hashCode());
        result = result * constants[8] + (getOpen() == null ? constants[9] : getOpen().hashCode());
        result = result * constants[8] + (getClosed() == null ? constants[9] : getClosed().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if(other == this)
            return true;

        if(!(other instanceof UtilPath))
            return false;

        UtilPath otherPath = (UtilPath) other;

        // Equality compares the area deeply and then start, end, open and closed in turn, matching
        // the fields used by hashCode.
        if(!Arrays.deepEquals(getArea(), otherPath.getArea()))
            return false;

        final Object thisStart = getStart();
        final Object thatStart = otherPath.getStart();

        if (thisStart == null ? thatStart != null : !thisStart.equals(thatStart))
            return false;

        final Object thisEnd = getEnd();
        final Object thatEnd = otherPath.getEnd();

        if (thisEnd == null ? thatEnd != null : !thisEnd.equals(thatEnd))
            return false;

        final Object thisOpen = getOpen();
        final Object otherOpen = otherPath.getOpen();

        if (thisOpen == null ? otherOpen != null : !thisOpen.equals(otherOpen))
            return false;

        final Object thisClosed = getClosed();
        final Object otherClosed = otherPath.getClosed();

        return thisClosed == null ? otherClosed == null : thisClosed.equals(otherClosed);
    }
}
