/*
 * Builds the /ac command tree for Brigadier and sends each subcommand to a static handler that
 * reads or changes game state through the GameManager. Most handlers follow the same path: get the
 * manager through gm, check the argument or the block the player is looking at, change
 * FenteNexSavedData or GameSettings, and reply with translated, coloured chat. Return values
 * follow Brigadier's convention: 0 on failure and 1 on success. The list handlers return a count
 * and the config handlers return a setting value. The station commands read the target from a
 * 6-block raycast, so the executor must be a player standing near the block.
 */
package fr.fentenex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import fr.fentenex.game.FenteNexSavedData;
import fr.fentenex.game.CrisisType;
import fr.fentenex.game.GameManager;
import fr.fentenex.game.GameSettings;
import fr.fentenex.game.SpawnPoint;
import fr.fentenex.game.TaskStation;
import fr.fentenex.game.TaskType;

import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * {@code /ac} — single root command. The join/leave/status subcommands are usable by all;
 * every other subcommand requires permission level 2.
 */
public final class FenteNexCommands {
    /**
     * A private constructor means the class cannot be instantiated; every member is static and
     * used only through register.
     */
    private FenteNexCommands() {}

    /** Suggestions for {@code task add <type>}: the task ids. */
    private static final SuggestionProvider<CommandSourceStack> TASK_TYPES =
            (ctx, builder) -> SharedSuggestionProvider.suggest(
                    Arrays.stream(TaskType.values()).map(TaskType::id), builder);

    /** Suggestions for {@code config <key>} — all the in-game tunable values. */
    private static final SuggestionProvider<CommandSourceStack> SETTING_KEYS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(
                    Arrays.stream(GameSettings.Key.values()).map(GameSettings.Key::id), builder);

