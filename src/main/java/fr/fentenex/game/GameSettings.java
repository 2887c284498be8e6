/*
 * Holds a game's configurable values as one integer per Key, each kept within that key's bounds,
 * and converts them into tick counts scaled by the chosen difficulty. Seconds become ticks at 20
 * per second; cooldowns and sabotage durations are then multiplied by a difficulty factor and
 * floored at one second. Settings are saved as an NBT compound keyed by each key's lowercase id,
 * plus a version number that load uses to reset chosen keys on older saves.
 */
package fr.fentenex.game;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/** Réglages d’une partie. */
public class GameSettings {

	/**
	 * Each constant holds a default, inclusive bounds and a description. Its lowercase name, such
	 * as "kill_cooldown", is the NBT key, so renaming a constant orphans saved values.
	 */
	public enum Key {
		IMPOSTORS(1, 1, 10, "Nombre d'imposteurs"),
		TASKS_PER_PLAYER(6, 1, 30, "Missions par joueur"),
		TASK_STAGES(3, 1, 6, "Nombre d'etapes de missions (debloquees quand tout l'equipage a fini l'etape)"),
		IMPOSTOR_FAKE_TASKS(0, 0, 1, "Les imposteurs ont de fausses missions pour se couvrir (0/1)"),
		DIFFICULTY(NORMAL, EASY, HARD, "Difficulte : 0 facile, 1 normal, 2 difficile"),
		STAGE_RAMP(1, 0, 1, "Les dernieres etapes se jouent un cran plus dur (0/1)"),
		FAIL_PENALTIES(1, 0, 1, "Les echecs de mission ont des consequences (0/1)"),
		FAIL_THRESHOLD(3, 1, 10, "Nombre d'echecs sur une console avant un incident grave"),
		KILL_COOLDOWN(50, 1, 600, "Recharge du meurtre (s)"),
		KILL_RANGE(3, 1, 10, "Portee du meurtre (blocs)"),
		SABOTAGE_COOLDOWN(60, 1, 900, "Recharge des sabotages (s)"),
		CRISIS_COOLDOWN(120, 10, 900, "Recharge des crises (reacteur, courant, oxygene) (s)"),
		CRISIS_TIME(45, 15, 300, "Temps pour reparer le reacteur ou l'oxygene (s)"),
		LIGHTS_SWITCHES(5, 3, 8, "Nombre d'interrupteurs du tableau electrique"),
		INVERT_DURATION(20, 1, 120, "Duree controles inverses (s)"),
		ENGINE_DURATION(18, 1, 120, "Duree casse moteur (s)"),
		FREEZE_DURATION(7, 1, 60, "Duree gel (s)"),
		SLOW_DURATION(18, 1, 120, "Duree lourdeur (s)"),
		FLIP_DURATION(15, 1, 120, "Duree ecran retourne (s)"),
		DISCUSSION_TIME(120, 0, 600, "Temps de discussion (s)"),
		VOTING_TIME(45, 5, 600, "Temps de vote (s)"),
		MEETING_RADIUS_MIN(4, 2, 30, "Rayon minimum du cercle de reunion (blocs)"),
		MEETING_SPACING(3, 1, 10, "Espace entre deux joueurs sur le cercle de reunion (blocs)"),
		EMERGENCY_MEETINGS(1, 0, 10, "Reunions d'urgence par joueur"),
		BUTTON_COOLDOWN(60, 0, 600, "Delai avant de pouvoir utiliser le bouton d'urgence, au debut et apres chaque reunion (s)"),
		CONFIRM_EJECTS(1, 0, 1, "Reveler le role des ejectes (0/1)"),
		START_COUNTDOWN(5, 0, 60, "Compte a rebours avant depart (s)"),
		GHOST_TASKS(1, 0, 1, "Les fantomes doivent finir leurs missions (0/1)"),
		MIN_PLAYERS(2, 2, 20, "Joueurs minimum");

		public final int def;
		public final int min;
		public final int max;
		public final String description;

		Key(int def, int min, int max, String description) {
			this.def = def;
			this.min = min;
			this.max = max;
			this.description = description;
		}

		public String id() {
			return name().toLowerCase(Locale.ROOT);
		}

		/**
		 * Case-insensitive match on id; returns null for an unknown id.
		 */
		@Nullable
		public static Key byId(String id) {
			for (Key k : values())
				if (k.id().equalsIgnoreCase(id))
					return k;
			return null;
		}
	}

	/** Version des réglages sauvegardés. */
	private static final int VERSION = 4;

	/** Clés remises à leur valeur par défaut quand la version sauvegardée est
	 *  inférieure à 2. */
	private static final List<Key> VERSION_2_RESET = List.of(Key.INVERT_DURATION, Key.ENGINE_DURATION,
			Key.FREEZE_DURATION, Key.SLOW_DURATION, Key.FLIP_DURATION, Key.DISCUSSION_TIME, Key.VOTING_TIME);

