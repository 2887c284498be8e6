/*
 * Server-to-client request naming a station, a task type and a difficulty for the client to open,
 * each encoded as a VarInt.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Asks the client to open the task screen for the given station id.
 */
public record S2COpenTask(int stationId, int taskType, int difficulty) implements CustomPacketPayload {

    public static final Type<S2COpenTask> TYPE = new Type<>(FenteNex.id("open_task"));

    /**
     * Fields are encoded in the listed order and passed to the constructor by position. All three
     * are ints, so swapping two entries would still compile but mix up their values.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2COpenTask> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, S2COpenTask::stationId,
            ByteBufCodecs.VAR_INT, S2COpenTask::taskType,
            ByteBufCodecs.VAR_INT, S2COpenTask::difficulty,
            S2COpenTask::new
    );

    /**
     * Returns TYPE so this payload is routed to the codec above.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