    /**
     * Called with the server's dispatcher to add the whole /ac tree in one call; each handler is
     * bound by method reference or lambda. DIFFICULTIES and CRISIS_TYPES are declared further down
     * the file, but static initialisation finishes before this method can run, so they are already
     * set here.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only join, leave, status, help and the bare root have no requires clause. Every other
        // literal calls requires(hasPermission(2)), which hides and blocks its whole subtree for
        // lower-level sources. The config branch has three depths: no key lists all settings, a
        // key shows one setting, and a key plus an integer sets it.
        dispatcher.register(Commands.literal("ac")
                .executes(FenteNexCommands::help)
                .then(Commands.literal("help").executes(FenteNexCommands::help))

                // ---- player part: opt in / opt out ----
                .then(Commands.literal("join").executes(ctx -> setOptedOut(ctx, false)))
                .then(Commands.literal("leave").executes(ctx -> setOptedOut(ctx, true)))
                .then(Commands.literal("status").executes(FenteNexCommands::status))

                // ---- control ----
                .then(Commands.literal("start")
                        .requires(s -> s.hasPermission(2))
                        .executes(FenteNexCommands::start)
                        // Optional difficulty argument: sets the preset, then launches.
                        .then(Commands.argument("difficulty", StringArgumentType.word())
                                .suggests(DIFFICULTIES)
                                .executes(FenteNexCommands::startWithDifficulty)))
                .then(Commands.literal("stop")
                        .requires(s -> s.hasPermission(2))
                        .executes(FenteNexCommands::stop))

                // ---- setup: lobby ----
                .then(Commands.literal("lobby")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("set").executes(ctx -> setPoint(ctx, "lobby"))))

                // ---- setup: spawn + meeting ----
                .then(Commands.literal("spawn")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("set").executes(ctx -> setPoint(ctx, "spawn"))))
                .then(Commands.literal("meeting")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("set").executes(ctx -> setPoint(ctx, "meeting")))
                        .then(Commands.literal("call").executes(FenteNexCommands::forceMeeting)))

                // ---- setup: emergency button ----
                .then(Commands.literal("button")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("set").executes(FenteNexCommands::setButton)))

                // ---- setup: task stations ----
                .then(Commands.literal("task")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("add")
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests(TASK_TYPES)
                                        .executes(FenteNexCommands::addTask)))
                        .then(Commands.literal("remove").executes(FenteNexCommands::removeTask))
                        .then(Commands.literal("list").executes(FenteNexCommands::listTasks))
                        .then(Commands.literal("clear").executes(FenteNexCommands::clearTasks)))

                // ---- setup: crisis stations: the block a crisis is resolved on, by type ----
                .then(Commands.literal("crisis")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("add")
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests(CRISIS_TYPES)
                                        .executes(FenteNexCommands::addCrisis)))
                        .then(Commands.literal("remove").executes(FenteNexCommands::removeCrisis))
                        .then(Commands.literal("list").executes(FenteNexCommands::listCrisis))
                        .then(Commands.literal("clear").executes(FenteNexCommands::clearCrisis)))

                // ---- setup: tunable values ----
                .then(Commands.literal("config")
                        .requires(s -> s.hasPermission(2))
                        .executes(FenteNexCommands::listConfig)
                        .then(Commands.argument("key", StringArgumentType.word())
                                .suggests(SETTING_KEYS)
                                .executes(FenteNexCommands::showConfig)
                                .then(Commands.argument("value", IntegerArgumentType.integer())
                                        .executes(FenteNexCommands::setConfig)))));
    }

    // ---- helpers ----

    private static GameManager gm(CommandContext<CommandSourceStack> ctx) {
        // The ctx argument is not read; the helper only gives every handler one place to reach the
        // singleton and its null check.
        GameManager gm = GameManager.get();
        // This unchecked exception leaves the handler instead of sending a translated failure, so
        // the player sees Brigadier's generic command error.
        if (gm == null) throw new IllegalStateException("FenteNex n'est pas initialise");
        return gm;
    }

    // ---- handlers ----

    private static int help(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        src.sendSuccess(() -> Component.translatable("command.fentenex.help")
                .withStyle(ChatFormatting.GOLD), false);
        // The command always succeeds, with result 1. The message is not broadcast to operators
        // because the second sendSuccess argument is false.
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> ctx) {
        GameManager gm = gm(ctx);
        // The report is passed as a supplier, gm::statusReport, so it is only built if the source
        // will receive the message.
        ctx.getSource().sendSuccess(gm::statusReport, false);
        return 1;
    }

    /** Opt-in (false) / opt-out (true). */
    private static int setOptedOut(CommandContext<CommandSourceStack> ctx, boolean out)
            throws CommandSyntaxException {
        // getPlayerOrException throws CommandSyntaxException when the command comes from the
        // console or a command block. That exception reports the error, so the opt-out flag is
        // never touched for non-players.
        var player = ctx.getSource().getPlayerOrException();
        // The flag is stored by UUID, so it applies to the player whatever their current name.
        gm(ctx).setOptedOut(player.getUUID(), out);
        // One boolean picks both the message and its colour: true gives "left" in yellow, and
        // false gives "joined" in green.
        ctx.getSource().sendSuccess(
                () -> Component.translatable(out ? "message.fentenex.left" : "message.fentenex.joined")
                        .withStyle(out ? ChatFormatting.YELLOW : ChatFormatting.GREEN), false);
        return 1;
    }

    /** Suggestions for {@code start <difficulty>}. */
    private static final SuggestionProvider<CommandSourceStack> DIFFICULTIES =
            (ctx, builder) -> SharedSuggestionProvider.suggest(List.of("easy", "normal", "hard"), builder);

    /** Sets the difficulty preset, then launches the game. */
    private static int startWithDifficulty(CommandContext<CommandSourceStack> ctx) {
        // difficultyById returns a negative value for a word it does not know. For example, /ac
        // start extreme gives a negative value here, and the command stops before any setting
        // changes.
        int difficulty = GameSettings.difficultyById(StringArgumentType.getString(ctx, "difficulty"));
        if (difficulty < 0) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.unknown_difficulty")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        GameManager gm = gm(ctx);
        // The preset is stored and marked dirty before start runs. If tryStart then refuses, the
        // new difficulty stays saved anyway.
        gm.settings().set(GameSettings.Key.DIFFICULTY, difficulty);
        gm.data().setDirty();
        // This broadcast uses true, so operators see the change as well. The difficulty name is
        // resolved through a nested translation key built from difficultyId.
        ctx.getSource().sendSuccess(() -> Component
                        .translatable("message.fentenex.difficulty_set", Component.translatable(
                                "difficulty.fentenex." + GameSettings.difficultyId(difficulty)))
                        .withStyle(ChatFormatting.GREEN), true);
        // The overall result comes from start: 1 if the game launched, 0 if it was refused. The
        // difficulty confirmation has already been sent in both cases.
        return start(ctx);
    }

