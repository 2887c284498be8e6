/*
 * Tells one client to apply an effect, identified by an int code, for a number of ticks. Both
 * fields travel as VAR_INT.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Effet ciblé envoyé par le serveur, durée en ticks. */
public record S2CEffect(int effect, int ticks) implements CustomPacketPayload {

    public static final Type<S2CEffect> TYPE = new Type<>(FenteNex.id("effect"));

    /**
     * Field order is effect, then ticks. The effect numbers are not defined in this record, so
     * sender and handler must agree on them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CEffect> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, S2CEffect::effect,
            ByteBufCodecs.VAR_INT, S2CEffect::ticks,
            S2CEffect::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
