/*
 * List of death markers sent to the client, each with a name, a dimension string and exact double
 * coordinates. The codec writes a size, then two strings and three doubles for each marker, and
 * reads them back in the same order.
 */
package fr.fentenex.network.payload;

import fr.fentenex.FenteNex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Liste des marqueurs de mort envoyée au client. */
public record S2CDeathMarkers(List<Marker> markers) implements CustomPacketPayload {

    /** Un marqueur : nom, dimension et position. */
    public record Marker(String name, String dimension, double x, double y, double z) {
    }

    public static final Type<S2CDeathMarkers> TYPE = new Type<>(FenteNex.id("death_markers"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CDeathMarkers> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // The size goes first so the reader knows how many markers follow. An empty list
                // is just a VAR_INT 0.
                buf.writeVarInt(p.markers.size());
                for (Marker m : p.markers) {
                    buf.writeUtf(m.name);
                    buf.writeUtf(m.dimension);
                    // Coordinates stay full doubles of 8 bytes each, so one marker costs 24 bytes
                    // plus its two strings.
                    buf.writeDouble(m.x);
                    buf.writeDouble(m.y);
                    buf.writeDouble(m.z);
                }
            },
            buf -> {
                int n = buf.readVarInt();
                List<Marker> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    // Java evaluates these reads left to right, matching the name, dimension, x,
                    // y, z write order.
                    list.add(new Marker(buf.readUtf(), buf.readUtf(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble()));
                }
                return new S2CDeathMarkers(list);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
