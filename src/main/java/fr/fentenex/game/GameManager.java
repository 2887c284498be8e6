/*
 * Runs a social-deduction round on a Minecraft server through a single server-wide instance.
 * Players move from the lobby through a start countdown into play, then through meetings with
 * discussion and voting, and finally to an ending screen before returning to the lobby. The
 * per-tick entry point dispatches on the current phase and counts down phaseTimer. Player actions
 * arrive through public handlers: block use, attacks, chat, ability requests, task results, crisis
 * packets and votes. Each handler checks the phase and the caller's PlayerState, then changes the
 * shared players map, crisis, death markers, bodies and stage counters. Most changes end with
 * updateProgress, a win check and a stage-unlock check in that order, then sync packets; init must
 * run before get returns anything.
 */
package fr.fentenex.game;

import fr.fentenex.network.payload.C2SCrisis;
import fr.fentenex.network.payload.S2CCrisis;
import fr.fentenex.network.payload.S2CDeathMarkers;
import fr.fentenex.network.payload.S2CEffect;
import fr.fentenex.network.payload.S2CFxEvent;
import fr.fentenex.network.payload.S2CGameSync;
import fr.fentenex.network.payload.S2CMeeting;
import fr.fentenex.network.payload.S2COpenCrisis;
import fr.fentenex.network.payload.S2COpenTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Rotations;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class GameManager {

    /**
     * Scoreboard tag put on every body armor stand; onInteractEntity, onAttack and
     * shouldCancelDamage recognise bodies only through this tag, never through the entity type.
     */
    public static final String TAG_BODY = "fentenex_body";
    /**
     * Name of the scoreboard team that ghostTeam creates on first use; onLogin checks membership
     * in it to find players still dressed as ghosts after a game ended while they were offline.
     */
    public static final String TEAM_GHOST = "ac_ghost";

    @Nullable
    private static GameManager INSTANCE;

    @Nullable
    public static GameManager get() {
        return INSTANCE;
    }

    public static void init(MinecraftServer server) {
        INSTANCE = new GameManager(server);
    }

    public static void shutdown() {
        if (INSTANCE != null) {
            // A running game is first sent back to the lobby so online participants get their game
            // mode, position and team back and body stands are discarded before the instance is
            // dropped.
            if (INSTANCE.phase != GamePhase.LOBBY) INSTANCE.resetToLobby();
            INSTANCE = null;
        }
    }

    private final MinecraftServer server;
    private final Random random = new Random();

    private GamePhase phase = GamePhase.LOBBY;
    /**
     * Keyed by player UUID in insertion order, so meeting candidate lists, the status report and
     * every loop follow the order players were added in tryStart; the map is rebuilt on each start
     * and emptied by resetToLobby.
     */
    private final Map<UUID, PlayerState> players = new LinkedHashMap<>();
    /** joueurs qui ne veulent pas participer */
    private final Set<UUID> optedOut = new HashSet<>();
    /**
     * UUIDs of the armor stands made by spawnBody; clearBodies looks each one up in every loaded
     * level and then empties the list.
     */
    private final List<UUID> bodies = new ArrayList<>();
    /**
     * Boss bar showing crew task progress; players are added at game start and on relogin, removed
     * on logout, and all removed by resetToLobby.
     */
    private final ServerBossEvent taskBar = new ServerBossEvent(
            Component.translatable("hud.fentenex.tasks"), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * Ticks left in the current timed phase (countdown, discussion, voting, ending); each of those
     * phases decrements it once per tick and moves on when it reaches zero or below.
     */
    private int phaseTimer;
    /**
     * Server-side clock that increments on every tick in every phase and is reset to 0 only in
     * beginGame; buttonReadyTick, frozenUntil and lockedUntil are absolute values on this clock.
     */
    private int tickCount;
    /**
     * Fraction from 0 to 1 of counted crew tasks that are done, recomputed only by updateProgress
     * and sent in each sync packet.
     */
    private float progress;
    /**
     * Plain-text form of the meeting reason, resent in every meeting packet so late refreshes
     * still show why the meeting started.
     */
    private String meetingReason = "";
    @Nullable
    private Crisis crisis;
    /**
     * Absolute tickCount before which the emergency button refuses; set relative to tickCount at
     * game start and after every vote.
     */
    private int buttonReadyTick;
    /**
     * Death markers are sent to every online player, not only participants, and are cleared at
     * game start and on reset.
     */
    private final List<S2CDeathMarkers.Marker> deaths = new ArrayList<>();
    /**
     * Set by startMeeting and read every tick by tickMeetingCircle to hold living players inside
     * the meeting ring.
     */
    @Nullable private SpawnPoint meetingCenter;
    private double meetingBoundary;
    /**
     * Zero-based stage currently unlocked; tasks whose stage is above it are refused. totalStages
     * is at least 1, and currentStage never passes totalStages - 1.
     */
    private int currentStage;
    private int totalStages = 1;

    private GameManager(MinecraftServer server) {
        this.server = server;
    }

    public GamePhase phase() {
        return phase;
    }

    /**
     * Saved data is fetched from the server each time rather than cached, so map edits made in the
     * lobby are seen at once.
     */
    public FenteNexSavedData data() {
        return FenteNexSavedData.get(server);
    }

    public GameSettings settings() {
        return data().settings;
    }

    @Nullable
    public PlayerState state(UUID uuid) {
        return players.get(uuid);
    }

    /**
     * Read-only live view: it reflects later changes to the map, but callers cannot add or remove
     * entries through it.
     */
    public Collection<PlayerState> states() {
        return Collections.unmodifiableCollection(players.values());
    }

    public boolean isGhost(UUID uuid) {
        PlayerState ps = players.get(uuid);
        // A dead participant counts as a ghost only while the phase reports itself active, so the
        // same state reads as not a ghost once the phase is no longer active.
        return ps != null && !ps.alive && phase.isActive();
    }

    public boolean isOptedOut(UUID uuid) {
        return optedOut.contains(uuid);
    }

    public void setOptedOut(UUID uuid, boolean out) {
        if (out) optedOut.add(uuid);
        else optedOut.remove(uuid);
    }

    // ========================================================================
    // CYCLE DE PARTIE
    // ========================================================================

    /**
     * Tente de lancer la partie.
     *
     * @return null si OK, sinon un composant d'erreur
     */
    @Nullable
    public Component tryStart() {
        // Start preconditions are checked in order: phase is LOBBY, a game spawn exists, at least
        // one task station exists, then enough eligible players; the first failure is returned as
        // the error.
        if (phase != GamePhase.LOBBY) {
            return Component.translatable("error.fentenex.already_running");
        }
        FenteNexSavedData d = data();
        if (d.gameSpawn == null) return Component.translatable("error.fentenex.no_spawn");
        if (d.stations().isEmpty()) return Component.translatable("error.fentenex.no_tasks");

        List<ServerPlayer> participants = participantsOnline();
        // The minimum is never below 2 whatever the setting says: MIN_PLAYERS 1 still needs 2
        // players, while MIN_PLAYERS 4 needs 4.
        int min = Math.max(2, settings().get(GameSettings.Key.MIN_PLAYERS));
        if (participants.size() < min) {
            return Component.translatable("error.fentenex.not_enough_players", participants.size(), min);
        }

        // joueurs participants
        players.clear();
        // The participant list is rebuilt from scratch with fresh PlayerState objects, so nothing
        // from an earlier game carries over; roles and tasks are assigned later in beginGame.
        for (ServerPlayer p : participants) {
            players.put(p.getUUID(), new PlayerState(p.getUUID(), p.getGameProfile().getName()));
        }

        // The countdown length is stored in phaseTimer; tickStarting shows it each second and
        // calls beginGame when it runs out.
        phase = GamePhase.STARTING;
        phaseTimer = settings().ticks(GameSettings.Key.START_COUNTDOWN);
        Component difficulty = Component.translatable(
                "difficulty.fentenex." + GameSettings.difficultyId(settings().difficulty()));
        broadcast(Component.translatable("message.fentenex.starting", participants.size(), difficulty)
                .withStyle(ChatFormatting.GREEN));
        // A countdown setting of zero or less skips the STARTING ticks and starts play at once
        // within this call.
        if (phaseTimer <= 0) beginGame();
        return null;
    }

    /**
     * Returns false when already in the lobby so the caller can report that nothing was running;
     * otherwise it announces the stop and resets everything.
     */
    public boolean stop() {
        if (phase == GamePhase.LOBBY) return false;
        broadcast(Component.translatable("message.fentenex.stopped").withStyle(ChatFormatting.YELLOW));
        resetToLobby();
        return true;
    }

    /**
     * Eligible players are those online who have not opted out and are not spectators, in server
     * player-list order.
     */
    private List<ServerPlayer> participantsOnline() {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (optedOut.contains(p.getUUID())) continue;
            if (p.isSpectator()) continue;
            list.add(p);
        }
        return list;
    }

    /**
     * Assigns roles, deals tasks in stages, sets cooldowns, prepares and places online players,
     * then syncs and announces roles; the order matters because sync must see roles and tasks
     * already set.
     */
    private void beginGame() {
        GameSettings s = settings();
        FenteNexSavedData d = data();

        // rôles
        List<PlayerState> list = new ArrayList<>(players.values());
        // Shuffling first makes the first impostorCount entries of the list a random choice of
        // impostors.
        Collections.shuffle(list, random);
        // The count is capped so at least one crewmate remains: IMPOSTORS 3 with 3 players gives
        // min(3, max(1, 2)) = 2; with 2 players it gives 1.
        int impostorCount = Math.min(s.get(GameSettings.Key.IMPOSTORS), Math.max(1, list.size() - 1));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).role = i < impostorCount ? Role.IMPOSTOR : Role.CREWMATE;
        }

        // tâches (par étapes)
        List<TaskStation> stations = new ArrayList<>(d.stations());
        // Players cannot get more tasks than there are stations: TASKS_PER_PLAYER 5 with 3
        // stations gives 3 tasks each.
        int perPlayer = Math.min(s.get(GameSettings.Key.TASKS_PER_PLAYER), stations.size());
        // Stages are clamped between 1 and perPlayer so every stage holds at least one task; with
        // 0 tasks per player this still gives 1 stage.
        totalStages = Math.max(1, Math.min(s.get(GameSettings.Key.TASK_STAGES), perPlayer));
        currentStage = 0;
        boolean fakeTasks = s.flag(GameSettings.Key.IMPOSTOR_FAKE_TASKS);
        for (PlayerState ps : list) {
            // Shuffling again for each player gives everyone a different random set from the first
            // perPlayer stations.
            Collections.shuffle(stations, random);
            ps.tasks.clear();
            // Impostors get tasks only when fake tasks are enabled; counts() keeps their tasks out
            // of the crew totals in either case.
            if (ps.role == Role.CREWMATE || fakeTasks) {
                for (int i = 0; i < perPlayer; i++) {
                    // Tasks are spread evenly over stages by integer division: with 5 tasks and 2
                    // stages, i = 0..4 gives stages 0, 0, 0, 1, 1.
                    int stage = (i * totalStages) / perPlayer;
                    ps.tasks.add(new PlayerState.Task(stations.get(i).id(), stage));
                }
            }
            ps.killCooldown = s.cooldownTicks(GameSettings.Key.KILL_COOLDOWN);
            // Sabotage and crisis cooldowns start at half length while the kill cooldown starts
            // full, so impostors can disrupt before they can kill.
            ps.sabotageCooldown = s.cooldownTicks(GameSettings.Key.SABOTAGE_COOLDOWN) / 2;
            ps.crisisCooldown = s.cooldownTicks(GameSettings.Key.CRISIS_COOLDOWN) / 2;
            ps.emergencyLeft = s.get(GameSettings.Key.EMERGENCY_MEETINGS);
            ps.alive = true;
            ps.resetVote();
        }

        // préparation des joueurs
        List<ServerPlayer> online = new ArrayList<>();
        for (PlayerState ps : list) {
            // Offline participants are skipped here; they are prepared and placed when onLogin
            // sees them still alive.
            ServerPlayer p = online(ps.uuid);
            if (p == null) continue;
            ps.previousGameMode = p.gameMode.getGameModeForPlayer();
            preparePlayer(p);
            taskBar.addPlayer(p);
            online.add(p);
        }
        // Online players are spread on a 2-block circle around the game spawn, facing its centre.
        placeInCircle(d.gameSpawn, online, 2.0);

        phase = GamePhase.PLAYING;
        tickCount = 0;
        // tickCount was reset just above, so the button deadline equals the configured cooldown in
        // ticks from now.
        buttonReadyTick = settings().ticks(GameSettings.Key.BUTTON_COOLDOWN);
        deaths.clear();
        // Sending the now-empty marker list wipes markers from the previous game on every client.
        sendDeathsAll();
        // Progress is recomputed before syncAll so the first sync packets already carry the new
        // totals.
        updateProgress();
        syncAll();

        // rôles annoncés
        List<String> impostorNames = new ArrayList<>();
        for (PlayerState ps : list) if (ps.isImpostor()) impostorNames.add(ps.name);
        for (PlayerState ps : list) {
            ServerPlayer p = online(ps.uuid);
            if (p == null) continue;
            if (ps.isImpostor()) {
                List<String> others = new ArrayList<>(impostorNames);
                // Names are removed by value, so an impostor's subtitle lists only the other
                // impostors, or the alone message when there are none.
                others.remove(ps.name);
                Component sub = others.isEmpty()
                        ? Component.translatable("message.fentenex.role_impostor_alone")
                        : Component.translatable("message.fentenex.role_impostor_sub", String.join(", ", others));
                title(p, Role.IMPOSTOR.displayName().copy().withStyle(ChatFormatting.BOLD),
                        sub.copy().withStyle(ChatFormatting.RED), 10, 80, 20);
                sound(p, SoundEvents.ENDER_DRAGON_GROWL, 0.8f);
            } else {
                title(p, Role.CREWMATE.displayName().copy().withStyle(ChatFormatting.BOLD),
                        Component.translatable("message.fentenex.role_crewmate_sub").withStyle(ChatFormatting.AQUA),
                        10, 80, 20);
                sound(p, SoundEvents.PLAYER_LEVELUP, 1.2f);
            }
        }
        broadcast(Component.translatable("message.fentenex.started", impostorCount)
                .withStyle(ChatFormatting.GOLD));
        if (totalStages > 1) {
            broadcast(Component.translatable("message.fentenex.stage_info", totalStages)
                    .withStyle(ChatFormatting.AQUA));
        }
    }

    /**
     * Puts a participant in adventure mode with full health and food, no effects and no flight,
     * out of the ghost team, and tells the client to clear its visual effects.
     */
    private void preparePlayer(ServerPlayer p) {
        p.setGameMode(GameType.ADVENTURE);
        p.setHealth(p.getMaxHealth());
        p.getFoodData().setFoodLevel(20);
        p.removeAllEffects();
        p.getAbilities().mayfly = false;
        p.getAbilities().flying = false;
        p.onUpdateAbilities();
        leaveGhostTeam(p);
        send(p, new S2CEffect(ClientEffect.CLEAR, 0));
    }

    /** Remet un joueur dans un état normal (lobby ou fin de partie). */
    private void restorePlayer(ServerPlayer p, PlayerState ps) {
        // Sabotage effects and ghost invisibility are removed before the saved game mode is
        // restored, so the player leaves the game looking normal.
        removeSabotageEffects(p);
        p.removeEffect(MobEffects.INVISIBILITY);
        leaveGhostTeam(p);
        p.setGameMode(ps.previousGameMode);
        p.setHealth(p.getMaxHealth());
        p.getFoodData().setFoodLevel(20);
        send(p, new S2CEffect(ClientEffect.CLEAR, 0));
        FenteNexSavedData d = data();
        // The player returns to the lobby point if one is set, otherwise to the game spawn, and
        // stays in place if neither exists.
        SpawnPoint target = d.lobby != null ? d.lobby : d.gameSpawn;
        if (target != null) {
            target.teleport(p);
        }
    }

    /** Retour complet au lobby. */
    private void resetToLobby() {
        // Only online participants are restored here; an offline one is fixed at next login by the
        // ghost-team check in onLogin.
        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p != null) restorePlayer(p, ps);
        }
        // The crisis is cancelled while players is still filled, because clearing the lights
        // darkness loops over participants.
        cancelCrisis();
        deaths.clear();
        sendDeathsAll();
        clearBodies();
        taskBar.removeAllPlayers();
        taskBar.setProgress(0);
        progress = 0;
        // Participants are cleared only after the restore and cleanup loops above that need them.
        players.clear();
        phase = GamePhase.LOBBY;
        phaseTimer = 0;
        currentStage = 0;
        totalStages = 1;
        // With phase back to LOBBY, every online player receives the lobby form of the sync
        // packet.
        syncAll();
    }

    // ========================================================================
    // TICK
    // ========================================================================

    public void tick() {
        // The clock advances in every phase, including the lobby, before the phase-specific work
        // runs.
        tickCount++;
        switch (phase) {
            case STARTING -> tickStarting();
            case PLAYING -> tickPlaying();
            // Discussion leads to voting and voting to the tally when the timer hits zero; the
            // meeting ring is enforced on every tick of both.
            case DISCUSSION -> {
                tickMeetingCircle();
                phaseTimer--;
                if (phaseTimer <= 0) startVoting();
            }
            case VOTING -> {
                tickMeetingCircle();
                phaseTimer--;
                if (phaseTimer <= 0) tally();
            }
            // After the ending timer runs out everyone goes back to the lobby.
            case ENDING -> {
                phaseTimer--;
                if (phaseTimer <= 0) resetToLobby();
            }
            default -> {
            }
        }
    }

    /**
     * A title and a rising tone are shown once per whole second: phaseTimer 100 shows 5 at pitch
     * 1.5, and 20 shows 1 at pitch 1.1.
     */
    private void tickStarting() {
        if (phaseTimer > 0 && phaseTimer % 20 == 0) {
            int seconds = phaseTimer / 20;
            for (PlayerState ps : players.values()) {
                ServerPlayer p = online(ps.uuid);
                if (p == null) continue;
                title(p, Component.literal(String.valueOf(seconds))
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), Component.empty(), 0, 20, 5);
                sound(p, SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f + seconds * 0.1f);
            }
        }
        // The timer is decremented after the display, so beginGame runs on the tick it reaches
        // zero.
        phaseTimer--;
        if (phaseTimer <= 0) beginGame();
    }

    private void tickPlaying() {
        // Food is refilled every 20 ticks; impostors are additionally synced every 100 ticks,
        // which always falls on one of those 20-tick marks, so their cooldown display stays
        // current.
        boolean syncCooldowns = tickCount % 100 == 0;
        for (PlayerState ps : players.values()) {
            // Cooldowns count down for every participant, dead or offline included, and stop at
            // zero.
            if (ps.killCooldown > 0) ps.killCooldown--;
            if (ps.sabotageCooldown > 0) ps.sabotageCooldown--;
            if (ps.crisisCooldown > 0) ps.crisisCooldown--;
            if (tickCount % 20 == 0) {
                ServerPlayer p = online(ps.uuid);
                if (p != null) {
                    p.getFoodData().setFoodLevel(20);
                    if (syncCooldowns && ps.isImpostor()) sync(p);
                }
            }
        }
        // Frozen players are held first, then the crisis timer and fix check run, once per play
        // tick.
        tickFreeze();
        tickCrisis();
    }

    /** Maintient sur place les joueurs immobilisés par un sabotage. */
    private void tickFreeze() {
        for (PlayerState ps : players.values()) {
            if (ps.anchor == null) continue;
            // A freeze holds only for a living player whose deadline is still ahead; otherwise the
            // anchor is dropped, which ends the freeze for good.
            boolean frozen = ps.alive && ps.frozenUntil > tickCount;
            if (!frozen) {
                ps.anchor = null;
                continue;
            }
            ServerPlayer p = online(ps.uuid);
            if (p == null) continue;
            // Squared distance 0.2 allows about 0.45 blocks of drift before the player is pulled
            // back; yaw and pitch are kept so they can still look around.
            if (p.position().distanceToSqr(ps.anchor) > 0.2) {
                p.teleportTo(p.serverLevel(), ps.anchor.x, ps.anchor.y, ps.anchor.z, p.getYRot(), p.getXRot());
                p.setDeltaMovement(Vec3.ZERO);
            }
        }
    }

    // ========================================================================
    // ÉVÉNEMENTS JOUEUR
    // ========================================================================

    /** Connexion pendant une partie (reconnexion). */
    public void onLogin(ServerPlayer p) {
        PlayerState ps = players.get(p.getUUID());
        // Reconnection handling applies only to someone who is a participant while the phase is
        // active; anyone else just receives a sync below.
        if (ps != null && phase.isActive()) {
            ps.connected = true;
            // Ghost setup (flight, invisibility, team) is applied again on each login of a dead
            // participant.
            if (!ps.alive) makeGhost(p);
            if (ps.alive) {
                // Still alive at a login during play: he was offline when the game began.
                ps.previousGameMode = p.gameMode.getGameModeForPlayer();
                preparePlayer(p);
                placeInCircle(data().gameSpawn, List.of(p), 2.0);
            }
            // The boss bar, crisis and death markers are resent so the reconnecting client catches
            // up with events it missed.
            taskBar.addPlayer(p);
            send(p, crisisPacket());
            send(p, new S2CDeathMarkers(new ArrayList<>(deaths)));
        } else if (phase == GamePhase.LOBBY && isInGhostTeam(p)) {
            // encore fantôme d'une partie terminée : on le remet dans un état normal
            leaveGhostTeam(p);
            p.removeEffect(MobEffects.INVISIBILITY);
            // Only adventure mode is changed to survival; a stale ghost in any other mode keeps
            // it.
            if (p.gameMode.getGameModeForPlayer() == GameType.ADVENTURE) {
                p.setGameMode(GameType.SURVIVAL);
            }
        }
        // Every logging-in player gets a sync, participant or not, so the client always knows the
        // current phase.
        sync(p);
    }

    public void onLogout(ServerPlayer p) {
        // The boss bar is dropped for anyone leaving, even outside a game.
        taskBar.removePlayer(p);
        PlayerState ps = players.get(p.getUUID());
        if (ps == null || !phase.isActive()) return;
        ps.connected = false;
        // A dead player leaving is only marked disconnected, which removes them from vote
        // completion and from ghost task counting.
        if (!ps.alive) return;
        // déconnexion = mort pour la partie
        ps.alive = false;
        broadcast(Component.translatable("message.fentenex.player_left_dead", ps.name)
                .withStyle(ChatFormatting.GRAY));
        // Order matters: progress is recomputed because this crewmate's tasks may stop counting,
        // then a possible win ends everything before the stage check and vote completion run.
        updateProgress();
        if (checkWin()) {
            return;
        }
        checkStageUnlock();
        // During voting the leaver no longer blocks allVoted, so the remaining votes may already
        // be enough to tally.
        if (phase == GamePhase.VOTING && allVoted()) tally();
    }

    // ========================================================================
    // BOUTON D'URGENCE / TÂCHES
    // ========================================================================

    /**
     * Interaction bloc.
     *
     * @return true si la partie gère l'interaction (à annuler dans l'event)
     */
    public boolean onUseBlock(ServerPlayer p, ResourceKey<Level> dim, BlockPos pos) {
        // The emergency button is checked first, then crisis stations, then task stations; the
        // first match decides and later kinds are not looked at.
        FenteNexSavedData d = data();

        if (d.isEmergencyButton(dim, pos)) {
            // Operators in the lobby get the normal block interaction so they can build and
            // configure the button.
            if (phase == GamePhase.LOBBY && p.hasPermissions(2)) return false; // config libre
            tryEmergency(p);
            return true;
        }

        CrisisStation cs = d.crisisStationAt(dim, pos);
        if (cs != null) {
            // Crisis stations are always handled and cancelled; they only do something during
            // PLAYING for a living participant.
            if (phase != GamePhase.PLAYING) return true;
            PlayerState cps = players.get(p.getUUID());
            if (cps == null || !cps.alive) {
                p.displayClientMessage(Component.translatable("error.fentenex.not_alive")
                        .withStyle(ChatFormatting.RED), true);
                return true;
            }
            // The repair screen opens only when the active crisis type matches this station's
            // type; any other case shows a nothing-to-fix hint.
            if (crisis != null && crisis.type == cs.type()) {
                send(p, new S2COpenCrisis(cs.id(), cs.type().ordinal()));
            } else {
                p.displayClientMessage(Component.translatable("message.fentenex.crisis.nothing_to_fix")
                        .withStyle(ChatFormatting.GRAY), true);
            }
            return true;
        }

        TaskStation st = d.stationAt(dim, pos);
        // Blocks that are not task stations fall through to vanilla handling.
        if (st == null) return false;
        if (phase == GamePhase.LOBBY) {
            // en lobby : un admin peut faire défiler le type de mini-jeu
            if (p.isShiftKeyDown() && p.hasPermissions(2)) {
                // Shift-use by an operator in the lobby cycles the station's mini-game type and
                // saves the replaced station.
                TaskStation updated = st.withType(st.type().next());
                d.replaceStation(updated);
                p.displayClientMessage(Component.translatable("message.fentenex.task.type_changed",
                                updated.id(), updated.type().displayName())
                        .withStyle(ChatFormatting.GREEN), false);
            } else {
                p.displayClientMessage(Component.translatable("error.fentenex.no_game")
                        .withStyle(ChatFormatting.RED), true);
            }
            return true;
        }
        // Any active phase other than PLAYING, such as a meeting, refuses tasks with a message.
        if (phase != GamePhase.PLAYING) {
            p.displayClientMessage(Component.translatable("error.fentenex.meeting_in_progress")
                    .withStyle(ChatFormatting.YELLOW), true);
            return true;
        }
        PlayerState ps = players.get(p.getUUID());
        if (ps == null) {
            p.displayClientMessage(Component.translatable("error.fentenex.not_participant")
                    .withStyle(ChatFormatting.RED), true);
            return true;
        }
        // An impostor without fake tasks gets a specific message instead of the generic not-yours
        // one.
        if (ps.isImpostor() && ps.tasks.isEmpty()) {
            p.displayClientMessage(Component.translatable("message.fentenex.impostor_no_tasks")
                    .withStyle(ChatFormatting.RED), true);
            return true;
        }
        PlayerState.Task task = ps.task(st.id());
        if (task == null) {
            p.displayClientMessage(Component.translatable("message.fentenex.task.not_yours")
                    .withStyle(ChatFormatting.YELLOW), true);
            return true;
        }
        if (task.done) {
            p.displayClientMessage(Component.translatable("message.fentenex.task.already_done")
                    .withStyle(ChatFormatting.GREEN), true);
            return true;
        }
        // Tasks from a later stage are refused, showing the stage one-based: a task in stage 1
        // reads as stage 2.
        if (task.stage > currentStage) {
            p.displayClientMessage(Component.translatable("message.fentenex.task.locked", task.stage + 1)
                    .withStyle(ChatFormatting.YELLOW), true);
            return true;
        }
        // A frozen player is refused silently, so the freeze cannot be escaped through a task
        // screen.
        if (ps.anchor != null && ps.frozenUntil > tickCount) return true;
        if (ps.isLocked(st.id(), tickCount)) {
            // Remaining seconds are rounded up: 21 ticks left gives (21 + 19) / 20 = 2, and 20
            // ticks gives 1.
            int left = (ps.lockedUntil.get(st.id()) - tickCount + 19) / 20;
            p.displayClientMessage(Component.translatable("message.fentenex.task.locked_out", left)
                    .withStyle(ChatFormatting.RED), true);
            return true;
        }

        // Difficulty is read when the task opens, so it follows the stage ramp at that moment.
        int difficulty = effectiveDifficulty();
        if (st.type() == TaskType.SCAN) {
            // The scan glows for its length plus one second: 10 scan seconds give 220 ticks; the
            // glow is removed on completion or on a scan failure.
            int ticks = TaskType.scanSeconds(difficulty) * 20 + 20;
            p.addEffect(new MobEffectInstance(MobEffects.GLOWING, ticks, 0, false, false, false));
            p.displayClientMessage(Component.translatable("message.fentenex.scan_started")
                    .withStyle(ChatFormatting.AQUA), true);
        }
        // The client runs the mini-game; its result comes back through completeTask or onTaskFail,
        // which check everything again.
        send(p, new S2COpenTask(st.id(), st.type().ordinal(), difficulty));
        return true;
    }

    /**
     * Difficulté envoyée au client pour les mini-jeux. Avec la rampe par
     * étapes, elle augmente avec l'étape courante, plafonnée à 2.
     */
    public int effectiveDifficulty() {
        // With the ramp on, the bonus is integer (stage × 2) / stages: with 3 stages, stage 0 and
        // 1 give 0 and stage 2 gives 1; with 2 stages, stage 1 gives 1.
        int base = settings().difficulty();
        if (!settings().flag(GameSettings.Key.STAGE_RAMP) || !phase.isActive() || totalStages <= 1) {
            return base;
        }
        int bonus = (currentStage * 2) / totalStages; // 0 .. 1
        return Math.min(GameSettings.HARD, base + bonus);
    }

    /** Un joueur a échoué une tâche : incident spécifique au mini-jeu. */
    public void onTaskFail(ServerPlayer p, int stationId) {
        // Fail penalties apply only during PLAYING with the penalty flag on, to a living
        // participant who owns a task at an existing station.
        if (phase != GamePhase.PLAYING || !settings().flag(GameSettings.Key.FAIL_PENALTIES)) return;
        PlayerState ps = players.get(p.getUUID());
        if (ps == null || !ps.alive) return;
        TaskStation st = data().station(stationId);
        if (st == null) return;
        PlayerState.Task task = ps.task(stationId);
        if (task == null) return;

        // The running fail count for the station drives incidents: with threshold 3, fails 3, 6
        // and 9 trigger one; the threshold is at least 1, so the modulo never divides by zero.
        int fails = ps.addFail(stationId);
        int threshold = Math.max(1, settings().get(GameSettings.Key.FAIL_THRESHOLD));
        boolean incident = fails % threshold == 0;

        Vec3 pos = Vec3.atCenterOf(st.pos());
        ServerLevel level = p.serverLevel();
        // l'échec se voit de loin sur le poste
        fx(incident ? S2CFxEvent.INCIDENT : S2CFxEvent.TASK_FAIL, level,
                Vec3.atBottomCenterOf(st.pos().above()), incident ? 48 : 24, p);

        // Each mini-game type has its own small penalty for the culprit and a larger incident when
        // the threshold is hit; ASTEROIDS and FUEL use their own counts instead.
        switch (st.type()) {
            case WIRES -> { // court-circuit : panne généralisée
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.x, pos.y + 1, pos.z, 20, 0.4, 0.4, 0.4, 0.1);
                level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1f, 1.5f);
                // The culprit always gets 4 seconds of darkness, incident or not.
                effect(p, MobEffects.DARKNESS, 4);
                if (incident) {
                    // tout l'équipage vivant plonge dans le noir 6 s
                    for (PlayerState vs : players.values()) {
                        ServerPlayer v = online(vs.uuid);
                        if (v != null && vs.alive) effect(v, MobEffects.DARKNESS, 6);
                    }
                    incidentBroadcast("incident.fentenex.blackout", p);
                }
            }
            case SIMON, SWITCHES -> { // confusion : une tâche faite peut être annulée
                shake(p, 4);
                // An incident undoes one of the culprit's finished tasks and broadcasts the memory
                // incident.
                if (incident) undoTask(p, ps, "incident.fentenex.memory");
            }
            case CODE, SWIPE -> { // verrouillage momentané du poste
                level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2f, 0.5f);
                effect(p, MobEffects.GLOWING, 5);
                if (incident) {
                    // The station stays locked for this player for 200 ticks (10 s) on the
                    // tickCount clock, checked in onUseBlock.
                    ps.lockedUntil.put(stationId, tickCount + 200);
                    // Closing the container shuts any open screen so the locked-out task cannot be
                    // finished.
                    p.closeContainer();
                    p.displayClientMessage(Component.translatable("incident.fentenex.locked_out")
                            .withStyle(ChatFormatting.RED), false);
                    incidentBroadcast("incident.fentenex.alarm", p);
                }
            }
            case CALIBRATE -> { // perte de contrôle : fusion du réacteur en cas d'incident
                effect(p, MobEffects.MOVEMENT_SLOWDOWN, 5);
                level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.BLAZE_SHOOT, SoundSource.BLOCKS, 1f, 0.6f);
                // An incident here costs every crewmate one finished task.
                if (incident) reactorMeltdown(p);
            }
            case SORT -> { // contamination : une tâche faite peut être annulée
                shake(p, 3);
                effect(p, MobEffects.POISON, 3);
                if (incident) undoTask(p, ps, "incident.fentenex.contamination");
            }
            case ASTEROIDS -> { // impact dans la zone : l'équipage est secoué près du poste
                // Impacts ignore the threshold and happen on every fifth fail, shaking living
                // players within 20 blocks (squared distance 400).
                if (fails % 5 == 0) {
                    for (PlayerState vs : players.values()) {
                        ServerPlayer v = online(vs.uuid);
                        if (v == null || !vs.alive) continue;
                        if (v.distanceToSqr(pos) < 400) shake(v, 3);
                    }
                    level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.GENERIC_EXPLODE.value(),
                            SoundSource.BLOCKS, 1.5f, 0.7f);
                    incidentBroadcast("incident.fentenex.impact", p);
                }
            }
            case FUEL -> { // fuite : ralentissement, et la jauge redescend parfois
                effect(p, MobEffects.MOVEMENT_SLOWDOWN, 4);
                level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1f, 0.6f);
                // The leak undoes a finished task on every second fail, whatever the threshold.
                if (fails % 2 == 0) undoTask(p, ps, "incident.fentenex.fuel_leak");
            }
            case MANIFOLDS -> { // surpression : le joueur est projeté en l'air
                level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1f, 0.8f);
                if (incident) {
                    p.closeContainer();
                    // The player is launched upward with vertical speed 1.3; hurtMarked makes the
                    // server send the new velocity to the client.
                    p.setDeltaMovement(p.getDeltaMovement().x, 1.3, p.getDeltaMovement().z);
                    p.hurtMarked = true;
                    level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.GENERIC_EXPLODE.value(),
                            SoundSource.BLOCKS, 1f, 1.2f);
                    incidentBroadcast("incident.fentenex.overpressure", p);
                }
            }
            // A scan failure only cancels the glow and has no incident.
            case SCAN -> { // brouillage : on annule la mesure
                p.removeEffect(MobEffects.GLOWING);
                p.displayClientMessage(Component.translatable("incident.fentenex.scan_aborted")
                        .withStyle(ChatFormatting.RED), true);
            }
            case PATH -> { // collision : secousse de l'équipage
                shake(p, 2);
                if (incident) {
                    for (PlayerState vs : players.values()) {
                        ServerPlayer v = online(vs.uuid);
                        // Every living online player gets a 3-second engine shake when the
                        // collision incident fires.
                        if (v != null && vs.alive) send(v, new S2CEffect(ClientEffect.ENGINE, 60));
                    }
                    incidentBroadcast("incident.fentenex.collision", p);
                }
            }
        }
    }

    /**
     * A shake is the client ENGINE effect lasting seconds × 20 ticks.
     */
    private void shake(ServerPlayer p, int seconds) {
        send(p, new S2CEffect(ClientEffect.ENGINE, seconds * 20));
    }

    private void effect(ServerPlayer p, Holder<MobEffect> effect, int seconds) {
        // Effects have amplifier 0, no particles and a visible icon, lasting seconds × 20 ticks.
        p.addEffect(new MobEffectInstance(effect, seconds * 20, 0, false, false, true));
    }

    /** Annonce publique : tout le monde sait qu'un incident est arrivé. */
    private void incidentBroadcast(String key, ServerPlayer culprit) {
        // Everyone on the server sees the incident message, every participant hears the alarm, and
        // only the culprit gets the your-fault title.
        Component msg = Component.translatable("incident.fentenex.prefix")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                .append(Component.translatable(key).withStyle(ChatFormatting.RED));
        broadcast(msg);
        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p != null) sound(p, SoundEvents.ELDER_GUARDIAN_CURSE, 0.8f);
        }
        title(culprit, Component.translatable("incident.fentenex.your_fault")
                        .withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                Component.translatable(key).withStyle(ChatFormatting.GRAY), 5, 40, 10);
    }

    private void undoTask(ServerPlayer p, PlayerState ps, String key) {
        // The latest finished task at or below the current stage may be undone; the incident is
        // announced even when there was nothing to lose.
        PlayerState.Task lost = ps.undoLastTask(currentStage);
        incidentBroadcast(key, p);
        if (lost == null) return;
        TaskStation st = data().station(lost.stationId);
        p.displayClientMessage(Component.translatable("incident.fentenex.task_lost",
                        st == null ? "?" : st.type().displayName())
                .withStyle(ChatFormatting.RED), false);
        // Only when a task was actually lost are progress and the culprit's task list updated.
        updateProgress();
        sync(p);
    }

    private void reactorMeltdown(ServerPlayer culprit) {
        incidentBroadcast("incident.fentenex.meltdown", culprit);
        for (PlayerState ps : players.values()) {
            // Every crewmate loses a task, including offline ones, because the undo runs before
            // the online check; impostors are skipped.
            if (ps.role != Role.CREWMATE) continue;
            ServerPlayer v = online(ps.uuid);
            PlayerState.Task lost = ps.undoLastTask(currentStage);
            if (v != null) {
                title(v, Component.translatable("incident.fentenex.meltdown_title")
                                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                        Component.translatable("incident.fentenex.meltdown").withStyle(ChatFormatting.GRAY), 5, 50, 15);
                if (lost != null) {
                    TaskStation st = data().station(lost.stationId);
                    v.displayClientMessage(Component.translatable("incident.fentenex.task_lost",
                                    st == null ? "?" : st.type().displayName())
                            .withStyle(ChatFormatting.RED), false);
                }
                shake(v, 4);
            }
        }
        updateProgress();
        // Many task lists may have changed, so all players are resynced.
        syncAll();
    }

    /** Interaction avec une entité (cadavre). */
    public boolean onInteractEntity(ServerPlayer p, Entity target) {
        // Non-body entities fall through; any click on a body returns true in every phase, so it
        // is always treated as handled.
        if (!target.getTags().contains(TAG_BODY)) return false;
        if (phase == GamePhase.PLAYING) {
            PlayerState ps = players.get(p.getUUID());
            if (ps != null && ps.alive) {
                String victim = target.getCustomName() != null ? target.getCustomName().getString() : "?";
                // Only living participants can report, and a report skips the emergency button's
                // cooldown, crisis and meetings-left checks.
                startMeeting(Component.translatable("meeting.fentenex.body", ps.name, victim), false);
            }
        }
        return true;
    }

    /**
     * Attaque d'une entité. Les coups sur un corps sont toujours annulés ;
     * en partie, un imposteur vivant peut attaquer pour TUER.
     *
     * @return true si l'attaque est gérée (à annuler)
     */
    public boolean onAttack(ServerPlayer attacker, Entity target) {
        // un corps ne se signale qu'au clic droit : une attaque est annulée dans tous les cas
        if (target.getTags().contains(TAG_BODY)) {
            return true;
        }
        // Outside an active game, and for non-participants, attacks are left to vanilla.
        if (!phase.isActive()) return false;
        PlayerState ps = players.get(attacker.getUUID());
        if (ps == null) return false;
        // A kill needs PLAYING, a living impostor and a player target; tryKill may still pick
        // another victim if this one is out of range.
        if (phase == GamePhase.PLAYING && target instanceof ServerPlayer victim
                && ps.isImpostor() && ps.alive) {
            tryKill(attacker, ps, victim);
        }
        return true; // pendant la partie, on empêche les PvP parasites
    }

    /** Dégâts : les participants ne peuvent pas être blessés pendant une partie. */
    public boolean shouldCancelDamage(LivingEntity entity) {
        // Participants take no damage while the phase is active; other players are hurt normally.
        if (entity instanceof ServerPlayer p) {
            return phase.isActive() && players.containsKey(p.getUUID());
        }
        // les corps ne peuvent pas être endommagés
        return entity.getTags().contains(TAG_BODY);
    }

    /** Fantômes et chat des morts. @return true si le chat est géré. */
    public boolean onChat(ServerPlayer sender, Component message) {
        if (!phase.isActive()) return false;
        PlayerState ps = players.get(sender.getUUID());
        // Only dead participants' chat is taken over; the living and non-participants chat
        // normally.
        if (ps == null || ps.alive) return false;
        Component formatted = Component.translatable("message.fentenex.ghost_prefix")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(ps.name + ": ").withStyle(ChatFormatting.GRAY))
                .append(message.copy().withStyle(ChatFormatting.GRAY));
        // The dead sender is in this loop too, so they see their own line.
        for (PlayerState other : players.values()) {
            if (other.alive) continue; // les fantômes ne parlent qu'entre eux
            ServerPlayer op = online(other.uuid);
            if (op != null) op.sendSystemMessage(formatted);
        }
        return true;
    }

    // ========================================================================
    // ACTIONS D'IMPOSTEUR
    // ========================================================================

    public void useAbility(ServerPlayer p, Ability ability) {
        // Checks run in order: playing as a participant impostor, then alive; then the ability is
        // sent to kill, crisis or sabotage handling.
        PlayerState ps = players.get(p.getUUID());
        if (phase != GamePhase.PLAYING || ps == null || !ps.isImpostor()) {
            p.displayClientMessage(Component.translatable("error.fentenex.not_impostor")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        if (!ps.alive) {
            p.displayClientMessage(Component.translatable("error.fentenex.not_alive")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        if (ability == Ability.KILL) {
            tryKill(p, ps, null);
        } else if (ability.isCrisis()) {
            tryCrisis(p, ps, ability);
        } else {
            trySabotage(p, ps, ability);
        }
    }

    private void tryKill(ServerPlayer killer, PlayerState ks, @Nullable ServerPlayer preferred) {
        // Remaining cooldown is shown in seconds rounded up, for example 25 ticks shows 2.
        if (ks.killCooldown > 0) {
            killer.displayClientMessage(Component.translatable("message.fentenex.kill_cooldown",
                            (ks.killCooldown + 19) / 20).withStyle(ChatFormatting.RED), true);
            return;
        }
        // The clicked player is used only if they are a valid target; otherwise the nearest valid
        // crewmate is chosen.
        ServerPlayer target = preferred != null && isValidKillTarget(killer, preferred)
                ? preferred : nearestTarget(killer);
        if (target == null) {
            killer.displayClientMessage(Component.translatable("message.fentenex.no_target")
                    .withStyle(ChatFormatting.YELLOW), true);
            return;
        }
        kill(killer, ks, target);
    }

    /**
     * Valid targets are living crewmates in the same level within KILL_RANGE; distances are
     * compared squared, so a range of 3 means squared distance 9 or less.
     */
    private boolean isValidKillTarget(ServerPlayer killer, ServerPlayer target) {
        PlayerState ts = players.get(target.getUUID());
        if (ts == null || !ts.alive || ts.role != Role.CREWMATE) return false;
        if (target.level() != killer.level()) return false;
        double range = settings().get(GameSettings.Key.KILL_RANGE);
        return killer.distanceToSqr(target) <= range * range;
    }

    @Nullable
    private ServerPlayer nearestTarget(ServerPlayer killer) {
        // Linear search over participants for the smallest squared distance; ties keep the first
        // found in map order.
        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;
        for (PlayerState ps : players.values()) {
            ServerPlayer candidate = online(ps.uuid);
            if (candidate == null || candidate == killer) continue;
            if (!isValidKillTarget(killer, candidate)) continue;
            double dist = killer.distanceToSqr(candidate);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Steps run in order: mark dead, leave a body where the victim stood, turn the victim into a
     * ghost, then move the killer onto that spot.
     */
    private void kill(ServerPlayer killer, PlayerState ks, ServerPlayer victim) {
        PlayerState vs = players.get(victim.getUUID());
        if (vs == null) return;
        vs.alive = false;

        Vec3 pos = victim.position();
        spawnBody(victim);
        makeGhost(victim);
        // l'imposteur est téléporté sur la victime
        killer.teleportTo(victim.serverLevel(), pos.x, pos.y, pos.z, killer.getYRot(), killer.getXRot());

        // The kill cooldown restarts at its full length after each kill.
        ks.killCooldown = settings().cooldownTicks(GameSettings.Key.KILL_COOLDOWN);
        fx(S2CFxEvent.KILL, victim.serverLevel(), pos, 40, victim);
        // A marker stores the victim's name, dimension id and position so clients can draw where
        // they died.
        deaths.add(new S2CDeathMarkers.Marker(victim.getGameProfile().getName(),
                victim.serverLevel().dimension().location().toString(),
                pos.x, pos.y, pos.z));
        sendDeathsAll();

        title(victim, Component.translatable("message.fentenex.killed_title")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                Component.translatable("message.fentenex.killed_subtitle").withStyle(ChatFormatting.GRAY),
                5, 60, 20);
        sound(victim, SoundEvents.PLAYER_ATTACK_CRIT, 0.6f);
        sound(victim, SoundEvents.WITHER_DEATH, 1.5f);
        sound(killer, SoundEvents.PLAYER_ATTACK_CRIT, 0.6f);

        updateProgress();
        sync(killer);
        sync(victim);
        // The win check comes first; the stage check runs only if the game goes on, since a dead
        // crewmate may stop counting toward the stage.
        if (!checkWin()) checkStageUnlock();
    }

    private void spawnBody(ServerPlayer victim) {
        ServerLevel level = victim.serverLevel();
        // The stand is lowered 1.45 blocks and tilted so the victim's head rests near the floor;
        // it is invisible, gravity-free and invulnerable, with its name always shown.
        ArmorStand stand = new ArmorStand(level, victim.getX(), victim.getY() - 1.45, victim.getZ());
        stand.setInvisible(true);
        stand.setNoGravity(true);
        stand.setInvulnerable(true);
        stand.setNoBasePlate(true);
        stand.setHeadPose(new Rotations(75, victim.getYRot(), 25));
        stand.setCustomName(Component.translatable("message.fentenex.body_name", victim.getGameProfile().getName())
                .withStyle(ChatFormatting.DARK_RED));
        stand.setCustomNameVisible(true);
        stand.addTag(TAG_BODY);
        ItemStack skull = new ItemStack(Items.PLAYER_HEAD);
        skull.set(DataComponents.PROFILE, new ResolvableProfile(victim.getGameProfile()));
        stand.setItemSlot(EquipmentSlot.HEAD, skull);
        level.addFreshEntity(stand);
        // The stand's UUID is kept so clearBodies can find and discard it later.
        bodies.add(stand.getUUID());
    }

    private void clearBodies() {
        for (UUID id : bodies) {
            // Each body is searched in every level and the search stops at the first match.
            for (ServerLevel level : server.getAllLevels()) {
                Entity e = level.getEntity(id);
                if (e != null) {
                    e.discard();
                    break;
                }
            }
        }
        bodies.clear();
    }

    /**
     * A ghost is an invisible flyer in adventure mode, with no time limit on invisibility, in a
     * team that hides name tags, turns off collision and lets members see each other.
     */
    private void makeGhost(ServerPlayer p) {
        p.setGameMode(GameType.ADVENTURE);
        p.getAbilities().mayfly = true;
        p.getAbilities().flying = true;
        p.onUpdateAbilities();
        removeSabotageEffects(p);
        p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, -1, 0, false, false, false));
        joinGhostTeam(p);
        PlayerState ps = players.get(p.getUUID());
        // Any freeze is cleared so tickFreeze stops pulling the ghost back.
        if (ps != null) {
            ps.anchor = null;
            ps.frozenUntil = 0;
        }
        send(p, new S2CEffect(ClientEffect.CLEAR, 0));
    }

    private void trySabotage(ServerPlayer p, PlayerState ps, Ability ability) {
        // The sabotage cooldown is checked before targets are gathered, and the remaining time is
        // shown in seconds rounded up.
        if (ps.sabotageCooldown > 0) {
            p.displayClientMessage(Component.translatable("message.fentenex.sabotage_cooldown",
                            (ps.sabotageCooldown + 19) / 20).withStyle(ChatFormatting.RED), true);
            return;
        }
        List<ServerPlayer> targets = new ArrayList<>();
        List<PlayerState> targetStates = new ArrayList<>();
        // Targets are living, online crewmates; the two lists stay in step by index for
        // applySabotage.
        for (PlayerState vs : players.values()) {
            if (vs.role != Role.CREWMATE || !vs.alive) continue;
            ServerPlayer v = online(vs.uuid);
            if (v == null) continue;
            targets.add(v);
            targetStates.add(vs);
        }
        // A swap needs at least two targets and fails without using the cooldown.
        if (ability == Ability.SWAP && targets.size() < 2) {
            p.displayClientMessage(Component.translatable("message.fentenex.swap_not_enough")
                    .withStyle(ChatFormatting.YELLOW), true);
            return;
        }

        // The cooldown is spent only after every check has passed.
        ps.sabotageCooldown = settings().cooldownTicks(GameSettings.Key.SABOTAGE_COOLDOWN);
        int duration = durationFor(ability);

        // A swap moves players first; SWAP has no duration and no client effect, so the loop below
        // only gives each target the title and sound.
        if (ability == Ability.SWAP) {
            applySwap(targets);
        }
        for (int i = 0; i < targets.size(); i++) {
            applySabotage(targets.get(i), targetStates.get(i), ability, duration);
        }

        // les autres imposteurs sont prévenus
        Component notice = Component.translatable("message.fentenex.sabotage_used",
                ability.displayName(), ps.name).withStyle(ChatFormatting.RED);
        for (PlayerState other : players.values()) {
            if (!other.isImpostor()) continue;
            ServerPlayer op = online(other.uuid);
            if (op != null) {
                op.sendSystemMessage(notice);
                sound(op, SoundEvents.BEACON_ACTIVATE, 1.5f);
            }
        }
        sync(p);
    }

    /**
     * Only the five timed sabotages have a duration; SWAP and crisis abilities map to 0.
     */
    private int durationFor(Ability ability) {
        GameSettings s = settings();
        return switch (ability) {
            case INVERT -> s.sabotageTicks(GameSettings.Key.INVERT_DURATION);
            case ENGINE -> s.sabotageTicks(GameSettings.Key.ENGINE_DURATION);
            case FREEZE -> s.sabotageTicks(GameSettings.Key.FREEZE_DURATION);
            case SLOW -> s.sabotageTicks(GameSettings.Key.SLOW_DURATION);
            case FLIP -> s.sabotageTicks(GameSettings.Key.FLIP_DURATION);
            default -> 0;
        };
    }

    /**
     * Each shuffled player goes to the next one's saved spot and facing, in a cycle: with A, B and
     * C, A goes to B, B to C and C to A.
     */
    private void applySwap(List<ServerPlayer> targets) {
        List<ServerPlayer> shuffled = new ArrayList<>(targets);
        Collections.shuffle(shuffled, random);
        List<Vec3> positions = new ArrayList<>();
        List<ServerLevel> levels = new ArrayList<>();
        List<float[]> rotations = new ArrayList<>();
        // All positions, levels and rotations are captured before anyone moves, so no one lands on
        // a spot already changed by this loop.
        for (ServerPlayer t : shuffled) {
            positions.add(t.position());
            levels.add(t.serverLevel());
            rotations.add(new float[]{t.getYRot(), t.getXRot()});
        }
        for (int i = 0; i < shuffled.size(); i++) {
            int j = (i + 1) % shuffled.size();
            ServerPlayer t = shuffled.get(i);
            Vec3 pos = positions.get(j);
            float[] rot = rotations.get(j);
            t.teleportTo(levels.get(j), pos.x, pos.y, pos.z, rot[0], rot[1]);
            t.setDeltaMovement(Vec3.ZERO);
            t.serverLevel().playSound(null, pos.x, pos.y, pos.z,
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1f, 1f);
        }
    }

    private void applySabotage(ServerPlayer v, PlayerState vs, Ability ability, int duration) {
        switch (ability) {
            case INVERT -> send(v, new S2CEffect(ClientEffect.INVERT, duration));
            case ENGINE -> send(v, new S2CEffect(ClientEffect.ENGINE, duration));
            case FREEZE -> {
                // The freeze anchors the player where they stand, sets an absolute deadline on
                // tickCount, and tickFreeze holds them there until then.
                vs.anchor = v.position();
                vs.anchorYaw = v.getYRot();
                vs.frozenUntil = tickCount + duration;
                v.setDeltaMovement(Vec3.ZERO);
                send(v, new S2CEffect(ClientEffect.FREEZE, duration));
            }
            case SLOW -> {
                // Slowness uses amplifier 2, mining fatigue 1 and jump boost 128, all with no
                // particles, for the sabotage duration.
                v.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, 2, false, false, true));
                v.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, duration, 1, false, false, false));
                v.addEffect(new MobEffectInstance(MobEffects.JUMP, duration, 128, false, false, false));
                send(v, new S2CEffect(ClientEffect.SLOW, duration));
            }
            case FLIP -> send(v, new S2CEffect(ClientEffect.FLIP, duration));
            default -> {
            }
        }
        // Every target gets the sabotage title, a curse sound and an FX event marked as their own.
        title(v, Component.translatable("message.fentenex.sabotage_title")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                ability.displayName().copy().withStyle(ChatFormatting.RED), 5, 40, 15);
        sound(v, SoundEvents.ELDER_GUARDIAN_CURSE, 1.4f);
        send(v, new S2CFxEvent(S2CFxEvent.SABOTAGE, v.getX(), v.getY(), v.getZ(), true));
    }

    /**
     * Removes the effects sabotages, incidents and lights darkness can add; the ghost invisibility
     * is not among them.
     */
    private void removeSabotageEffects(ServerPlayer p) {
        p.removeEffect(MobEffects.BLINDNESS);
        p.removeEffect(MobEffects.DARKNESS);
        p.removeEffect(MobEffects.CONFUSION);
        p.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        p.removeEffect(MobEffects.DIG_SLOWDOWN);
        p.removeEffect(MobEffects.JUMP);
    }

    /**
     * Freeze state is cleared for every participant, offline ones included; only online players
     * lose effects and get a client clear.
     */
    private void clearSabotages() {
        for (PlayerState ps : players.values()) {
            ps.anchor = null;
            ps.frozenUntil = 0;
            ServerPlayer p = online(ps.uuid);
            if (p == null) continue;
            removeSabotageEffects(p);
            send(p, new S2CEffect(ClientEffect.CLEAR, 0));
        }
    }

    // ========================================================================
    // CRISES
    // ========================================================================

    private void tryCrisis(ServerPlayer p, PlayerState ps, Ability ability) {
        // REACTOR and OXYGEN map to their crisis types, and any other crisis ability maps to
        // LIGHTS.
        CrisisType type = switch (ability) {
            case REACTOR -> CrisisType.REACTOR;
            case OXYGEN -> CrisisType.OXYGEN;
            default -> CrisisType.LIGHTS;
        };
        // The one-crisis rule is checked before the cooldown, so a refused start costs nothing.
        if (crisis != null) {
            p.displayClientMessage(Component.translatable("error.fentenex.crisis_active")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        if (ps.crisisCooldown > 0) {
            p.displayClientMessage(Component.translatable("error.fentenex.crisis_cooldown",
                            (ps.crisisCooldown + 19) / 20).withStyle(ChatFormatting.RED), true);
            return;
        }
        // A crisis type with no placed stations cannot start.
        List<CrisisStation> stations = data().crisisStations(type);
        if (stations.isEmpty()) {
            p.displayClientMessage(Component.translatable("error.fentenex.no_crisis_stations", type.displayName())
                    .withStyle(ChatFormatting.RED), true);
            return;
        }

        ps.crisisCooldown = settings().cooldownTicks(GameSettings.Key.CRISIS_COOLDOWN);
        // Timed types get CRISIS_TIME in ticks, other types 0; the switch count comes from
        // LIGHTS_SWITCHES.
        crisis = new Crisis(type, stations,
                type.isTimed() ? settings().ticks(GameSettings.Key.CRISIS_TIME) : 0,
                settings().get(GameSettings.Key.LIGHTS_SWITCHES), random);

        Component titleText = Component.translatable("crisis.fentenex.title." + type.id())
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
        Component sub = Component.translatable("crisis.fentenex.started_sub." + type.id())
                .withStyle(ChatFormatting.YELLOW);
        // Every online participant gets the crisis title; impostors also learn who started it.
        for (PlayerState other : players.values()) {
            ServerPlayer op = online(other.uuid);
            if (op == null) continue;
            title(op, titleText, sub, 5, 70, 20);
            sound(op, SoundEvents.ELDER_GUARDIAN_CURSE, 0.6f);
            if (other.isImpostor()) {
                op.sendSystemMessage(Component.translatable("message.fentenex.sabotage_used",
                                ability.displayName(), ps.name).withStyle(ChatFormatting.RED));
            }
        }
        broadcast(Component.translatable("crisis.fentenex.started", type.displayName())
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        // Darkness is applied at once instead of waiting for the next whole second in tickCrisis.
        if (type == CrisisType.LIGHTS) applyLightsDarkness();
        sendCrisisAll();
        sync(p);
    }

    /**
     * Two seconds of darkness reapplied every second keeps affected crewmates dark without gaps
     * for as long as the crisis runs.
     */
    private void applyLightsDarkness() {
        for (PlayerState vs : players.values()) {
            ServerPlayer v = online(vs.uuid);
            // Impostors and dead players keep their vision, as on the client.
            if (v == null || !vs.alive || vs.isImpostor()) continue;
            effect(v, MobEffects.DARKNESS, 2);
        }
    }

    /**
     * Blindness and darkness are removed from every online participant, impostors included.
     */
    private void clearLightsDarkness() {
        for (PlayerState vs : players.values()) {
            ServerPlayer v = online(vs.uuid);
            if (v == null) continue;
            v.removeEffect(MobEffects.BLINDNESS);
            v.removeEffect(MobEffects.DARKNESS);
        }
    }

    /**
     * Each tick, reactor holders who left are dropped, lights darkness is refreshed, a timed
     * crisis counts down, and a crisis that is fully fixed ends.
     */
    private void tickCrisis() {
        if (crisis == null) return;
        // réacteur : retirer les joueurs qui se sont éloignés
        if (crisis.type == CrisisType.REACTOR) {
            boolean changed = false;
            for (CrisisStation st : crisis.stations) {
                Set<UUID> h = crisis.holders.get(st.id());
                if (h == null) continue;
                Iterator<UUID> it = h.iterator();
                while (it.hasNext()) {
                    ServerPlayer hp = online(it.next());
                    // Holders more than 6 blocks from the station centre (squared 36) or offline
                    // are removed, and clients are updated only if something changed.
                    if (hp == null || hp.distanceToSqr(Vec3.atCenterOf(st.pos())) > 36) {
                        it.remove();
                        changed = true;
                    }
                }
            }
            if (changed) sendCrisisAll();
        }
        // lumières : réappliqué chaque seconde
        if (crisis.type == CrisisType.LIGHTS && tickCount % 20 == 0) {
            applyLightsDarkness();
        }
        if (crisis.type.isTimed()) {
            crisis.ticksLeft--;
            // Clients get the countdown every 20 ticks; when it reaches zero the impostors win.
            if (crisis.ticksLeft % 20 == 0) sendCrisisAll();
            if (crisis.ticksLeft <= 0) {
                failCrisis();
                return;
            }
        }
        // The fix state is checked every tick too, so a crisis whose condition is met without a
        // new action still ends.
        if (crisis.isFixed()) fixCrisis();
    }

    public void onCrisisAction(ServerPlayer p, int stationId, int action, int value) {
        // Crisis actions need a running crisis in PLAYING, a living participant, a station of the
        // crisis type and a player within 6 blocks of it.
        if (crisis == null || phase != GamePhase.PLAYING) return;
        PlayerState ps = players.get(p.getUUID());
        if (ps == null || !ps.alive) return;
        CrisisStation st = data().crisisStation(stationId);
        if (st == null || st.type() != crisis.type) return;
        if (p.distanceToSqr(Vec3.atCenterOf(st.pos())) > 36) return;

        switch (action) {
            case C2SCrisis.HOLD_START -> { // maintien
                if (crisis.type != CrisisType.REACTOR) return;
                // Holders are kept as a set per station, so a repeated hold from the same player
                // adds nothing.
                crisis.holders.computeIfAbsent(stationId, k -> new HashSet<>()).add(p.getUUID());
            }
            case C2SCrisis.HOLD_STOP -> { // relâchement
                Set<UUID> h = crisis.holders.get(stationId);
                if (h != null) h.remove(p.getUUID());
            }
            case C2SCrisis.CODE -> { // code
                if (crisis.type != CrisisType.OXYGEN) return;
                // The entered number is zero-padded to five digits before comparing: 42 becomes
                // "00042".
                if (String.format("%05d", value).equals(crisis.code)) {
                    // Adding a station already done returns false, so entering the code again
                    // gives no second message.
                    if (crisis.doneStations.add(stationId)) {
                        p.displayClientMessage(Component.translatable("message.fentenex.crisis.station_done")
                                .withStyle(ChatFormatting.GREEN), true);
                        sound(p, SoundEvents.PLAYER_LEVELUP, 1.4f);
                    }
                } else {
                    p.displayClientMessage(Component.translatable("message.fentenex.crisis.wrong_code")
                            .withStyle(ChatFormatting.RED), true);
                }
            }
            case C2SCrisis.TOGGLE -> { // interrupteur
                // The switch index must be inside the array; a toggle on any other crisis type or
                // out of range is ignored.
                if (crisis.type != CrisisType.LIGHTS || value < 0 || value >= crisis.switches.length) return;
                crisis.switches[value] = !crisis.switches[value];
            }
            default -> {
                return;
            }
        }
        // Any accepted action either ends the crisis or rebroadcasts its new state.
        if (crisis.isFixed()) fixCrisis();
        else sendCrisisAll();
    }

    private void fixCrisis() {
        if (crisis == null) return;
        CrisisType type = crisis.type;
        List<CrisisStation> stations = crisis.stations;
        // The crisis is cleared before the packets go out, and its stations are kept locally for
        // the effects below.
        crisis = null;
        if (type == CrisisType.LIGHTS) clearLightsDarkness();
        Component msg = Component.translatable("crisis.fentenex.fixed." + type.id())
                .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD);
        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p == null) continue;
            title(p, msg, Component.empty(), 5, 50, 15);
            sound(p, SoundEvents.PLAYER_LEVELUP, 1.0f);
        }
        broadcast(msg);
        for (CrisisStation st : stations) {
            ServerLevel lvl = server.getLevel(st.dimension());
            if (lvl != null) {
                fx(S2CFxEvent.TASK_DONE, lvl, Vec3.atBottomCenterOf(st.pos().above()), 48, null);
            }
        }
        sendCrisisAll();
    }

    private void failCrisis() {
        if (crisis == null) return;
        CrisisType type = crisis.type;
        // A crisis that runs out ends the game as an impostor win, with a reason key per crisis
        // type.
        crisis = null;
        sendCrisisAll();
        endGame(Role.IMPOSTOR, "win.fentenex.crisis_" + type.id());
    }

    private void cancelCrisis() {
        // Cancelling ends a crisis with no announcement; meetings and endings use it.
        if (crisis == null) return;
        boolean lights = crisis.type == CrisisType.LIGHTS;
        crisis = null;
        if (lights) clearLightsDarkness();
        sendCrisisAll();
    }

    private S2CCrisis crisisPacket() {
        // With no crisis a none packet is sent, which clears the client display.
        if (crisis == null) return S2CCrisis.none();
        List<S2CCrisis.Station> st = new ArrayList<>();
        for (CrisisStation c : crisis.stations) {
            st.add(new S2CCrisis.Station(c.id(), c.dimension().location().toString(), c.pos()));
        }
        return new S2CCrisis(crisis.type.ordinal(), crisis.ticksLeft, crisis.code,
                crisis.heldCount(), crisis.stations.size(),
                new ArrayList<>(crisis.doneStations), crisis.switchMask(), crisis.switches.length, st);
    }

    private void sendDeathsAll() {
        S2CDeathMarkers pk = new S2CDeathMarkers(new ArrayList<>(deaths));
        // Death markers go to every online player on the server, participants or not.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            send(p, pk);
        }
    }

    private void sendCrisisAll() {
        S2CCrisis pk = crisisPacket();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            send(p, pk);
        }
    }

    // ========================================================================
    // TÂCHES
    // ========================================================================

    /** Appelé quand des postes sont supprimés de la map. */
    public void onStationsRemoved(List<Integer> ids) {
        // Removed stations are purged from every participant's tasks, completion order, fail
        // counts and lockouts.
        if (ids.isEmpty() || players.isEmpty()) return;
        boolean changed = false;
        for (PlayerState ps : players.values()) {
            if (ps.tasks.removeIf(t -> ids.contains(t.stationId))) changed = true;
            ps.completionOrder.removeIf(ids::contains);
            for (int id : ids) {
                ps.failCounts.remove(id);
                ps.lockedUntil.remove(id);
            }
        }
        // If any task was removed mid-game, totals change; that can finish all tasks and end the
        // game, and an unlocked stage already resyncs everyone.
        if (changed && phase.isActive()) {
            updateProgress();
            if (checkWin()) return;
            if (!checkStageUnlock()) syncAll();
        }
    }

    public void completeTask(ServerPlayer p, int stationId) {
        // Server-side checks: PLAYING, a participant, an owned task not yet done and unlocked, an
        // existing station, and a player in its dimension within 8 blocks (squared 64).
        if (phase != GamePhase.PLAYING) return;
        PlayerState ps = players.get(p.getUUID());
        if (ps == null) return;
        PlayerState.Task task = ps.task(stationId);
        if (task == null || task.done || task.stage > currentStage) return;
        TaskStation st = data().station(stationId);
        if (st == null) return;
        if (!p.level().dimension().equals(st.dimension())
                || p.distanceToSqr(Vec3.atCenterOf(st.pos())) > 64) {
            return; // doit être proche du poste
        }
        task.done = true;
        // The Integer cast picks remove(Object) rather than remove by index; removing then adding
        // moves this station to the end of completionOrder.
        ps.completionOrder.remove((Integer) stationId);
        ps.completionOrder.add(stationId);
        // A success clears the station's fail count, so incident counting starts over.
        ps.failCounts.remove(stationId);
        if (st.type() == TaskType.SCAN) p.removeEffect(MobEffects.GLOWING);
        fx(S2CFxEvent.TASK_DONE, p.serverLevel(), Vec3.atBottomCenterOf(st.pos().above()), 32, p);
        p.displayClientMessage(Component.translatable("message.fentenex.task.done",
                        ps.doneTasks(), ps.tasks.size()).withStyle(ChatFormatting.GREEN), true);
        sound(p, SoundEvents.PLAYER_LEVELUP, 1.6f);
        updateProgress();
        if (checkWin()) return;
        // If a stage unlocked, checkStageUnlock has already resynced everyone; otherwise only this
        // player is synced.
        if (!checkStageUnlock()) {
            sync(p);
            // étape finie : on attend les autres
            if (ps.role == Role.CREWMATE && totalStages > 1
                    && ps.stageDone(currentStage) && currentStage < totalStages - 1) {
                int[] c = stageCounts();
                p.displayClientMessage(Component.translatable("message.fentenex.stage_wait",
                        c[0], c[1]).withStyle(ChatFormatting.AQUA), false);
                syncCrewmates();
            }
        }
    }

    /** Doit-on compter ce membre d'équipage ? */
    private boolean counts(PlayerState ps) {
        // Counted players are living crewmates, plus dead crewmates still connected when ghost
        // tasks are enabled.
        if (ps.role != Role.CREWMATE) return false;
        if (ps.alive) return true;
        return settings().flag(GameSettings.Key.GHOST_TASKS) && ps.connected;
    }

    /**
     * Sums done and total tasks over counted players only, so impostors' fake tasks never affect
     * progress or the task win.
     */
    private int[] taskTotals() {
        int done = 0;
        int total = 0;
        for (PlayerState ps : players.values()) {
            if (!counts(ps)) continue;
            total += ps.tasks.size();
            done += ps.doneTasks();
        }
        return new int[]{done, total};
    }

    /** {étapes terminées, total pris en compte} pour l'étape courante. */
    private int[] stageCounts() {
        // Counts how many counted players finished the current stage out of all counted players.
        int done = 0;
        int total = 0;
        for (PlayerState ps : players.values()) {
            if (!counts(ps)) continue;
            total++;
            if (ps.stageDone(currentStage)) done++;
        }
        return new int[]{done, total};
    }

    /** Débloque l'étape suivante si tout le monde a fini la courante. */
    private boolean checkStageUnlock() {
        // Stages advance only during PLAYING and never past the last one.
        if (phase != GamePhase.PLAYING || currentStage >= totalStages - 1) return false;
        int[] c = stageCounts();
        // With nobody counted the stage never unlocks.
        if (c[1] == 0 || c[0] < c[1]) return false;
        // Advances one stage per call, even if the next stage is also already finished.
        currentStage++;
        Component msg = Component.translatable("message.fentenex.stage_unlocked",
                        currentStage + 1, totalStages)
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD);
        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p != null && ps.role == Role.CREWMATE) {
                send(p, new S2CFxEvent(S2CFxEvent.STAGE_UNLOCK, p.getX(), p.getY(), p.getZ(), true));
            }
        }
        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p == null) continue;
            if (ps.role == Role.CREWMATE) {
                title(p, msg, Component.translatable("message.fentenex.stage_unlocked_sub")
                        .withStyle(ChatFormatting.GRAY), 5, 50, 15);
                sound(p, SoundEvents.PLAYER_LEVELUP, 0.9f);
            } else {
                p.sendSystemMessage(msg);
            }
        }
        syncAll();
        return true;
    }

    private void updateProgress() {
        int[] t = taskTotals();
        // Progress is 0 when no tasks are counted: 7 of 20 tasks gives 0.35.
        progress = t[1] == 0 ? 0 : (float) t[0] / t[1];
        taskBar.setProgress(progress);
        taskBar.setName(Component.translatable("hud.fentenex.tasks_progress", t[0], t[1]));
    }

    // ========================================================================
    // RÉUNIONS ET VOTES
    // ========================================================================

    public void tryEmergency(ServerPlayer p) {
        // Checks run in order: playing, alive participant, no crisis, button cooldown, meetings
        // left; only a success uses a meeting.
        if (phase != GamePhase.PLAYING) {
            p.displayClientMessage(Component.translatable("error.fentenex.no_game")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        PlayerState ps = players.get(p.getUUID());
        if (ps == null || !ps.alive) {
            p.displayClientMessage(Component.translatable("error.fentenex.not_alive")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        if (crisis != null) {
            p.displayClientMessage(Component.translatable("error.fentenex.button_during_crisis")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        // Remaining button time is shown in seconds rounded up.
        if (tickCount < buttonReadyTick) {
            p.displayClientMessage(Component.translatable("error.fentenex.button_cooldown",
                            (buttonReadyTick - tickCount + 19) / 20).withStyle(ChatFormatting.YELLOW), true);
            return;
        }
        if (ps.emergencyLeft <= 0) {
            p.displayClientMessage(Component.translatable("error.fentenex.no_meetings_left")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        ps.emergencyLeft--;
        startMeeting(Component.translatable("meeting.fentenex.emergency", ps.name), true);
    }

    /** Force une réunion (commande admin). */
    public boolean forceMeeting() {
        // A forced meeting skips the button cooldown, crisis and meetings-left checks.
        if (phase != GamePhase.PLAYING) return false;
        startMeeting(Component.translatable("meeting.fentenex.forced"), true);
        return true;
    }

    private void startMeeting(Component reason, boolean emergency) {
        // The phase changes first; bodies, sabotages and any crisis are cleared, so a timed crisis
        // cannot run out during a meeting.
        phase = GamePhase.DISCUSSION;
        phaseTimer = settings().ticks(GameSettings.Key.DISCUSSION_TIME);
        meetingReason = reason.getString();
        clearBodies();
        clearSabotages();
        cancelCrisis();

        List<ServerPlayer> alive = new ArrayList<>();
        List<ServerPlayer> ghosts = new ArrayList<>();
        for (PlayerState ps : players.values()) {
            // Every participant's vote is reset, dead ones included.
            ps.resetVote();
            ServerPlayer p = online(ps.uuid);
            if (p == null) continue;
            if (ps.alive) alive.add(p);
            else ghosts.add(p);
        }
        FenteNexSavedData d = data();
        // The meeting point is used if set, otherwise the game spawn.
        SpawnPoint center = d.meetingPoint != null ? d.meetingPoint : d.gameSpawn;
        double radius = settings().meetingRadius(alive.size());
        meetingCenter = center;
        // The boundary is the seat radius plus 2, and ghosts stand 2 blocks beyond it: radius 5
        // gives boundary 7 and ghosts at 9.
        meetingBoundary = radius + 2;
        placeInCircle(center, alive, radius);
        placeInCircle(center, ghosts, meetingBoundary + 2);

        Component titleText = Component.translatable(emergency
                        ? "meeting.fentenex.title_emergency" : "meeting.fentenex.title_body")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p == null) continue;
            title(p, titleText, reason.copy().withStyle(ChatFormatting.YELLOW), 5, 60, 20);
            sound(p, SoundEvents.BELL_BLOCK, 0.7f);
        }
        broadcast(reason.copy().withStyle(ChatFormatting.YELLOW));
        if (center != null) {
            ServerLevel lvl = center.level(server);
            if (lvl != null) {
                fx(S2CFxEvent.MEETING, lvl, new Vec3(center.x(), center.y(), center.z()), 64, null);
            }
        }

        syncAll();
        sendMeetingAll();
        // Zero discussion time starts voting at once within this call.
        if (phaseTimer <= 0) startVoting();
    }

    /** Garde les joueurs vivants dans le cercle de réunion. */
    private void tickMeetingCircle() {
        // Nothing is enforced without a meeting centre or when its level is not loaded.
        if (meetingCenter == null) return;
        ServerLevel level = meetingCenter.level(server);
        if (level == null) return;
        double cx = meetingCenter.x();
        double cy = meetingCenter.y();
        double cz = meetingCenter.z();

        // marque la limite sur le sol
        if (tickCount % 5 == 0) {
            DustParticleOptions dust = new DustParticleOptions(new Vector3f(1f, 0.75f, 0.1f), 1.2f);
            // The ring uses 8 particles per block of radius, at least 24: boundary 7 gives 56.
            int points = (int) Math.max(24, meetingBoundary * 8);
            for (int i = 0; i < points; i++) {
                double a = 2 * Math.PI * i / points;
                level.sendParticles(dust, cx + Math.cos(a) * meetingBoundary, cy + 0.2,
                        cz + Math.sin(a) * meetingBoundary, 1, 0, 0.05, 0, 0);
            }
        }
        for (PlayerState ps : players.values()) {
            if (!ps.alive) continue;
            ServerPlayer p = online(ps.uuid);
            // Only living players in the meeting's level are held; other dimensions are left
            // alone.
            if (p == null || p.serverLevel() != level) continue;
            double dx = p.getX() - cx;
            double dz = p.getZ() - cz;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > meetingBoundary) {
                // A player beyond the boundary is pulled back along the same bearing to half a
                // block inside: boundary 7, offset (6, 8), distance 10 gives k 0.65 and a new
                // offset (3.9, 5.2).
                double k = (meetingBoundary - 0.5) / dist;
                p.teleportTo(level, cx + dx * k, cy, cz + dz * k, p.getYRot(), p.getXRot());
                p.setDeltaMovement(Vec3.ZERO);
                p.displayClientMessage(Component.translatable("message.fentenex.meeting_boundary")
                        .withStyle(ChatFormatting.YELLOW), true);
            }
        }
    }

    private void startVoting() {
        phase = GamePhase.VOTING;
        // Voting gets its own timer, and clients get a sync and a meeting packet showing the new
        // state.
        phaseTimer = settings().ticks(GameSettings.Key.VOTING_TIME);
        broadcast(Component.translatable("message.fentenex.vote_start").withStyle(ChatFormatting.GOLD));
        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p != null) sound(p, SoundEvents.NOTE_BLOCK_PLING.value(), 1.5f);
        }
        syncAll();
        sendMeetingAll();
    }

    public void vote(ServerPlayer p, boolean skip, UUID target) {
        if (phase != GamePhase.VOTING) return;
        PlayerState ps = players.get(p.getUUID());
        // One vote per living participant; a named target must be a living participant, and on a
        // skip the target is ignored.
        if (ps == null || !ps.alive || ps.voted) return;
        if (!skip) {
            PlayerState ts = players.get(target);
            if (ts == null || !ts.alive) return;
        }
        ps.voted = true;
        ps.votedSkip = skip;
        ps.voteTarget = skip ? null : target;
        broadcast(Component.translatable("message.fentenex.voted", ps.name)
                .withStyle(ChatFormatting.GRAY));
        sendMeetingAll();
        // When every living, connected participant has voted the tally runs at once instead of
        // waiting for the timer.
        if (allVoted()) tally();
    }

    private boolean allVoted() {
        // Dead and disconnected participants never hold up the vote; with none left, this returns
        // true.
        for (PlayerState ps : players.values()) {
            if (ps.alive && ps.connected && !ps.voted) return false;
        }
        return true;
    }

    private void tally() {
        Map<UUID, Integer> counts = new HashMap<>();
        int skips = 0;
        // Skip votes add to skips, and players who did not vote count for nobody.
        for (PlayerState ps : players.values()) {
            if (!ps.alive || !ps.voted) continue;
            if (ps.votedSkip || ps.voteTarget == null) skips++;
            else counts.merge(ps.voteTarget, 1, Integer::sum);
        }
        UUID best = null;
        int bestVotes = 0;
        boolean tie = false;
        // A tie is set when a count equals the best and cleared when a higher one appears, so the
        // result does not depend on map order: 2, 2, 3 gives a clear winner and 3, 3, 1 a tie.
        for (Map.Entry<UUID, Integer> e : counts.entrySet()) {
            if (e.getValue() > bestVotes) {
                best = e.getKey();
                bestVotes = e.getValue();
                tie = false;
            } else if (e.getValue() == bestVotes) {
                tie = true;
            }
        }

        broadcast(Component.translatable("message.fentenex.vote_results_header")
                .withStyle(ChatFormatting.GOLD));
        for (Map.Entry<UUID, Integer> e : counts.entrySet()) {
            PlayerState ts = players.get(e.getKey());
            if (ts != null) {
                broadcast(Component.literal("  " + ts.name + ": " + e.getValue())
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        if (skips > 0) {
            broadcast(Component.translatable("message.fentenex.vote_skips", skips)
                    .withStyle(ChatFormatting.GRAY));
        }

        Component result;
        // Ejection needs a single top count strictly above the skips: 3 votes against 3 skips
        // ejects no one.
        if (best == null || bestVotes <= skips || tie) {
            result = Component.translatable(tie ? "message.fentenex.no_eject_tie" : "message.fentenex.no_eject_skip")
                    .withStyle(ChatFormatting.GRAY);
        } else {
            result = eject(best);
        }
        broadcast(result);
        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p != null) title(p, result, Component.empty(), 5, 70, 20);
        }
        sendAll(S2CMeeting.closed());

        // An ejection may end the game, in which case play does not resume.
        if (checkWin()) return;

        // retour en jeu
        phase = GamePhase.PLAYING;
        // After a meeting the button cooldown restarts from now and every impostor's kill cooldown
        // is reset to full.
        buttonReadyTick = tickCount + settings().ticks(GameSettings.Key.BUTTON_COOLDOWN);
        int killCd = settings().cooldownTicks(GameSettings.Key.KILL_COOLDOWN);
        for (PlayerState ps : players.values()) {
            ps.anchor = null;
            ps.resetVote();
            if (ps.isImpostor()) ps.killCooldown = killCd;
        }
        // An ejected crewmate may have been the last one holding the stage back.
        checkStageUnlock();
        syncAll();
    }

    private Component eject(UUID id) {
        // The ejected player becomes a ghost if online; with confirm ejects on, the role and the
        // number of living impostors are revealed.
        PlayerState es = players.get(id);
        if (es == null) return Component.empty();
        es.alive = false;
        ServerPlayer p = online(id);
        if (p != null) {
            fx(S2CFxEvent.EJECT, p.serverLevel(), p.position(), 64, p);
            makeGhost(p);
            sound(p, SoundEvents.ENDERMAN_TELEPORT, 0.5f);
        }
        updateProgress();
        Component msg;
        if (settings().flag(GameSettings.Key.CONFIRM_EJECTS)) {
            msg = Component.translatable("message.fentenex.ejected_role", es.name, es.role.displayName())
                    .withStyle(ChatFormatting.YELLOW);
            long left = players.values().stream().filter(s -> s.isImpostor() && s.alive).count();
            broadcast(Component.translatable("message.fentenex.impostors_left", left)
                    .withStyle(ChatFormatting.GRAY));
        } else {
            msg = Component.translatable("message.fentenex.ejected", es.name)
                    .withStyle(ChatFormatting.YELLOW);
        }
        return msg;
    }

    private void sendMeetingAll() {
        // The meeting state follows the phase; the candidate list includes dead players with their
        // alive flag, and canVote is worked out per recipient.
        int state = phase == GamePhase.VOTING ? S2CMeeting.VOTING
                : phase == GamePhase.DISCUSSION ? S2CMeeting.DISCUSSION : S2CMeeting.CLOSED;
        List<S2CMeeting.Candidate> candidates = new ArrayList<>();
        for (PlayerState ps : players.values()) {
            candidates.add(new S2CMeeting.Candidate(ps.uuid, ps.name, ps.alive, ps.voted));
        }
        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p == null) continue;
            boolean canVote = ps.alive && !ps.voted && phase == GamePhase.VOTING;
            send(p, new S2CMeeting(state, phaseTimer, candidates, canVote, meetingReason));
        }
    }

    // ========================================================================
    // VICTOIRE
    // ========================================================================

    private boolean checkWin() {
        // Checks run in order: no living impostors is a crew win; no living crew, or impostors at
        // least equal to crew after a death, is an impostor win; all counted tasks done is a crew
        // win.
        if (!phase.isActive()) return false;
        long aliveImp = players.values().stream().filter(s -> s.isImpostor() && s.alive).count();
        long aliveCrew = players.values().stream().filter(s -> s.role == Role.CREWMATE && s.alive).count();
        // Someone has died when fewer players are alive than there are participants; at 1 impostor
        // and 1 crewmate with no deaths, the game goes on.
        boolean someoneDied = aliveImp + aliveCrew < players.size();

        // l'équipage gagne s'il n'a plus d'ennemi
        if (aliveImp == 0) {
            endGame(Role.CREWMATE, "win.fentenex.impostors_ejected");
            return true;
        }
        // les imposteurs gagnent s'il ne reste plus d'équipage, ou s'ils sont
        // à égalité ou en surnombre après au moins une mort
        if (aliveCrew == 0 || (aliveImp >= aliveCrew && someoneDied)) {
            endGame(Role.IMPOSTOR, "win.fentenex.outnumbered");
            return true;
        }
        // équipage gagne aussi s'il a tout accompli
        int[] t = taskTotals();
        if (t[1] > 0 && t[0] >= t[1]) {
            endGame(Role.CREWMATE, "win.fentenex.tasks");
            return true;
        }
        return false;
    }

    private void endGame(Role winner, String reasonKey) {
        phase = GamePhase.ENDING;
        phaseTimer = 160; // 8 s avant le retour au lobby
        // Sabotages, bodies and any crisis are cleared, and every meeting screen is closed before
        // the results are shown.
        clearSabotages();
        clearBodies();
        cancelCrisis();
        sendAll(S2CMeeting.closed());

        Component titleText = winner == Role.CREWMATE
                ? Component.translatable("win.fentenex.crewmates").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
                : Component.translatable("win.fentenex.impostors").withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
        Component reason = Component.translatable(reasonKey).withStyle(ChatFormatting.GRAY);
        List<String> impostorNames = new ArrayList<>();
        // Impostor names are collected to reveal them to the whole server.
        for (PlayerState ps : players.values()) if (ps.isImpostor()) impostorNames.add(ps.name);

        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p == null) continue;
            title(p, titleText, reason, 10, 120, 20);
            send(p, new S2CFxEvent(S2CFxEvent.WIN, p.getX(), p.getY(), p.getZ(), true));
            // Winners hear a level-up and losers a wither sound.
            boolean won = ps.role == winner;
            sound(p, won ? SoundEvents.PLAYER_LEVELUP : SoundEvents.WITHER_DEATH, won ? 1.0f : 1.2f);
        }
        broadcast(titleText);
        broadcast(reason);
        broadcast(Component.translatable("win.fentenex.impostors_were", String.join(", ", impostorNames))
                .withStyle(ChatFormatting.RED));
        // In ENDING every participant's sync includes the impostor list.
        syncAll();
    }

    // ========================================================================
    // SYNCHRONISATION / UTILITAIRES
    // ========================================================================

    public void syncAll() {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            sync(p);
        }
    }

    /**
     * Only online crewmates are resynced, used when stage counts change.
     */
    private void syncCrewmates() {
        for (PlayerState ps : players.values()) {
            if (ps.role != Role.CREWMATE) continue;
            ServerPlayer p = online(ps.uuid);
            if (p != null) sync(p);
        }
    }

    public void sync(ServerPlayer p) {
        PlayerState ps = players.get(p.getUUID());
        // The alive count covers every participant, sent to everyone.
        int aliveCount = (int) players.values().stream().filter(s -> s.alive).count();
        // difficulté réelle (avec rampe)
        int difficulty = effectiveDifficulty();
        // Non-participants and anyone in the lobby get a packet with role NONE, no tasks and
        // zeroed cooldowns.
        if (ps == null || phase == GamePhase.LOBBY) {
            send(p, new S2CGameSync(phase.ordinal(), Role.NONE.ordinal(), true, List.of(), List.of(),
                    progress, 0, 0, 0, 0, 0, aliveCount, players.size(), 0, 1, 0, 0,
                    difficulty, false, "", BlockPos.ZERO));
            return;
        }
        List<UUID> impostors = new ArrayList<>();
        // The impostor list is sent only to impostors, or to everyone once the game is ending.
        if (ps.isImpostor() || phase == GamePhase.ENDING) {
            for (PlayerState other : players.values()) {
                if (other.isImpostor()) impostors.add(other.uuid);
            }
        }
        List<S2CGameSync.TaskEntry> tasks = new ArrayList<>();
        FenteNexSavedData d = data();
        for (PlayerState.Task t : ps.tasks) {
            TaskStation st = d.station(t.stationId);
            // Tasks whose station no longer exists are left out of the packet.
            if (st == null) continue;
            tasks.add(new S2CGameSync.TaskEntry(st.id(), st.dimension().location().toString(),
                    st.pos(), st.type().ordinal(), t.done, t.stage));
        }
        int[] c = stageCounts();
        TaskStation button = d.emergencyButton;
        // Button time left is clamped at 0; with no emergency button the packet has an empty
        // dimension and BlockPos.ZERO.
        send(p, new S2CGameSync(phase.ordinal(), ps.role.ordinal(), ps.alive, impostors, tasks,
                progress, ps.killCooldown, ps.sabotageCooldown, ps.crisisCooldown, ps.emergencyLeft,
                Math.max(0, buttonReadyTick - tickCount), aliveCount, players.size(),
                currentStage, totalStages, c[0], c[1], difficulty,
                button != null,
                button == null ? "" : button.dimension().location().toString(),
                button == null ? BlockPos.ZERO : button.pos()));
    }

    /** Place les joueurs en cercle autour d'un point. */
    private void placeInCircle(@Nullable SpawnPoint center, List<ServerPlayer> list, double radius) {
        // Players are spaced at equal angles on the circle and turned to face the centre: with 4
        // players, the one at angle π/2 sits at offset (0, r) with yaw 180.
        if (center == null || list.isEmpty()) return;
        int n = list.size();
        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n;
            double ox = Math.cos(angle) * radius;
            double oz = Math.sin(angle) * radius;
            float yaw = (float) Math.toDegrees(Math.atan2(ox, -oz));
            center.teleport(list.get(i), ox, oz, yaw);
            list.get(i).setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * The team is created on first use with hidden name tags, no collision, visible invisible
     * teammates and gray colour.
     */
    private PlayerTeam ghostTeam() {
        ServerScoreboard sb = server.getScoreboard();
        PlayerTeam team = sb.getPlayerTeam(TEAM_GHOST);
        if (team == null) {
            team = sb.addPlayerTeam(TEAM_GHOST);
            team.setNameTagVisibility(Team.Visibility.NEVER);
            team.setCollisionRule(Team.CollisionRule.NEVER);
            team.setSeeFriendlyInvisibles(true);
            team.setColor(ChatFormatting.GRAY);
            team.setDisplayName(Component.translatable("team.fentenex.ghost"));
        }
        return team;
    }

    /** Le joueur est-il (encore) dans l'équipe fantôme ? */
    private boolean isInGhostTeam(ServerPlayer p) {
        PlayerTeam current = server.getScoreboard().getPlayersTeam(p.getScoreboardName());
        return current != null && TEAM_GHOST.equals(current.getName());
    }

    private void joinGhostTeam(ServerPlayer p) {
        // Adding to the ghost team moves the player out of any other team.
        server.getScoreboard().addPlayerToTeam(p.getScoreboardName(), ghostTeam());
    }

    /** Ne quitte l'équipe fantôme que si le joueur y est. */
    private void leaveGhostTeam(ServerPlayer p) {
        // Removal runs only when the player is actually in the ghost team.
        if (isInGhostTeam(p)) {
            server.getScoreboard().removePlayerFromTeam(p.getScoreboardName(), ghostTeam());
        }
    }

    @Nullable
    private ServerPlayer online(UUID uuid) {
        // Returns null for offline players; callers skip those.
        return server.getPlayerList().getPlayer(uuid);
    }

    private void send(ServerPlayer p, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(p, payload);
    }

    /**
     * Sends only to online participants, unlike sendDeathsAll and sendCrisisAll, which go to every
     * player.
     */
    private void sendAll(CustomPacketPayload payload) {
        for (PlayerState ps : players.values()) {
            ServerPlayer p = online(ps.uuid);
            if (p != null) send(p, payload);
        }
    }

    private void fx(int kind, ServerLevel level, Vec3 at, double radius, @Nullable ServerPlayer self) {
        // FX goes to players in the given level within the radius, compared squared; the player
        // passed as self gets a copy flagged as their own.
        S2CFxEvent base = new S2CFxEvent(kind, at.x, at.y, at.z, false);
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(at) > radius * radius) continue;
            send(p, p == self ? base.withSelf(true) : base);
        }
    }

    private void fxAll(int kind, ServerPlayer at) {
        fx(kind, at.serverLevel(), at.position(), 64, at);
    }

    private void broadcast(Component message) {
        // System messages go to every online player, not only participants.
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    private static void title(ServerPlayer p, Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
        // Timings are in ticks; the subtitle is sent before the title text so it is in place when
        // the title appears.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
        p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        p.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    private static void sound(ServerPlayer p, SoundEvent sound, float pitch) {
        // The sound plays only for this player, at full volume on the master channel.
        p.playNotifySound(sound, SoundSource.MASTER, 1f, pitch);
    }

    /** Résumé pour /fentenex status. */
    public Component statusReport() {
        // Lists the phase, participant count, difficulty and configured points; during an active
        // phase it also shows the stage and each participant's role, life and tasks.
        MutableComponent c = Component.translatable("message.fentenex.status",
                phase.name(), players.size()).withStyle(ChatFormatting.GOLD);
        FenteNexSavedData d = data();
        c.append("\n").append(Component.literal("Difficulte: " + GameSettings.difficultyId(
                settings().difficulty())).withStyle(ChatFormatting.GRAY));
        c.append("\n").append(Component.literal("Lobby: " + (d.lobby == null ? "-" : d.lobby.describe()))
                .withStyle(ChatFormatting.GRAY));
        c.append("\n").append(Component.literal("Spawn: " + (d.gameSpawn == null ? "-" : d.gameSpawn.describe()))
                .withStyle(ChatFormatting.GRAY));
        c.append("\n").append(Component.literal("Meeting: " + (d.meetingPoint == null ? "-" : d.meetingPoint.describe()))
                .withStyle(ChatFormatting.GRAY));
        c.append("\n").append(Component.literal("Button: " + (d.emergencyButton == null
                ? "-" : d.emergencyButton.pos().toShortString())).withStyle(ChatFormatting.GRAY));
        c.append("\n").append(Component.literal("Stations: " + d.stations().size())
                .withStyle(ChatFormatting.GRAY));
        if (phase.isActive()) {
            c.append("\n").append(Component.literal("Etape: " + (currentStage + 1) + "/" + totalStages)
                    .withStyle(ChatFormatting.GRAY));
            for (PlayerState ps : players.values()) {
                c.append("\n").append(Component.literal("  " + ps.name + " - " + ps.role.name()
                                + (ps.alive ? "" : " (mort)") + " " + ps.doneTasks() + "/" + ps.tasks.size())
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        return c;
    }
}
