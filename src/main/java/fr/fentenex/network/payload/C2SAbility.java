/*
 * Client request to use an ability, carried as a single int that the server maps back to Ability
 * by ordinal.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Utilisation d'une capacité (ordinal de {@code Ability}). */
public record C2SAbility(int ability) implements CustomPacketPayload {

    public static final Type<C2SAbility> TYPE = new Type<>(FenteNex.id("ability"));

    /**
     * The single VAR_INT makes the declaration order of Ability constants part of the wire format.
     * Reordering that enum changes what a sent number means.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SAbility> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, C2SAbility::ability,
            C2SAbility::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
