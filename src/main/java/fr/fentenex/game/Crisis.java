package fr.fentenex.game;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** Crise active d'une partie. */
public class Crisis {

    public final CrisisType type;
    /** stations de la crise (réacteurs à tenir ou salles où taper le code) */
    public final List<CrisisStation> stations;
    /** temps restant en ticks */
    public int ticksLeft;
    /** code aléatoire à 5 chiffres (Oxygen) */
    public final String code;
    /** stations déjà validées (oxygen) */
    public final Set<Integer> doneStations = new HashSet<>();
    /** joueurs qui tiennent chaque station, par id de station (réacteur) */
    public final Map<Integer, Set<UUID>> holders = new HashMap<>();
    /** état des interrupteurs (Lights) ; la crise est réparée quand tous sont allumés */
    public final boolean[] switches;

    /**
     * The code and switches are always generated, whatever the crisis type, so the random sequence
     * does not depend on type.
     */
    public Crisis(CrisisType type, List<CrisisStation> stations, int ticks, int switchCount, Random random) {
        this.type = type;
        this.stations = stations;
        this.ticksLeft = ticks;
        StringBuilder sb = new StringBuilder();
        // Five digits each 0–9; leading zeros are kept, for example "04219".
        for (int i = 0; i < 5; i++) sb.append(random.nextInt(10));
        this.code = sb.toString();
        // At least one switch so the Lights crisis always has something to fix.
        this.switches = new boolean[Math.max(1, switchCount)];
        int off = 0;
        for (int i = 0; i < this.switches.length; i++) {
            this.switches[i] = random.nextBoolean();
            if (!this.switches[i]) off++;
        }
        // au moins deux interrupteurs éteints (ou tous s'il y en a moins)
        while (off < Math.min(2, this.switches.length)) {
            int i = random.nextInt(this.switches.length);
            if (this.switches[i]) { this.switches[i] = false; off++; }
        }
    }

    public int heldCount() {
        int n = 0;
        for (CrisisStation s : stations) {
            Set<UUID> h = holders.get(s.id());
            // A station counts as held only while at least one player is on it.
            if (h != null && !h.isEmpty()) n++;
        }
        return n;
    }

    /**
     * With no stations this is true immediately.
     */
    public boolean allHeld() { return heldCount() >= stations.size(); }

    public boolean allCodesEntered() { return doneStations.size() >= stations.size(); }

    public boolean allSwitchesOn() {
        for (boolean b : switches) if (!b) return false;
        return true;
    }

    /** bitmask des interrupteurs ON */
    public int switchMask() {
        int m = 0;
        // Bit i set means switch i is on; more than 31 switches would overflow the int.
        for (int i = 0; i < switches.length; i++) if (switches[i]) m |= 1 << i;
        return m;
    }

    public boolean isFixed() {
        return switch (type) {
            case REACTOR -> allHeld();
            case LIGHTS -> allSwitchesOn();
            case OXYGEN -> allCodesEntered();
        };
    }
}
