// Stand-in for Forge's PacketDistributor (not the real Forge): picks the players a server-to-client message goes to.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    /** Players in the point's dimension within its radius (but not the excluded one). */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, PacketDistributor::near);
    /** Players in the entity's level (not the entity itself): the stand-in's players see their whole level. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, PacketDistributor::tracking);

    private final NetworkDirection direction;
    private final Function<T, List<ServerPlayer>> select;

    private PacketDistributor(NetworkDirection direction, Function<T, List<ServerPlayer>> select) {
        this.direction = direction;
        this.select = select;
    }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(direction, () -> select.apply(input.get())); }

    private static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : server.m_6846_().m_11314_();
    }

    private static List<ServerPlayer> near(TargetPoint p) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : players()) {
            if (player == p.excluded || player.m_9236_().m_46472_() != p.dim) continue;
            double dx = p.x - player.m_20185_(), dy = p.y - player.m_20186_(), dz = p.z - player.m_20189_();
            if (dx * dx + dy * dy + dz * dz < p.r2 * p.r2) out.add(player);
        }
        return out;
    }

    private static List<ServerPlayer> tracking(Entity entity) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : players()) {
            if (player != entity && player.m_9236_() == entity.m_9236_()) out.add(player);
        }
        return out;
    }

    /** A resolved destination: the direction and the receiving players. */
    public static class PacketTarget {
        private final NetworkDirection direction;
        private final Supplier<List<ServerPlayer>> recipients;

        PacketTarget(NetworkDirection direction, Supplier<List<ServerPlayer>> recipients) {
            this.direction = direction;
            this.recipients = recipients;
        }

        public NetworkDirection getDirection() { return direction; }

        /** The players the message goes to, chosen when it is sent. */
        public List<ServerPlayer> recipients() { return recipients.get(); }
    }

    /** A point in a dimension and a radius around it; excluded (may be null) does not receive. */
    public static final class TargetPoint {
        final ServerPlayer excluded;
        final double x;
        final double y;
        final double z;
        final double r2;
        final ResourceKey<Level> dim;

        /** r2 is the radius, as Forge names it. */
        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) { this(null, x, y, z, r2, dim); }
    }
}
