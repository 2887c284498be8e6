/*
 * Keeps the client's copy of a game in static fields. Server packets overwrite it through apply,
 * applyMeeting, applyCrisis and applyEffect, and the event hooks and screens read it. Between
 * packets, tick() counts every timer down by one per client tick, stopping at zero, so displays
 * keep moving until the next sync replaces them. The query methods at the end combine role, phase,
 * life and timers into the conditions the rest of the client checks, and reset restores the lobby
 * defaults.
 */
package fr.fentenex.client;

import fr.fentenex.game.ClientEffect;
import fr.fentenex.game.CrisisType;
import fr.fentenex.game.GamePhase;
import fr.fentenex.game.GameSettings;
import fr.fentenex.game.Role;
import fr.fentenex.game.TaskType;
import fr.fentenex.network.payload.S2CCrisis;
import fr.fentenex.network.payload.S2CDeathMarkers;
import fr.fentenex.network.payload.S2CGameSync;
import fr.fentenex.network.payload.S2CMeeting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * État partiel d'une partie, reconstruit à partir des paquets serveur,
 * consommé par le HUD, les écrans et les effets visuels.
 */
public final class ClientGameState {

    private ClientGameState() {}

    /**
     * stage is compared with currentStage to decide which tasks are open; dimension is a
     * resource-location string.
     */
    public record ClientTask(int id, String dimension, BlockPos pos, TaskType type, boolean done, int stage) {}

    public static GamePhase phase = GamePhase.LOBBY;
    public static Role role = Role.NONE;
    public static boolean alive = true;
    /**
     * Replaced wholesale by each sync; it may be empty.
     */
    public static final Set<UUID> impostors = new HashSet<>();

    public static final List<ClientTask> tasks = new ArrayList<>();
    public static float progress;
    public static int killCooldown;
    public static int sabotageCooldown;
    public static int crisisCooldown;
    public static int emergencyLeft;
    public static int buttonCooldown;

    public static int aliveCount;
    public static int playerCount;
    public static int currentStage;
    /**
     * Kept at 1 or more by both apply and reset.
     */
    public static int totalStages = 1;
    public static int stageDonePlayers;
    public static int stageTotalPlayers;

    /** Niveau de difficulté envoyé par le serveur (1 par défaut). */
    public static int difficulty = GameSettings.NORMAL;

    /**
     * Null when the last sync reported no emergency button.
     */
    public static @Nullable BlockPos buttonPos;
    public static String buttonDimension = "";

    // Effets de sabotage
    public static int invertTicks;
    public static int engineTicks;
    public static int freezeTicks;
    public static int flipTicks;
    public static int blindTicks;
    public static int slowTicks;

    /**
     * Non-null while a meeting session is open; returning to null lets the next session reset
     * voted.
     */
    public static @Nullable S2CMeeting meeting;
    public static int meetingTicks;
    public static boolean voted;

    public static @Nullable S2CCrisis crisis;
    public static int crisisTicks;

    public static final List<S2CDeathMarkers.Marker> deaths = new ArrayList<>();

    /**
     * Free-running counter used to pace effects; reset() leaves it alone.
     */
    public static int tick;

    // =========================================================================
    //  APPLICATION DES PAQUETS
    // =========================================================================

    public static void apply(S2CGameSync p) {
        // Each field is replaced from the packet rather than merged.
        phase = GamePhase.byOrdinal(p.phase());
        role = Role.byOrdinal(p.role());
        alive = p.alive();
        impostors.clear();
        impostors.addAll(p.impostors());

        tasks.clear();
        for (S2CGameSync.TaskEntry e : p.tasks()) {
            tasks.add(new ClientTask(e.id(), e.dimension(), e.pos(), TaskType.byOrdinal(e.type()), e.done(), e.stage()));
        }

        progress = p.progress();
        killCooldown = p.killCooldown();
        sabotageCooldown = p.sabotageCooldown();
        crisisCooldown = p.crisisCooldown();
        emergencyLeft = p.emergencyLeft();
        buttonCooldown = p.buttonCooldown();
        aliveCount = p.aliveCount();
        playerCount = p.playerCount();
        currentStage = p.currentStage();
        // Clamped so the stage count stays at least 1 even if the packet sends 0 or less.
        totalStages = Math.max(1, p.totalStages());
        stageDonePlayers = p.stageDonePlayers();
        stageTotalPlayers = p.stageTotalPlayers();
        difficulty = p.difficulty();
        buttonPos = p.hasButton() ? p.buttonPos() : null;
        buttonDimension = p.buttonDimension();

        // Lobby and ending both clear sabotage effects and the crisis, but death markers survive
        // ENDING and are dropped only in LOBBY.
        if (phase == GamePhase.LOBBY || phase == GamePhase.ENDING) {
            clearEffects();
            crisis = null;
        }
        if (phase == GamePhase.LOBBY) {
            deaths.clear();
        }
        // The meeting is dropped whenever the phase is not a meeting phase, even if no closing
        // meeting packet arrived.
        if (!phase.isMeeting()) {
            meeting = null;
        }
    }

