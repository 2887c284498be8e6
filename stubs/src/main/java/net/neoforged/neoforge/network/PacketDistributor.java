// Stand-in for the host's API (Minecraft/NeoForge are not available here): PacketDistributor.
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.CompletableFuture;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.Nullable;

/**
 * Every payload is encoded with its registered codec into real bytes and decoded back. Only one
 * client is simulated: the one of {@link #clientOwner}, whose player there is {@link #clientPlayer}.
 * Handler calls wait in a queue until {@link #flush()}.
 */
public final class PacketDistributor {
    public static ServerPlayer clientOwner;
    public static Player clientPlayer;

    private static final Deque<Runnable> QUEUE = new ArrayDeque<>();

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Payloads for any other player are still encoded and checked, but no handler runs.
        Player receiver = player == clientOwner ? clientPlayer : null;
        deliver(payload, true, receiver);
        for (CustomPacketPayload p : payloads) deliver(p, true, receiver);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload, false, clientOwner);
        for (CustomPacketPayload p : payloads) deliver(p, false, clientOwner);
    }

    /** Runs queued handler calls in order until none is left (handlers may queue more). */
    public static void flush() {
        Runnable task;
        while ((task = QUEUE.poll()) != null) task.run();
    }

    public static void reset() {
        QUEUE.clear();
        clientOwner = null;
        clientPlayer = null;
    }

    private static void deliver(CustomPacketPayload payload, boolean toClient, @Nullable Player receiver) {
        PayloadRegistrar.Entry<?> entry = PayloadRegistrar.entry(payload.type().id());
        if (entry == null || entry.toClient() != toClient) {
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + "bound payload registered as " + payload.type().id());
        }
        roundTrip(entry, payload, receiver);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void roundTrip(PayloadRegistrar.Entry<T> entry, CustomPacketPayload payload,
                                                                  @Nullable Player receiver) {
        ByteBuf bytes = Unpooled.buffer();
        try {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(bytes);
            entry.codec().encode(buf, (T) payload);
            T decoded = entry.codec().decode(buf);
            if (bytes.isReadable()) {
                throw new IllegalStateException("Payload " + entry.type().id() + " left " + bytes.readableBytes() + " bytes unread");
            }
            if (receiver != null) {
                Context context = new Context(receiver);
                QUEUE.add(() -> entry.handler().handle(decoded, context));
            }
        } finally {
            bytes.release();
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // The task runs at once on the calling thread, whereas NeoForge schedules it on the
            // main game thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
