// Stand-in for the host's API (Minecraft/NeoForge are not available here): ClientLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The client's view of a server level: same dimension, same blocks, same entities. */
public class ClientLevel extends Level {

    private final ServerLevel mirror;

    public ClientLevel(ServerLevel mirror) {
        super(mirror.dimension(), true);
        this.mirror = mirror;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return mirror.getBlockState(pos);
    }

    public Iterable<Entity> entitiesForRendering() {
        return mirror.getAllEntities();
    }
}
