/*
 * Lists the mini-game kinds a task station can offer. Each has a lowercase id that forms its
 * translation key and icon path, and there are lookups by ordinal or id, random picking and
 * cycling.
 */
package fr.fentenex.game;

import fr.fentenex.FenteNex;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/** Types de mini-jeux proposés par les stations de missions. */
public enum TaskType {
	WIRES,
	SIMON,
	CODE,
	DOWNLOAD,
	CALIBRATE,
	SORT,
	ASTEROIDS,
	SWIPE,
	FUEL,
	MANIFOLDS,
	SWITCHES,
	SCAN,
	PATH;

	private final ResourceLocation icon;

	TaskType() {
		// The icon location is built once per constant, so FUEL gets "textures/gui/task/fuel.png".
		this.icon = FenteNex.id("textures/gui/task/" + name().toLowerCase(Locale.ROOT) + ".png");
	}

	public String id() {
		return name().toLowerCase(Locale.ROOT);
	}

	public Component displayName() {
		return Component.translatable("task.fentenex." + id());
	}

	/** Icône du type. */
	public ResourceLocation icon() {
		return icon;
	}

	/** Durée du balayage en secondes selon la difficulté. */
	public static int scanSeconds(int difficulty) {
		// Any difficulty other than EASY or HARD gets the normal 8 seconds.
		return switch (difficulty) {
			case GameSettings.EASY -> 5;
			case GameSettings.HARD -> 15;
			default -> 8;
		};
	}

	public static TaskType random(RandomSource random) {
		return values()[random.nextInt(values().length)];
	}

	public static TaskType byOrdinal(int i) {
		TaskType[] v = values();
		// An ordinal out of range falls back to WIRES.
		return i >= 0 && i < v.length ? v[i] : WIRES;
	}

	@Nullable
	public static TaskType byId(String id) {
		for (TaskType t : values())
			if (t.id().equalsIgnoreCase(id))
				return t;
		return null;
	}

	public TaskType next() {
		// Cycling wraps around, so PATH.next() is WIRES.
		return values()[(ordinal() + 1) % values().length];
	}
}
