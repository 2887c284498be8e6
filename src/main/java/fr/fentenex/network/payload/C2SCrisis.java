package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Action client sur une station en crise :
 * <ul>
 *   <li>{@link #HOLD_START} : commence à maintenir ;</li>
 *   <li>{@link #HOLD_STOP} : relâche ;</li>
 *   <li>{@link #CODE} : saisie de code avec {@code value} ;</li>
 *   <li>{@link #TOGGLE} : bascule l'interrupteur {@code value}.</li>
 * </ul>
 */
public record C2SCrisis(int stationId, int action, int value) implements CustomPacketPayload {

    /**
     * Wire values of the action field; the server side reads these numbers, so they must not be
     * renumbered.
     */
    public static final int HOLD_START = 0;
    public static final int HOLD_STOP = 1;
    public static final int CODE = 2;
    public static final int TOGGLE = 3;

    public static final Type<C2SCrisis> TYPE = new Type<>(FenteNex.id("crisis_action"));

    /**
     * Three VarInts in the order stationId, action, value; value is ignored by the server for the
     * hold actions only if its handler does so.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SCrisis> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, C2SCrisis::stationId,
            ByteBufCodecs.VAR_INT, C2SCrisis::action,
            ByteBufCodecs.VAR_INT, C2SCrisis::value,
            C2SCrisis::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