	public static final int EASY = 0;
	public static final int NORMAL = 1;
	public static final int HARD = 2;

	/**
	 * The constructor fills this with every key's default, and after that it changes only through
	 * set, so every stored value stays within its key's range.
	 */
	private final Map<Key, Integer> values = new EnumMap<>(Key.class);

	public GameSettings() {
		for (Key k : Key.values())
			values.put(k, k.def);
	}

	public int get(Key key) {
		return values.getOrDefault(key, key.def);
	}

	public boolean flag(Key key) {
		return get(key) != 0;
	}

	public int set(Key key, int value) {
		// Out-of-range input is clamped, not rejected: set(KILL_RANGE, 50) stores and returns 10.
		int v = Math.max(key.min, Math.min(key.max, value));
		values.put(key, v);
		return v;
	}

	public int ticks(Key key) {
		// Example: KILL_COOLDOWN at 50 s gives 1000 ticks.
		return get(key) * 20;
	}

	/** Difficulté : 0 facile, 1 normal, 2 difficile. */
	public int difficulty() {
		return get(Key.DIFFICULTY);
	}

	/** Difficulté : multiplie les recharges (plus c'est difficile, plus elles sont courtes). */
	public float cooldownFactor() {
		return switch (difficulty()) {
			case EASY -> 1.4f;
			case HARD -> 0.7f;
			default -> 1.0f;
		};
	}

	/** Difficulté : multiplie la durée des déficiences (plus court en facile, plus long en difficile). */
	public float sabotageDurationFactor() {
		return switch (difficulty()) {
			case EASY -> 0.7f;
			case HARD -> 1.3f;
			default -> 1.0f;
		};
	}

	/** Durée d'un sabotage en ticks, ajustée par la difficulté (min 1 s). */
	public int sabotageTicks(Key durationKey) {
		// FREEZE_DURATION at 7 s is 140 ticks, and on easy this becomes round(140 × 0.7) = 98.
		return Math.max(20, Math.round(ticks(durationKey) * sabotageDurationFactor()));
	}

	/**
	 * KILL_COOLDOWN at 50 s gives 700 ticks on hard and 1400 ticks on easy.
	 */
	public int cooldownTicks(Key key) {
		return Math.max(20, Math.round(ticks(key) * cooldownFactor()));
	}

	/** Rayon du cercle de la réunion : assez grand pour que les joueurs ne se chevauchent
	 *  pas, en respectant le rayon minimum configurable. */
	public double meetingRadius(int alivePlayers) {
		// The players fill a circumference of players × spacing. With a spacing of 3, 10 players
		// give a radius of about 4.77, while 8 players give about 3.82 and fall back to the
		// minimum of 4.
		double byCount = alivePlayers * get(Key.MEETING_SPACING) / (2 * Math.PI);
		return Math.max(get(Key.MEETING_RADIUS_MIN), byCount);
	}

	public static String difficultyId(int difficulty) {
		return switch (difficulty) {
			case EASY -> "easy";
			case HARD -> "hard";
			default -> "normal";
		};
	}

	/**
	 * Accepts English or French names in any case. Anything else returns -1, which set would clamp
	 * to EASY.
	 */
	public static int difficultyById(String id) {
		return switch (id.toLowerCase(Locale.ROOT)) {
			case "easy", "facile" -> EASY;
			case "hard", "difficile" -> HARD;
			case "normal" -> NORMAL;
			default -> -1;
		};
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putInt("version", VERSION);
		for (var e : values.entrySet())
			tag.putInt(e.getKey().id(), e.getValue());
		return tag;
	}

	public void load(CompoundTag tag) {
		// Values are read through set, so saved numbers out of range are clamped, and keys missing
		// from the tag keep their current values.
		for (Key k : Key.values())
			if (tag.contains(k.id()))
				set(k, tag.getInt(k.id()));
		// A tag without a version reads as 0 and gets every reset below. The resets run after the
		// values are read, so they override saved values; a version 3 save loses only its three
		// cooldowns.
		int version = tag.getInt("version");
		if (version < 2)
			for (Key k : VERSION_2_RESET)
				set(k, k.def);
		if (version < 3)
			set(Key.VOTING_TIME, Key.VOTING_TIME.def);
		if (version < 4) {
			set(Key.KILL_COOLDOWN, Key.KILL_COOLDOWN.def);
			set(Key.SABOTAGE_COOLDOWN, Key.SABOTAGE_COOLDOWN.def);
			set(Key.CRISIS_COOLDOWN, Key.CRISIS_COOLDOWN.def);
		}
	}
}
