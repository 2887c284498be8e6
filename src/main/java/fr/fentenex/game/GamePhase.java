package fr.fentenex.game;

public enum GamePhase {
    /** attente dans le lobby */
    LOBBY,
    /** démarrage de la partie */
    STARTING,
    /** partie en cours */
    PLAYING,
    /** discussion de réunion */
    DISCUSSION,
    /** vote */
    VOTING,
    /** fin de partie */
    ENDING;

    public static GamePhase byOrdinal(int i) {
        GamePhase[] v = values();
        // Out-of-range ordinals fall back to LOBBY.
        return i >= 0 && i < v.length ? v[i] : LOBBY;
    }

    public boolean isMeeting() {
        return this == DISCUSSION || this == VOTING;
    }

    public boolean isActive() {
        // STARTING and ENDING are not active; only play and meetings count.
        return this == PLAYING || isMeeting();
    }
}
