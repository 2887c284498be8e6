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

/** The emergency meeting button. Placing it makes it the map's button, like {@code /ac button set}. */
public class EmergencyButtonBlock extends Block {

    public EmergencyButtonBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The client runs this on placement too, but only the server holds the saved data, so the
        // client stops here.
        if (!(level instanceof ServerLevel sl)) return;
        FenteNexSavedData d = FenteNexSavedData.get(sl.getServer());
        // Same record as the command stores: id 0 and WIRES are fixed values; a new button
        // replaces the previous one.
        d.emergencyButton = new TaskStation(0, sl.dimension(), pos, TaskType.WIRES);
        // Without marking the data dirty, the new button is not written and is lost on restart.
        d.setDirty();
        if (placer instanceof Player p) {
            // A block at x 0, y 64, z 3 shows as "0, 64, 3".
            p.displayClientMessage(Component.translatable("message.fentenex.button_set", pos.toShortString())
                    .withStyle(ChatFormatting.GREEN), false);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos,
                            BlockState newState, boolean movedByPiston) {
        // Only a real replacement clears the button, and only if it stood here.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel sl) {
            FenteNexSavedData d = FenteNexSavedData.get(sl.getServer());
            if (d.isEmergencyButton(sl.dimension(), pos)) {
                d.emergencyButton = null;
                d.setDirty();
            }
        }
        // Runs in every case, so the block's own removal still happens when the button is kept.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