    public static void applyMeeting(@Nullable S2CMeeting p) {
        // A null packet and a CLOSED packet both end the session and its countdown.
        if (p == null || p.state() == S2CMeeting.CLOSED) {
            meeting = null;
            meetingTicks = 0;
            return;
        }
        // voted resets only when a session starts, so later updates of the same meeting keep the
        // local vote.
        if (meeting == null) {
            // Nouvelle session de réunion
            voted = false;
        }
        meeting = p;
        meetingTicks = p.ticksLeft();
        // A living player the server says cannot vote during VOTING is treated as having voted
        // already.
        if (p.state() == S2CMeeting.VOTING && alive && !p.canVote()) {
            voted = true;
        }
    }

    public static void applyCrisis(S2CCrisis p) {
        // An inactive packet clears the crisis; an active one replaces it and restarts its
        // countdown from the packet.
        if (!p.active()) {
            crisis = null;
            crisisTicks = 0;
            return;
        }
        crisis = p;
        crisisTicks = p.ticksLeft();
    }

    /**
     * Null when no crisis is active.
     */
    public static @Nullable CrisisType crisisType() {
        return crisis == null ? null : CrisisType.byOrdinal(crisis.crisisType());
    }

    public static void applyEffect(int effect, int ticks) {
        // Each effect's counter is replaced rather than extended, so a tick count of 0 ends that
        // effect; an unknown effect id clears all six.
        switch (effect) {
            case ClientEffect.INVERT -> invertTicks = ticks;
            case ClientEffect.ENGINE -> engineTicks = ticks;
            case ClientEffect.FREEZE -> freezeTicks = ticks;
            case ClientEffect.FLIP -> flipTicks = ticks;
            case ClientEffect.BLIND -> blindTicks = ticks;
            case ClientEffect.SLOW -> slowTicks = ticks;
            default -> clearEffects();
        }
    }

    public static void clearEffects() {
        invertTicks = 0;
        engineTicks = 0;
        freezeTicks = 0;
        flipTicks = 0;
        blindTicks = 0;
        slowTicks = 0;
    }

    /** Tick local : décrémente tous les compteurs. */
    public static void tick() {
        tick++;
        if (invertTicks > 0) invertTicks--;
        if (engineTicks > 0) engineTicks--;
        if (freezeTicks > 0) freezeTicks--;
        if (flipTicks > 0) flipTicks--;
        if (blindTicks > 0) blindTicks--;
        if (slowTicks > 0) slowTicks--;
        if (killCooldown > 0) killCooldown--;
        if (sabotageCooldown > 0) sabotageCooldown--;
        if (crisisCooldown > 0) crisisCooldown--;
        if (buttonCooldown > 0) buttonCooldown--;
        if (meetingTicks > 0) meetingTicks--;
        if (crisisTicks > 0) crisisTicks--;
    }

    public static void reset() {
        phase = GamePhase.LOBBY;
        role = Role.NONE;
        alive = true;
        impostors.clear();
        tasks.clear();
        progress = 0f;
        killCooldown = sabotageCooldown = crisisCooldown = emergencyLeft = buttonCooldown = 0;
        aliveCount = playerCount = 0;
        currentStage = 0;
        totalStages = 1;
        stageDonePlayers = stageTotalPlayers = 0;
        difficulty = GameSettings.NORMAL;
        buttonPos = null;
        buttonDimension = "";
        meeting = null;
        meetingTicks = 0;
        voted = false;
        crisis = null;
        crisisTicks = 0;
        deaths.clear();
        clearEffects();
    }

    // =========================================================================
    //  REQUÊTES UTILES
    // =========================================================================

    public static boolean isImpostor() {
        return role == Role.IMPOSTOR;
    }

    /**
     * Requires both an assigned role and an active phase.
     */
    public static boolean isParticipant() {
        return role != Role.NONE && phase.isActive();
    }

    public static boolean buttonAvailable() {
        // The button needs PLAYING, a living participant, at least one emergency left, an expired
        // cooldown and no active crisis.
        return phase == GamePhase.PLAYING && isParticipant() && alive
                && emergencyLeft > 0 && buttonCooldown <= 0 && crisis == null;
    }

    public static boolean isFrozen() {
        return alive && isParticipant() && freezeTicks > 0;
    }

    /**
     * Counts finished tasks across every stage, not only the current one.
     */
    public static int doneTasks() {
        int n = 0;
        for (ClientTask t : tasks) {
            if (t.done()) {
                n++;
            }
        }
        return n;
    }

    /**
     * True when no unfinished task sits at or below the current stage, including when the task
     * list is empty.
     */
    public static boolean ownStageDone() {
        for (ClientTask t : tasks) {
            if (t.stage() <= currentStage && !t.done()) {
                return false;
            }
        }
        return true;
    }
}
