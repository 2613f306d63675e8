/*
 * Sends spell visual effects from the server to nearby clients over one Forge channel. Each public
 * spell method turns its arguments into a numeric kind, a position, a direction, a radius and a
 * duration, and hands them to send. send clamps the radius and duration and broadcasts an Effect
 * record. On the client, receive queues the decoded Effect for SpellMeshClient. init registers the
 * message type once, and later calls return early.
 */
package com.brisarel.mesh;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SpellMeshNetwork {
    /**
     * Both predicates accept only the exact version string "1", so a peer reporting any other
     * version is rejected.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("eternity", "spell_mesh"),
            () -> "1",
            "1"::equals,
            "1"::equals);
    /**
     * Read and written only inside the synchronized init, so concurrent callers register the
     * message exactly once.
     */
    private static boolean initialized;

    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        CHANNEL.registerMessage(0,
                Effect.class,
                Effect::encode,
                Effect::decode,
                SpellMeshNetwork::receive,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * encode and decode must handle the fields in the same order, or every field after a mismatch
     * is misread.
     */
    public record Effect(int kind, Vec3 origin, Vec3 direction, double radius, int duration) {
        static void encode(Effect e, FriendlyByteBuf b) {
            // writeByte keeps only the low 8 bits and decode reads them unsigned, so kinds 0 to
            // 255 survive the round trip; the callers here use 1 to 7.
            b.writeByte(e.kind);
            vector(b, e.origin);
            vector(b, e.direction);
            b.writeDouble(e.radius);
            b.m_130130_(e.duration);
        }

        static Effect decode(FriendlyByteBuf b) {
            // Java evaluates arguments left to right, so the two vector reads yield origin and
            // then direction, matching the write order.
            return new Effect(b.readUnsignedByte(), vector(b), vector(b), b.readDouble(), b.m_130242_());
        }

        private static void vector(FriendlyByteBuf b, Vec3 v) {
            b.writeDouble(v.f_82479_);
            b.writeDouble(v.f_82480_);
            b.writeDouble(v.f_82481_);
        }

        private static Vec3 vector(FriendlyByteBuf b) {
            return new Vec3(b.readDouble(), b.readDouble(), b.readDouble());
        }
    }

    private static void receive(Effect effect, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context c = supplier.get();
        // Only client-bound packets are acted on, and enqueueWork runs the client call later on
        // the main thread, not on the network thread.
        if (c.getDirection() == NetworkDirection.PLAY_TO_CLIENT)
            c.enqueueWork(() -> SpellMeshClient.accept(effect));
        // Set regardless of direction, so packets arriving the other way are consumed silently.
        c.setPacketHandled(true);
    }

    // Clamps radius and duration, then broadcasts to players within 96 blocks.
    private static void send(ServerLevel level, int kind, Vec3 pos, Vec3 dir, double radius, int duration) {
        // For example, radius 50 becomes 32 and 0.1 becomes 0.2, while duration 3 becomes 6 and
        // 200 becomes 100.
        Effect e = new Effect(kind, pos, dir, Math.max(0.2, Math.min(radius, 32.0)), Math.max(6, Math.min(duration, 100)));
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                pos.f_82479_, pos.f_82480_, pos.f_82481_, 96.0, level.m_46472_())), e);
    }

    public static void lifeSever(ServerLevel level, Vec3 from, Vec3 to, int duration) {}

    public static void witheredBlood(ServerLevel level, Vec3 pos, Vec3 dir, double radius, int duration) {
        send(level, 1, pos, dir.m_82541_(), radius, duration);
    }

    public static void lifeErosion(ServerLevel level, Vec3 pos, Vec3 dir, double radius, Vec3 origin, int duration) {
        send(level, 2, pos, dir.m_82541_(), radius, duration);
    }

    public static void finalEcho(ServerLevel level, Vec3 pos, int duration) {
        // Fixed direction (0, 0, 1) and radius 6; only the duration comes from the caller.
        send(level, 3, pos.m_82520_(0, -1.2, 0), new Vec3(0, 0, 1), 6.0, duration);
    }

    public static void bloodReckoning(ServerLevel level, Vec3 pos, double scale, int duration) {
        // Scale 0.5 gives radius 2.0, and any scale of 1 or more gives the cap of 3.0. A negative
        // scale such as -1 gives -1, which send raises to 0.2.
        send(level, 4, pos, new Vec3(0, 0, 1), 1.0 + Math.min(2.0, scale * 2.0), duration);
    }

    public static void bloodReckoningEmpty(ServerLevel level, Vec3 pos) {
        // Both radius and duration are fixed and already inside send's clamp ranges.
        send(level, 5, pos, new Vec3(0, 0, 1), 1.2, 12);
    }

    public static void hitSpark(ServerLevel level, Vec3 pos, ParticleOptions a, ParticleOptions b, double scale) {
        // A scale below 0.5 is raised to 0.5, and send caps it at 32.
        send(level, 6, pos, new Vec3(0, 0, 1), Math.max(0.5, scale), 10);
    }

    public static void markHit(Level level, LivingEntity target, ParticleOptions type) {
        // Calls made with a non-server level send nothing.
        if (level instanceof ServerLevel server)
            send(server, 6, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0), new Vec3(0, 0, 1), Math.max(0.5, target.m_20205_()), 10);
    }

    public static void burstOn(LivingEntity target, ParticleOptions type, int count, double spread, double speed) {
        markHit(target.m_9236_(), target, type);
    }

    public static int projectileHit(ServerLevel level, ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Always returns 0 after sending kind 7 with a fixed radius of 0.9.
        send(level, 7, new Vec3(x, y, z), new Vec3(0, 0, 1), 0.9, 10);
        return 0;
    }
}
