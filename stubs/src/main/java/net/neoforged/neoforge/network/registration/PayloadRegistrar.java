// Stand-in for the host's API (Minecraft/NeoForge are not available here): PayloadRegistrar.
package net.neoforged.neoforge.network.registration;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jetbrains.annotations.Nullable;

/** Keeps every registered payload (type, codec, handler, direction) by id, for PacketDistributor. */
public class PayloadRegistrar {
    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new LinkedHashMap<>();

    /**
     * The version is only stored here, whereas NeoForge uses it to check that both sides speak the
     * same protocol.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(new Entry<>(type, codec, handler, true));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(new Entry<>(type, codec, handler, false));
        return this;
    }

    private void add(Entry<?> entry) {
        ResourceLocation id = entry.type().id();
        if (ENTRIES.containsKey(id)) throw new IllegalStateException("Payload " + id + " is already registered");
        ENTRIES.put(id, entry);
    }

    @Nullable
    public static Entry<?> entry(ResourceLocation id) {
        return ENTRIES.get(id);
    }

    public static Collection<Entry<?>> entries() {
        return Collections.unmodifiableCollection(ENTRIES.values());
    }

    public static void clear() {
        ENTRIES.clear();
    }

    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
                                                       StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                       IPayloadHandler<T> handler, boolean toClient) {
    }
}
