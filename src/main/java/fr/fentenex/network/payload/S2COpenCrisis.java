/*
 * Server-to-client request carrying a station id and a crisis type, both sent as VarInts.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Asks the client to open the crisis screen for the given station. */
public record S2COpenCrisis(int stationId, int crisisType) implements CustomPacketPayload {

    public static final Type<S2COpenCrisis> TYPE = new Type<>(FenteNex.id("open_crisis"));

    /**
     * composite writes the fields in the listed order and decodes them by passing them to the
     * canonical constructor in that same order, so this list must follow the record's components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2COpenCrisis> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, S2COpenCrisis::stationId,
            ByteBufCodecs.VAR_INT, S2COpenCrisis::crisisType,
            S2COpenCrisis::new
    );

    /**
     * Returns TYPE so this payload is routed to its codec.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
