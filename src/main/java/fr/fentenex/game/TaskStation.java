package fr.fentenex.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Station de mission : un bloc du monde qui ouvre le mini-jeu de son type. */
public record TaskStation(int id, ResourceKey<Level> dimension, BlockPos pos, TaskType type) {

    public boolean isAt(ResourceKey<Level> dim, BlockPos at) {
        // The same coordinates in another dimension are another place.
        return dimension.equals(dim) && pos.equals(at);
    }

    /** Same id and place, another type. */
    public TaskStation withType(TaskType newType) {
        return new TaskStation(id, dimension, pos, newType);
    }

    public CompoundTag save() {
        // The type is saved by ordinal, so reordering or inserting TaskType values changes what
        // saved stations load as.
        return save(id, dimension, pos, type.ordinal());
    }

    /** The fields a station saves; {@link CrisisStation} saves the same ones. */
    static CompoundTag save(int id, ResourceKey<Level> dimension, BlockPos pos, int type) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("id", id);
        tag.putString("dim", dimension.location().toString());
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        tag.putInt("type", type);
        return tag;
    }

    public static TaskStation load(CompoundTag tag) {
        // Reads the keys save writes; CrisisStation.load goes through here for everything but the
        // type.
        return new TaskStation(tag.getInt("id"), SpawnPoint.dimension(tag.getString("dim")),
                new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")),
                TaskType.byOrdinal(tag.getInt("type")));
    }

    public String describe() {
        // E.g. "#1 simon @ 0, 64, 3 (minecraft:overworld)".
        return "#" + id + " " + type.id() + " @ " + pos.toShortString() + " (" + dimension.location() + ")";
    }
}
