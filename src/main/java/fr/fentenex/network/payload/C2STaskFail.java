/*
 * Tells the server that the sender failed the mini-game of this station. ServerPayloadHandler
 * hands the id to GameManager.onTaskFail.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Échec du mini-jeu d'une tâche. */
public record C2STaskFail(int stationId) implements CustomPacketPayload {

    public static final Type<C2STaskFail> TYPE = new Type<>(FenteNex.id("task_fail"));

    /**
     * Same single VAR_INT layout as C2STaskComplete. A negative id still round-trips but takes
     * five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2STaskFail> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, C2STaskFail::stationId,
            C2STaskFail::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
