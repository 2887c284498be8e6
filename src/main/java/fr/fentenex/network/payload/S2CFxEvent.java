/*
 * One-off effect event replayed on the client at a world position. It is tagged with a kind from
 * the constants below and a self flag for the receiving player. The codec writes kind, x, y, z,
 * then self, and reads them in that order. withSelf gives a copy that differs only in self, so one
 * event can carry a different flag for each recipient.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Événement ponctuel rejoué côté client à une position.
 * {@code self} indique que l'événement concerne le joueur destinataire.
 */
public record S2CFxEvent(int kind, double x, double y, double z, boolean self)
        implements CustomPacketPayload {

    /**
     * Kind codes go on the wire as VAR_INT. The client receives their numbers, not their names, so
     * existing values must not be renumbered.
     */
    public static final int KILL = 0;
    public static final int TASK_DONE = 1;
    public static final int TASK_FAIL = 2;
    public static final int INCIDENT = 3;
    public static final int STAGE_UNLOCK = 4;
    public static final int MEETING = 5;
    public static final int EJECT = 6;
    public static final int SABOTAGE = 7;
    public static final int WIN = 8;

    public static final Type<S2CFxEvent> TYPE = new Type<>(FenteNex.id("fx_event"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CFxEvent> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // self is written last, and the reader's constructor call also takes it last.
                buf.writeVarInt(p.kind);
                buf.writeDouble(p.x);
                buf.writeDouble(p.y);
                buf.writeDouble(p.z);
                buf.writeBoolean(p.self);
            },
            buf -> new S2CFxEvent(buf.readVarInt(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readBoolean())
    );

    /** Copie du même événement avec une autre valeur de {@code self}. */
    public S2CFxEvent withSelf(boolean s) {
        // Records are immutable, so a changed flag means a new instance. For example,
        // e.withSelf(true) keeps kind and position and sets only self.
        return new S2CFxEvent(kind, x, y, z, s);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
