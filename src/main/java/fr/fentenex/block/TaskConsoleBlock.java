/*
 * Block that turns each server-side placement into a task station in FenteNexSavedData and removes
 * it when another block replaces it. Instances built with a TaskType always register that type;
 * the no-type constructor leaves fixedType null, and each placement then draws a type from the
 * level's random source. The placing player gets the station id and type, plus an extra hint when
 * the type was random.
 */
package fr.fentenex.block;

import fr.fentenex.game.FenteNexSavedData;
import fr.fentenex.game.TaskStation;
import fr.fentenex.game.TaskType;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A task console block. Each placed block becomes a {@link TaskStation}.
 *
 * <p>A console is either pinned to a specific {@link TaskType} or, for the
 * generic console, gets a random type when placed. Each console registers
 * itself when placed and unregisters on destruction.</p>
 */
public class TaskConsoleBlock extends Block {

    /**
     * Null marks the generic console; a non-null value pins every placement of this block to that
     * type.
     */
    @Nullable private final TaskType fixedType;

    public TaskConsoleBlock(BlockBehaviour.Properties properties) {
        this(properties, null);
    }

    public TaskConsoleBlock(BlockBehaviour.Properties properties, @Nullable TaskType fixedType) {
        super(properties);
        this.fixedType = fixedType;
    }

    @Nullable public TaskType fixedType() { return fixedType; }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!(level instanceof ServerLevel sl)) return;
        FenteNexSavedData d = FenteNexSavedData.get(sl.getServer());
        // An existing task or crisis station at this position aborts placement handling, so
        // placing over a tracked spot adds nothing.
        if (d.stationAt(sl.dimension(), pos) != null) return;
        if (d.crisisStationAt(sl.dimension(), pos) != null) return;

        // The random draw happens on each placement, so two generic consoles can end up with
        // different types.
        TaskType t = fixedType != null ? fixedType : TaskType.random(sl.getRandom());
        TaskStation s = d.addStation(sl.dimension(), pos, t);
        if (placer instanceof Player p) {
            p.displayClientMessage(
                    Component.translatable("message.fentenex.task.added", s.id(), t.displayName())
                            .withStyle(ChatFormatting.GREEN),
                    false);
            if (fixedType == null) {
                p.displayClientMessage(
                        Component.translatable("message.fentenex.task.cycle_hint")
                                .withStyle(ChatFormatting.GRAY),
                        false);
            }
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos,
                            BlockState newState, boolean movedByPiston) {
        // A state change of the same block keeps the station; only replacement by another block,
        // air included, removes it.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel sl) {
            FenteNexSavedData.get(sl.getServer()).removeStation(sl.dimension(), pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
