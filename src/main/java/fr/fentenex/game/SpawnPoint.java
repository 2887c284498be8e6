package fr.fentenex.game;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Point nommé du monde (lobby, spawn de partie, réunion) : dimension, position et orientation. */
public record SpawnPoint(ResourceKey<Level> dimension, double x, double y, double z, float yaw, float pitch) {

    /** Where the player stands and faces right now. */
    public static SpawnPoint of(ServerPlayer player) {
        // Yaw is the Y rotation and pitch the X rotation, in the order the record takes them.
        return new SpawnPoint(player.level().dimension(), player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot());
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("dim", dimension.location().toString());
        tag.putDouble("x", x);
        tag.putDouble("y", y);
        tag.putDouble("z", z);
        tag.putFloat("yaw", yaw);
        tag.putFloat("pitch", pitch);
        return tag;
    }

    public static SpawnPoint load(CompoundTag tag) {
        return new SpawnPoint(dimension(tag.getString("dim")), tag.getDouble("x"), tag.getDouble("y"),
                tag.getDouble("z"), tag.getFloat("yaw"), tag.getFloat("pitch"));
    }

    /** Dimension key from its saved id, e.g. "minecraft:overworld". */
    static ResourceKey<Level> dimension(String id) {
        // ResourceLocation.parse throws on a malformed id, so a bad "dim" makes the whole load
        // fail.
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id));
    }

    public String describe() {
        // Locale.ROOT keeps a dot as the decimal mark on any server: 1, 65, 2 in the overworld
        // reads "1.0 65.0 2.0 (minecraft:overworld)".
        return String.format(Locale.ROOT, "%.1f %.1f %.1f (%s)", x, y, z, dimension.location());
    }

    /** The level of this point's dimension, or null when the server has none. */
    @Nullable
    public ServerLevel level(MinecraftServer server) {
        return server.getLevel(dimension);
    }

    public void teleport(ServerPlayer player) {
        ServerLevel level = level(player.serverLevel().getServer());
        // If the server no longer has this dimension, the player stays put and gets no message.
        if (level == null) return;
        player.teleportTo(level, x, y, z, yaw, pitch);
    }

    /** Puts the player at an offset from this point, at the same height, facing {@code yaw}. */
    public void teleport(ServerPlayer player, double offsetX, double offsetZ, float yaw) {
        ServerLevel level = level(player.serverLevel().getServer());
        if (level == null) return;
        // Pitch is reset to level; the saved pitch is not used here.
        player.teleportTo(level, x + offsetX, y, z + offsetZ, yaw, 0.0F);
    }
}
