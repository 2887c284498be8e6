package fr.fentenex.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Console de crise : un bloc du monde où l'équipage répare la crise de son type. */
public record CrisisStation(int id, ResourceKey<Level> dimension, BlockPos pos, CrisisType type) {

    public boolean isAt(ResourceKey<Level> dim, BlockPos at) {
        return dimension.equals(dim) && pos.equals(at);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("id", id);
        tag.putString("dim", dimension.location().toString());
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        tag.putInt("type", type.ordinal());
        return tag;
    }

    public static CrisisStation load(CompoundTag tag) {
        return new CrisisStation(tag.getInt("id"), SpawnPoint.dimension(tag.getString("dim")),
                new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")),
                CrisisType.byOrdinal(tag.getInt("type")));
    }

    public String describe() {
        return "#" + id + " " + type.id() + " @ " + pos.toShortString() + " (" + dimension.location() + ")";
    }
}
