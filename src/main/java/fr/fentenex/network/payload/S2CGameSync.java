/*
 * Carries one player's view of the game from server to client as a single record and turns it into
 * bytes and back. The write half of STREAM_CODEC emits each field in declaration order, sending
 * impostors and tasks as a count followed by their elements. The read half consumes the same
 * fields in the same order and rebuilds the record, so any change to one half must be mirrored in
 * the other. The type() method hands TYPE to the networking layer so it can pair the payload with
 * this codec.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Snapshot of the game state sent to the client: role, tasks,
 * cooldowns, alive count.
 *
 * NOTE : si tu changes le format, vérifie {@link #STREAM_CODEC} en miroir.
 */
public record S2CGameSync(
        int phase,
        int role,
        boolean alive,
        List<UUID> impostors,
        List<TaskEntry> tasks,
        float progress,
        int killCooldown,
        int sabotageCooldown,
        int crisisCooldown,
        int emergencyLeft,
        int buttonCooldown,
        int aliveCount,
        int playerCount,
        int currentStage,
        int totalStages,
        int stageDonePlayers,
        int stageTotalPlayers,
        int difficulty,
        boolean hasButton,
        String buttonDimension,
        BlockPos buttonPos
) implements CustomPacketPayload {

    /**
     * Channel identifier for this payload, built from the name game_sync; both sides of the
     * connection must use the same value.
     */
    public static final Type<S2CGameSync> TYPE = new Type<>(FenteNex.id("game_sync"));

    /**
     * Encoder and decoder are written by hand. Every field written here must be read back at the
     * same position below, or every later field decodes from the wrong bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CGameSync> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.phase);
                buf.writeVarInt(p.role);
                buf.writeBoolean(p.alive);
                // Lists are length-prefixed. For example, two impostors produce a VarInt 2
                // followed by two UUIDs of 16 bytes each.
                buf.writeVarInt(p.impostors.size());
                for (UUID u : p.impostors) buf.writeUUID(u);
                buf.writeVarInt(p.tasks.size());
                for (TaskEntry t : p.tasks) {
                    // Each task is written as id, dimension string, position, type, done flag and
                    // stage. The TaskEntry read below depends on exactly this order.
                    buf.writeVarInt(t.id);
                    buf.writeUtf(t.dimension);
                    buf.writeBlockPos(t.pos);
                    buf.writeVarInt(t.type);
                    buf.writeBoolean(t.done);
                    buf.writeVarInt(t.stage);
                }
                buf.writeFloat(p.progress);
                // VarInt keeps small non-negative counters to a single byte, while a negative
                // value costs five bytes.
                buf.writeVarInt(p.killCooldown);
                buf.writeVarInt(p.sabotageCooldown);
                buf.writeVarInt(p.crisisCooldown);
                buf.writeVarInt(p.emergencyLeft);
                buf.writeVarInt(p.buttonCooldown);
                buf.writeVarInt(p.aliveCount);
                buf.writeVarInt(p.playerCount);
                buf.writeVarInt(p.currentStage);
                buf.writeVarInt(p.totalStages);
                buf.writeVarInt(p.stageDonePlayers);
                buf.writeVarInt(p.stageTotalPlayers);
                buf.writeVarInt(p.difficulty);
                // The button dimension and position are written even when hasButton is false, so
                // the sender must still fill both fields.
                buf.writeBoolean(p.hasButton);
                buf.writeUtf(p.buttonDimension);
                buf.writeBlockPos(p.buttonPos);
            },
            buf -> {
                int phase = buf.readVarInt();
                int role = buf.readVarInt();
                boolean alive = buf.readBoolean();
                int n = buf.readVarInt();
                List<UUID> impostors = new ArrayList<>(n);
                for (int i = 0; i < n; i++) impostors.add(buf.readUUID());
                int m = buf.readVarInt();
                List<TaskEntry> tasks = new ArrayList<>(m);
                for (int i = 0; i < m; i++) {
                    // Java evaluates constructor arguments left to right, so the six reads happen
                    // in the same order the writer used for each task.
                    tasks.add(new TaskEntry(
                            buf.readVarInt(), buf.readUtf(), buf.readBlockPos(),
                            buf.readVarInt(), buf.readBoolean(), buf.readVarInt()));
                }
                float progress = buf.readFloat();
                int killCooldown = buf.readVarInt();
                int sabotageCooldown = buf.readVarInt();
                int crisisCooldown = buf.readVarInt();
                int emergencyLeft = buf.readVarInt();
                int buttonCooldown = buf.readVarInt();
                int aliveCount = buf.readVarInt();
                int playerCount = buf.readVarInt();
                int currentStage = buf.readVarInt();
                int totalStages = buf.readVarInt();
                // These values are read into shorter local names. Only their position ties them to
                // stageDonePlayers and stageTotalPlayers.
                int stageDone = buf.readVarInt();
                int stageTotal = buf.readVarInt();
                int difficulty = buf.readVarInt();
                boolean hasButton = buf.readBoolean();
                String buttonDim = buf.readUtf();
                BlockPos buttonPos = buf.readBlockPos();
                // Argument order must follow the record's component order. Many neighbouring
                // components are ints, so a swap would still compile and silently mix up values.
                return new S2CGameSync(phase, role, alive, impostors, tasks, progress,
                        killCooldown, sabotageCooldown, crisisCooldown, emergencyLeft, buttonCooldown,
                        aliveCount, playerCount,
                        currentStage, totalStages, stageDone, stageTotal, difficulty,
                        hasButton, buttonDim, buttonPos);
            }
    );

    /**
     * The decoder passes values to this constructor by position, so reordering its components also
     * means reordering the reads.
     */
    public record TaskEntry(int id, String dimension, BlockPos pos, int type, boolean done, int stage) {}

    /**
     * Returns the shared TYPE so the networking layer can route this payload to its codec.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
