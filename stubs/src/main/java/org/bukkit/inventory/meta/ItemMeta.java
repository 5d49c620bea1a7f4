// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.inventory.meta;

import java.util.List;

/** Display name and lore of an item. */
public interface ItemMeta extends Cloneable {

    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    List<String> getLore();

    void setLore(List<String> lore);

    ItemMeta clone();
}
