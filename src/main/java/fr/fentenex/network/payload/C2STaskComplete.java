/*
 * Tells the server that the sender finished the mini-game of the station with this id. The one
 * field travels as a VAR_INT.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Soumission de la validation d'un mini-jeu de tâche. */
public record C2STaskComplete(int stationId) implements CustomPacketPayload {

    public static final Type<C2STaskComplete> TYPE = new Type<>(FenteNex.id("task_complete"));

    /**
     * Encoded exactly like C2STaskFail; only TYPE tells the two apart on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2STaskComplete> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, C2STaskComplete::stationId,
            C2STaskComplete::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
