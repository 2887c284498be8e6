/*
 * Integer codes for visual effects sent to the client, with CLEAR at 0 and six distinct effect
 * codes from 1 to 6.
 */
package fr.fentenex.game;

/** Identifiants des effets visuels envoyés au client. */
public final class ClientEffect {

    private ClientEffect() {}

    public static final int CLEAR = 0;
    public static final int INVERT = 1;
    public static final int ENGINE = 2;
    public static final int FREEZE = 3;
    public static final int FLIP = 4;
    public static final int BLIND = 5;
    public static final int SLOW = 6;
}