    private static int start(CommandContext<CommandSourceStack> ctx) {
        // tryStart signals success with null and failure with a Component that explains the
        // reason.
        Component error = gm(ctx).tryStart();
        if (error != null) {
            // The error is copied because the Component interface has no withStyle. copy() gives a
            // new MutableComponent, which can be coloured without changing the returned object.
            ctx.getSource().sendFailure(error.copy().withStyle(ChatFormatting.RED));
            return 0;
        }
        return 1;
    }

    private static int stop(CommandContext<CommandSourceStack> ctx) {
        // stop returns false when no game was running, and that is the only case that sends a
        // failure.
        if (!gm(ctx).stop()) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.not_running")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        return 1;
    }

    /** Calls a meeting immediately. */
    private static int forceMeeting(CommandContext<CommandSourceStack> ctx) {
        // A false return from forceMeeting is reported as no game being active, whatever the
        // manager's own reason was.
        if (!gm(ctx).forceMeeting()) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.no_game")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        return 1;
    }

    /** Sets lobby / spawn / meetingPoint from the executor. */
    private static int setPoint(CommandContext<CommandSourceStack> ctx, String which)
            throws CommandSyntaxException {
        // The executor's position is recorded, so this subcommand needs a player as the source.
        var player = ctx.getSource().getPlayerOrException();
        FenteNexSavedData data = gm(ctx).data();
        // One point object is built and shared by the chosen field and the confirmation message,
        // so the reply shows exactly what was stored.
        SpawnPoint point = SpawnPoint.of(player);
        String key;
        // The default branch handles "meeting" and would also take any other string. The register
        // method only ever passes "lobby", "spawn" or "meeting".
        switch (which) {
            // Each branch assigns key exactly once, so key is effectively final and the lambda
            // below can capture it.
            case "lobby" -> { data.lobby = point; key = "message.fentenex.lobby_set"; }
            case "spawn" -> { data.gameSpawn = point; key = "message.fentenex.spawn_set"; }
            default -> { data.meetingPoint = point; key = "message.fentenex.meeting_set"; }
        }
        // The saved data is marked dirty because the field assignment above does not record that
        // anything changed.
        data.setDirty();
        ctx.getSource().sendSuccess(() -> Component.translatable(key, point.describe())
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Helper: the block the player is looking at up close (raycast), or null.
     * Used by the {@code button} / {@code task} / {@code crisis} commands.
     */
    private static @Nullable BlockPos lookedAtBlock(ServerPlayer player) {
        // The reach is 6 blocks, the partial tick is 0 and fluids are ignored, so water or lava is
        // not picked as a target. A miss still returns a HitResult, not null.
        var hit = player.pick(6.0, 0, false);
        // Two checks are made: the hit type rules out misses and entity hits, and the pattern
        // binding gives the typed result needed for getBlockPos.
        if (hit.getType() != HitResult.Type.BLOCK) return null;
        if (!(hit instanceof BlockHitResult bhr)) return null;
        return bhr.getBlockPos();
    }

    /**
     * Sets the emergency button = the block the player is looking at, in the player's
     * dimension. Saved in the {@code emergencyButton} station.
     */
    private static int setButton(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Like the other station commands, this one needs a player executor because the target is
        // found by raycast.
        var player = ctx.getSource().getPlayerOrException();
        BlockPos pos = lookedAtBlock(player);
        if (pos == null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.not_looking_at_block")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        FenteNexSavedData data = gm(ctx).data();
        // The button is stored as a TaskStation with id 0 and type WIRES, together with the
        // player's dimension and the hit position. It is assigned straight to the field, not
        // through addStation, and any earlier button is replaced.
        data.emergencyButton = new TaskStation(0,
                player.level().dimension(), pos, TaskType.WIRES);
        data.setDirty();
        ctx.getSource().sendSuccess(() -> Component
                        .translatable("message.fentenex.button_set", pos.toShortString())
                        .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    // ---- handlers: task stations ----

    /** Registers the block the player is looking at as a task station of the given type. */
    private static int addTask(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var player = ctx.getSource().getPlayerOrException();
        // The type is checked before the raycast, so an unknown id fails even when the player is
        // looking at a valid block.
        TaskType type = TaskType.byId(StringArgumentType.getString(ctx, "type"));
        if (type == null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.unknown_type")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        BlockPos pos = lookedAtBlock(player);
        if (pos == null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.not_looking_at_block")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        FenteNexSavedData data = gm(ctx).data();
        // A block that already holds a task station in this dimension is refused, so the same
        // coordinates in another dimension are still allowed.
        if (data.stationAt(player.level().dimension(), pos) != null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.station_exists")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        // The id shown in the reply comes from the station that addStation returns, not from
        // anything counted here.
        var station = data.addStation(player.level().dimension(), pos, type);
        ctx.getSource().sendSuccess(() -> Component
                        .translatable("message.fentenex.task.added", station.id(), type.displayName())
                        .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int removeTask(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var player = ctx.getSource().getPlayerOrException();
        BlockPos pos = lookedAtBlock(player);
        if (pos == null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.not_looking_at_block")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        // removeStation returns null when nothing is registered at that dimension and position;
        // this handler sends the failure for that case.
        if (gm(ctx).data().removeStation(player.level().dimension(), pos) == null) {
            ctx.getSource().sendFailure(Component.translatable("message.fentenex.task.not_found")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("message.fentenex.task.removed")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int listTasks(CommandContext<CommandSourceStack> ctx) {
        FenteNexSavedData data = gm(ctx).data();
        // The header shows the count even when there are no stations; in that case no entry lines
        // follow.
        ctx.getSource().sendSuccess(() -> Component
                        .translatable("message.fentenex.task.list_header", data.stations().size())
                        .withStyle(ChatFormatting.GOLD), false);
        // Each entry gets its own chat line, indented by two spaces and shown in gray.
        for (var s : data.stations()) {
            ctx.getSource().sendSuccess(
                    () -> Component.literal("  " + s.describe()).withStyle(ChatFormatting.GRAY), false);
        }
        // The result count equals the number of stations, so it is 0 when the list is empty.
        return data.stations().size();
    }

    private static int clearTasks(CommandContext<CommandSourceStack> ctx) {
        // Clearing needs no target block and does not check whether any stations existed, so it
        // returns 1 even on an empty list.
        gm(ctx).data().clearStations();
        ctx.getSource().sendSuccess(() -> Component.translatable("message.fentenex.task.cleared")
                .withStyle(ChatFormatting.YELLOW), true);
        return 1;
    }

    // ---- handlers: crisis stations ----

    /** Suggestions for {@code crisis add <type>}: the crisis ids. */
    private static final SuggestionProvider<CommandSourceStack> CRISIS_TYPES =
            (ctx, builder) -> SharedSuggestionProvider.suggest(
                    Arrays.stream(CrisisType.values()).map(CrisisType::id), builder);

    /** Registers the block the player is looking at as the resolution block of a crisis. */
    private static int addCrisis(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var player = ctx.getSource().getPlayerOrException();
        // An unknown crisis id uses its own error key, different from the one for an unknown task
        // type.
        CrisisType type = CrisisType.byId(StringArgumentType.getString(ctx, "type"));
        if (type == null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.unknown_crisis_type")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        BlockPos pos = lookedAtBlock(player);
        if (pos == null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.not_looking_at_block")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        FenteNexSavedData data = gm(ctx).data();
        // The block is refused if it is already a crisis station or a task station, so this
        // command never adds a crisis onto an occupied task block.
        if (data.crisisStationAt(player.level().dimension(), pos) != null
                || data.stationAt(player.level().dimension(), pos) != null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.station_exists")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        var station = data.addCrisisStation(player.level().dimension(), pos, type);
        ctx.getSource().sendSuccess(() -> Component
                        .translatable("message.fentenex.crisis.added", station.id(), type.displayName())
                        .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int removeCrisis(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var player = ctx.getSource().getPlayerOrException();
        BlockPos pos = lookedAtBlock(player);
        if (pos == null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.not_looking_at_block")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        // Unlike removeStation, removeCrisisStation reports its result as a boolean, and false
        // means nothing was registered at that block.
        if (!gm(ctx).data().removeCrisisStation(player.level().dimension(), pos)) {
            ctx.getSource().sendFailure(Component.translatable("message.fentenex.crisis.not_found")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("message.fentenex.crisis.removed")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int listCrisis(CommandContext<CommandSourceStack> ctx) {
        FenteNexSavedData data = gm(ctx).data();
        // The header and result count are taken from the same crisisStations() collection, so an
        // empty list gives a header with zero and a result of 0.
        ctx.getSource().sendSuccess(() -> Component
                        .translatable("message.fentenex.crisis.list_header", data.crisisStations().size())
                        .withStyle(ChatFormatting.GOLD), false);
        for (var s : data.crisisStations()) {
            ctx.getSource().sendSuccess(
                    () -> Component.literal("  " + s.describe()).withStyle(ChatFormatting.GRAY), false);
        }
        // Returning the size lets a caller that reads the command result get the number of crisis
        // stations.
        return data.crisisStations().size();
    }

    private static int clearCrisis(CommandContext<CommandSourceStack> ctx) {
        // All crisis stations are removed without any target; the task stations and the emergency
        // button are not changed.
        gm(ctx).data().clearCrisisStations();
        ctx.getSource().sendSuccess(() -> Component.translatable("message.fentenex.crisis.cleared")
                .withStyle(ChatFormatting.YELLOW), true);
        return 1;
    }

    // ---- handlers: tunable config ----

    private static int listConfig(CommandContext<CommandSourceStack> ctx) {
        GameSettings settings = gm(ctx).settings();
        ctx.getSource().sendSuccess(() -> Component
                .translatable("message.fentenex.config_header").withStyle(ChatFormatting.GOLD), false);
        // There is one line per key, in enum order. The loop variable is effectively final, so
        // each lambda captures its own key.
        for (GameSettings.Key k : GameSettings.Key.values()) {
            ctx.getSource().sendSuccess(() -> Component.literal("  " + k.id() + " = " + settings.get(k))
                            .withStyle(ChatFormatting.AQUA)
                            .append(Component.literal("  (" + k.description + ", " + k.min + "-" + k.max + ")")
                            .withStyle(ChatFormatting.DARK_GRAY)),
                    false);
        }
        // Always returns 1, whatever the number of keys.
        return 1;
    }

    private static int showConfig(CommandContext<CommandSourceStack> ctx) {
        // The key comes in as a free word and is looked up by id, so a typo gives null and a
        // translated failure instead of a parse error.
        GameSettings.Key key = GameSettings.Key.byId(
                StringArgumentType.getString(ctx, "key"));
        if (key == null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.unknown_key")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        int value = gm(ctx).settings().get(key);
        ctx.getSource().sendSuccess(() -> Component.literal(key.id() + " = " + value + "  (" + key.description + ")")
                .withStyle(ChatFormatting.AQUA), false);
        // The result is the setting's current value, so a value of 0 produces the same result
        // number as a failed lookup.
        return value;
    }

    private static int setConfig(CommandContext<CommandSourceStack> ctx) {
        GameSettings.Key key = GameSettings.Key.byId(
                StringArgumentType.getString(ctx, "key"));
        if (key == null) {
            ctx.getSource().sendFailure(Component.translatable("error.fentenex.unknown_key")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        GameManager gm = gm(ctx);
        // The chat reply and the result use the value that set returns, not the integer the
        // operator typed, so the message shows what the settings recorded.
        int applied = gm.settings().set(key, IntegerArgumentType.getInteger(ctx, "value"));
        // The dirty flag is set on the shared saved data, so the tuned values are saved with the
        // rest of the world data.
        gm.data().setDirty();
        ctx.getSource().sendSuccess(() -> Component.translatable("message.fentenex.config_set",
                key.id(), applied).withStyle(ChatFormatting.GREEN), true);
        return applied;
    }
}
