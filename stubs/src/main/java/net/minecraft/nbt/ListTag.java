// Stand-in for the host's API (Minecraft/NeoForge are not available here): ListTag.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list whose elements all share one tag type (the type of the first element). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public ListTag() {
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The element type, or TAG_END (0) while the list is empty. */
    public byte getElementType() {
        return list.isEmpty() ? TAG_END : list.get(0).getId();
    }

    private boolean accepts(Tag tag) {
        return tag.getId() != TAG_END && (list.isEmpty() || tag.getId() == getElementType());
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    /** The compound at that index, or an empty one when it is out of range or not a compound. */
    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** Adds the tag when its type matches the list's; returns false (and adds nothing) otherwise. */
    @Override
    public boolean add(Tag tag) {
        // Minecraft throws UnsupportedOperationException on a mismatched type; this stub returns
        // false.
        if (!accepts(tag)) return false;
        return list.add(tag);
    }
}
