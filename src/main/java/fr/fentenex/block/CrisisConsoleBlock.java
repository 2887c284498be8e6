/*
 * Block that, on server-side placement, records its position as a crisis station of the CrisisType
 * fixed at construction, and drops that record on removal, using the server's FenteNexSavedData as
 * the shared store. Placement also tells the placing player the new station id and, for types
 * other than LIGHTS, warns while fewer than two stations of that type exist.
 */
package fr.fentenex.block;

import fr.fentenex.game.FenteNexSavedData;
import fr.fentenex.game.CrisisStation;
import fr.fentenex.game.CrisisType;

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

/** Placeholder block for a crisis sub-task. Registers a CrisisStation when placed. */
public class CrisisConsoleBlock extends Block {

    private final CrisisType type;

    public CrisisConsoleBlock(BlockBehaviour.Properties properties, CrisisType type) {
        super(properties);
        this.type = type;
    }

    public CrisisType type() { return type; }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Client-side calls stop here, so the saved data is only touched on the server.
        if (!(level instanceof ServerLevel sl)) return;
        FenteNexSavedData d = FenteNexSavedData.get(sl.getServer());
        // Registration is skipped if either a crisis or a task station already sits at this
        // position in this dimension, so one position never holds two stations.
        if (d.crisisStationAt(sl.dimension(), pos) != null
                || d.stationAt(sl.dimension(), pos) != null) return;

        CrisisStation s = d.addCrisisStation(sl.dimension(), pos, type);
        if (placer instanceof Player p) {
            p.displayClientMessage(
                    Component.translatable("message.fentenex.crisis.added",
                            s.id(), type.displayName()).withStyle(ChatFormatting.GREEN),
                    false);
            // Pairing info
            int count = d.crisisStations(type).size();
            // The count is read after this station was added. LIGHTS is exempt, while any other
            // type whose list still has fewer than two entries gets the pairing warning.
            if (type != CrisisType.LIGHTS && count < 2) {
                p.displayClientMessage(Component.translatable("message.fentenex.crisis.need_two")
                        .withStyle(ChatFormatting.YELLOW), false);
            }
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos,
                            BlockState newState, boolean movedByPiston) {
        // Only unregisters when a different block replaces this one, not when the same block
        // merely changes state.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel sl) {
            FenteNexSavedData.get(sl.getServer()).removeCrisisStation(sl.dimension(), pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
