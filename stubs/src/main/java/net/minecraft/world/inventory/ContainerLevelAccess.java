// Stand-in for Minecraft's ContainerLevelAccess (not the real game): the level and block position a menu belongs to, if any.
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

public interface ContainerLevelAccess {
    /** NULL: a menu that belongs to no block. */
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
        @Override
        public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> function) { return Optional.empty(); }
    };

    /** create: the menu belongs to the block at pos in level. */
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> function) {
                return Optional.ofNullable(function.apply(level, pos));
            }
        };
    }

    /** evaluate: the function's result on the level and position; empty when there are none. */
    <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> function);

    /** evaluate with a default */
    default <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T fallback) {
        return m_6721_(function).orElse(fallback);
    }

    /** execute: runs on the level and position when there are some. */
    default void m_39292_(BiConsumer<Level, BlockPos> action) {
        m_6721_((level, pos) -> {
            action.accept(level, pos);
            return Optional.empty();
        });
    }
}
