/*
 * Tells clients the meeting stage, the ticks remaining, the candidates, whether they may vote and
 * a reason text. A hand-written codec handles the encoding, and its read half mirrors the write
 * half field for field. Candidates travel as a count followed by each entry's UUID, name and two
 * flags. closed() builds the payload for the no-meeting state.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Meeting state broadcast. A meeting is either closed, discussion or
 * voting, and carries the full candidate list.
 */
public record S2CMeeting(int state, int ticksLeft, List<Candidate> candidates, boolean canVote, String reason) implements CustomPacketPayload {

    /**
     * These are the values of state. The codec sends state as a plain VarInt and does not check it
     * against these constants.
     */
    public static final int CLOSED      = 0;
    public static final int DISCUSSION  = 1;
    public static final int VOTING      = 2;

    public static final Type<S2CMeeting> TYPE = new Type<>(FenteNex.id("meeting"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CMeeting> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.state);
                buf.writeVarInt(p.ticksLeft);
                // The candidate count comes first so the reader knows how many entries follow.
                buf.writeVarInt(p.candidates.size());
                for (Candidate c : p.candidates) {
                    buf.writeUUID(c.uuid);
                    buf.writeUtf(c.name);
                    buf.writeBoolean(c.alive);
                    buf.writeBoolean(c.voted);
                }
                buf.writeBoolean(p.canVote);
                buf.writeUtf(p.reason);
            },
            buf -> {
                int state = buf.readVarInt();
                int ticks = buf.readVarInt();
                int n = buf.readVarInt();
                List<Candidate> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    // Arguments are read left to right, matching the write order of uuid, name,
                    // alive and voted. The two booleans are told apart only by their position.
                    list.add(new Candidate(buf.readUUID(), buf.readUtf(), buf.readBoolean(), buf.readBoolean()));
                }
                boolean canVote = buf.readBoolean();
                String reason = buf.readUtf();
                return new S2CMeeting(state, ticks, list, canVote, reason);
            }
    );

    /**
     * Ready-made payload for the CLOSED state, with zero ticks, no candidates and voting off.
     */
    public static S2CMeeting closed() {
        return new S2CMeeting(CLOSED, 0, List.of(), false, "");
    }

    public record Candidate(UUID uuid, String name, boolean alive, boolean voted) {}

    /**
     * Returns TYPE so this payload is routed to the codec above.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
