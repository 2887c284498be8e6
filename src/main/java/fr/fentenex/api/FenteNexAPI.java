package fr.fentenex.api;

import fr.fentenex.game.GameManager;
import fr.fentenex.game.GamePhase;
import fr.fentenex.game.PlayerState;
import fr.fentenex.game.Role;

import java.util.UUID;

/**
 * Public, read-only facade for third-party mods that want to react to
 * FenteNex game state. All accessors return sensible defaults when no
 * session is running.
 */
public final class FenteNexAPI {

    /**
     * Only static members, so this class is never instantiated.
     */
    private FenteNexAPI() {}

    /**
     * Scoreboard team name applied to eliminated ghosts. Other mods can
     * target this team in their own logic.
     */
    public static final String GHOST_TEAM = "ac_ghost";

    /**
     * Returns LOBBY when GameManager.get() is null, so callers never have to null-check the phase.
     */
    public static GamePhase phase() {
        GameManager gm = GameManager.get();
        return gm == null ? GamePhase.LOBBY : gm.phase();
    }

    public static boolean isGameActive() {
        return phase().isActive();
    }

    public static boolean isMeeting() {
        return phase().isMeeting();
    }

    /**
     * Returns false when no manager exists rather than throwing.
     */
    public static boolean isGhost(UUID player) {
        GameManager gm = GameManager.get();
        return gm != null && gm.isGhost(player);
    }

    /**
     * A player counts as a participant only when the manager holds a PlayerState for them.
     */
    public static boolean isParticipant(UUID player) {
        GameManager gm = GameManager.get();
        return gm != null && gm.state(player) != null;
    }

    /** {@link Role#NONE} if the player is not part of the active session. */
    public static Role role(UUID player) {
        GameManager gm = GameManager.get();
        if (gm == null) return Role.NONE;
        PlayerState s = gm.state(player);
        return s == null ? Role.NONE : s.role;
    }
}
