/*
 * A crisis console in the world (id, dimension, block, crisis type), saved in the same tag layout
 * as a task station, with a place check and a one-line description.
 */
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
        return TaskStation.save(id, dimension, pos, type.ordinal());
    }

    public static CrisisStation load(CompoundTag tag) {
        // Id, dimension and position come through the task-station loader; the task type it
        // decodes is ignored and the saved ordinal is read again as a crisis type.
        TaskStation place = TaskStation.load(tag);
        return new CrisisStation(place.id(), place.dimension(), place.pos(), CrisisType.byOrdinal(tag.getInt("type")));
    }

    public String describe() {
        return "#" + id + " " + type.id() + " @ " + pos.toShortString() + " (" + dimension.location() + ")";
    }
}
