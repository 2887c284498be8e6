/*
 * Declares the mod's deferred registers and fills them: a generic task console, one console block
 * and item per TaskType, one crisis block and item per CrisisType, the emergency button, and a
 * creative tab that lists them all. Everything is queued during static initialization, which runs
 * top to bottom, so the registers and maps must be declared above the code that uses them. The
 * holders resolve to real objects only after FenteNex attaches BLOCKS, ITEMS and TABS to the mod
 * event bus.
 */
package fr.fentenex;

import fr.fentenex.block.EmergencyButtonBlock;
import fr.fentenex.block.TaskConsoleBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Mod block/item registry plus the creative tab.
 *
 * <p>Registers the generic task console, one task console per task type,
 * one crisis console per crisis type and the emergency meeting button.</p>
 */
public final class ModRegistry {
    /**
     * Private constructor, since the class only holds static registrations.
     */
    private ModRegistry() {}

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(FenteNex.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(FenteNex.MODID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, FenteNex.MODID);

    /** Fresh props for the task console blocks: grey, metallic, light level 7. */
    private static BlockBehaviour.Properties consoleProps() {
        // Each call builds a new Properties object, so no two console blocks share one; the light
        // function ignores the block state and always returns 7.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_GRAY)
                .strength(1.5f)
                .sound(SoundType.METAL)
                .lightLevel(s -> 7);
    }

    // ---- Console --------------------------------------------------------

    public static final DeferredBlock<TaskConsoleBlock> TASK_CONSOLE =
            BLOCKS.registerBlock("task_console", TaskConsoleBlock::new, consoleProps());

    /**
     * The item uses the same id as the block, task_console, so the block and its item share one
     * name.
     */
    public static final DeferredItem<BlockItem> TASK_CONSOLE_ITEM =
            ITEMS.registerSimpleBlockItem("task_console", TASK_CONSOLE);

    // ---- Typed console blocks (one per task type) -----------------------

    public static final java.util.Map<fr.fentenex.game.TaskType, DeferredBlock<TaskConsoleBlock>> TASK_BLOCKS =
            new java.util.EnumMap<>(fr.fentenex.game.TaskType.class);
    /**
     * EnumMaps keyed by type and filled in the static block below; the creative tab reads
     * TASK_ITEMS to list one item per task type.
     */
    public static final java.util.Map<fr.fentenex.game.TaskType, DeferredItem<BlockItem>> TASK_ITEMS =
            new java.util.EnumMap<>(fr.fentenex.game.TaskType.class);

    static {
        // Runs once at class load, after BLOCKS, ITEMS and both maps above exist. For a type whose
        // id() is foo, it registers block and item fentenex:console_foo, and the lambda captures t
        // so each block is built pinned to its type.
        for (fr.fentenex.game.TaskType t : fr.fentenex.game.TaskType.values()) {
            String name = "console_" + t.id();
            DeferredBlock<TaskConsoleBlock> block = BLOCKS.registerBlock(name,
                    props -> new TaskConsoleBlock(props, t),
                    consoleProps());
            TASK_BLOCKS.put(t, block);
            TASK_ITEMS.put(t, ITEMS.registerSimpleBlockItem(name, block));
        }
    }

    // ---- Crisis consoles ------------------------------------------------

    public static final java.util.Map<fr.fentenex.game.CrisisType, DeferredBlock<fr.fentenex.block.CrisisConsoleBlock>> CRISIS_BLOCKS =
            new java.util.EnumMap<>(fr.fentenex.game.CrisisType.class);
    /**
     * Crisis consoles skip consoleProps(): they use red map colour, light level 9 and the crisis_
     * prefix, so their names never clash with the console_ ones.
     */
    public static final java.util.Map<fr.fentenex.game.CrisisType, DeferredItem<BlockItem>> CRISIS_ITEMS =
            new java.util.EnumMap<>(fr.fentenex.game.CrisisType.class);

    static {
        for (fr.fentenex.game.CrisisType t : fr.fentenex.game.CrisisType.values()) {
            String name = "crisis_" + t.id();
            DeferredBlock<fr.fentenex.block.CrisisConsoleBlock> block = BLOCKS.registerBlock(name,
                    props -> new fr.fentenex.block.CrisisConsoleBlock(props, t),
                    net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_RED)
                            .strength(1.5f)
                            .sound(SoundType.METAL)
                            .lightLevel(s -> 9));
            CRISIS_BLOCKS.put(t, block);
            CRISIS_ITEMS.put(t, ITEMS.registerSimpleBlockItem(name, block));
        }
    }

    // ---- Emergency Meeting Button ---------------------------------------

    public static final DeferredBlock<EmergencyButtonBlock> EMERGENCY_BUTTON =
            BLOCKS.registerBlock("emergency_button", EmergencyButtonBlock::new,
                    net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_RED)
                            .strength(1.5f).sound(SoundType.METAL)
                            .lightLevel(s -> 10)
                            .noOcclusion());

    /**
     * Declared after EMERGENCY_BUTTON because the item refers to that holder, and static fields
     * initialize in textual order.
     */
    public static final DeferredItem<BlockItem> EMERGENCY_BUTTON_ITEM =
            ITEMS.registerSimpleBlockItem("emergency_button", EMERGENCY_BUTTON);

    // ---- Creative tab ---------------------------------------------------

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + FenteNex.MODID))
                    .icon(() -> EMERGENCY_BUTTON_ITEM.get().getDefaultInstance())
                    .displayItems((params, out) -> {
                        // Tab order is the button, the generic console, then task consoles and
                        // crisis consoles in enum declaration order; the map lookups cannot miss
                        // because the static blocks put one entry per enum value.
                        out.accept(EMERGENCY_BUTTON_ITEM.get());
                        out.accept(TASK_CONSOLE_ITEM.get());
                        for (fr.fentenex.game.TaskType t : fr.fentenex.game.TaskType.values()) {
                            out.accept(TASK_ITEMS.get(t).get());
                        }
                        for (fr.fentenex.game.CrisisType t : fr.fentenex.game.CrisisType.values()) {
                            out.accept(CRISIS_ITEMS.get(t).get());
                        }
                    })
                    .build());
}
