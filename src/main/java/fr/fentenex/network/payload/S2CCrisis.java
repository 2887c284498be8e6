/*
 * Snapshot of the current crisis sent to clients: its type, remaining ticks, code, hold progress,
 * finished stations, switch state and where each involved station is. The codec is written by
 * hand, and each list is prefixed by its size and decoded back into an ArrayList. A negative
 * crisisType marks the no-crisis packet, which none() builds and active() tests.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * État de la crise en cours. Chaque entrée de {@code stations} porte l'id,
 * la dimension et la position du bloc de la station.
 */
public record S2CCrisis(
        int crisisType,
        int ticksLeft,
        String code,
        int heldCount,
        int heldNeeded,
        List<Integer> doneStations,
        int switchMask,
        int switchCount,
        List<Station> stations
) implements CustomPacketPayload {

    /** Une station : id, dimension et position du bloc. */
    public record Station(int id, String dimension, BlockPos pos) {
    }

    public static final Type<S2CCrisis> TYPE = new Type<>(FenteNex.id("crisis"));

    /**
     * Writer and reader must keep the same field order: type, ticks, code, held, needed, done
     * list, mask, count, station list. Example: doneStations [3, 7] goes out as 2, 3, 7, and the
     * reader rebuilds [3, 7] from the leading 2.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CCrisis> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.crisisType);
                buf.writeVarInt(p.ticksLeft);
                // code is always written, even with no crisis; none() supplies an empty string,
                // not null.
                buf.writeUtf(p.code);
                buf.writeVarInt(p.heldCount);
                buf.writeVarInt(p.heldNeeded);
                buf.writeVarInt(p.doneStations.size());
                for (int id : p.doneStations) buf.writeVarInt(id);
                buf.writeVarInt(p.switchMask);
                buf.writeVarInt(p.switchCount);
                buf.writeVarInt(p.stations.size());
                // Each station goes out as id, then dimension string, then BlockPos, the same
                // order the reader passes to the Station constructor.
                for (Station s : p.stations) {
                    buf.writeVarInt(s.id);
                    buf.writeUtf(s.dimension);
                    buf.writeBlockPos(s.pos);
                }
            },
            buf -> {
                int type = buf.readVarInt();
                int ticks = buf.readVarInt();
                String code = buf.readUtf();
                int held = buf.readVarInt();
                int needed = buf.readVarInt();
                int n = buf.readVarInt();
                List<Integer> done = new ArrayList<>(n);
                for (int i = 0; i < n; i++) done.add(buf.readVarInt());
                int mask = buf.readVarInt();
                int count = buf.readVarInt();
                int m = buf.readVarInt();
                List<Station> stations = new ArrayList<>(m);
                for (int i = 0; i < m; i++) {
                    // Java evaluates the arguments left to right, so the reads happen in the id,
                    // dimension, position order the writer used.
                    stations.add(new Station(buf.readVarInt(), buf.readUtf(), buf.readBlockPos()));
                }
                return new S2CCrisis(type, ticks, code, held, needed, done, mask, count, stations);
            }
    );

    /** Paquet "pas de crise" (type -1). */
    public static S2CCrisis none() {
        // All counts are zero and both lists are empty, so this payload still encodes: type -1,
        // zeros, an empty code and two zero sizes.
        return new S2CCrisis(-1, 0, "", 0, 0, List.of(), 0, 0, List.of());
    }

    public boolean active() {
        // Any crisisType of 0 or more counts as active; -1 from none() is the inactive case.
        return crisisType >= 0;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
