/*
 * Carries one meeting vote: either a skip, or a vote against a player UUID. It is written by hand
 * as a boolean followed by a UUID, and factories are given for both cases.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Vote pour expulser une cible, ou passer son tour si {@code skip}. */
public record C2SVote(boolean skip, UUID target) implements CustomPacketPayload {

    public static final Type<C2SVote> TYPE = new Type<>(FenteNex.id("vote"));

    /** UUID zéro, envoyé à la place d'une cible absente. */
    private static final UUID NONE = new UUID(0L, 0L);

    /**
     * Field order is skip, then target, on both sides. A null target is written as NONE, so a
     * decoded target is never null.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SVote> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBoolean(p.skip);
                buf.writeUUID(p.target == null ? NONE : p.target);
            },
            buf -> new C2SVote(buf.readBoolean(), buf.readUUID())
    );

    /**
     * A skip vote always carries NONE, so the receiver should look at skip rather than target.
     */
    public static C2SVote skipVote() {
        return new C2SVote(true, NONE);
    }

    /**
     * skip is false here. A null target passed in still goes out as NONE through the codec.
     */
    public static C2SVote against(UUID target) {
        return new C2SVote(false, target);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
