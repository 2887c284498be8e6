package fr.fentenex.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** État d’un joueur dans la partie courante. */
public class PlayerState {

	public static class Task {
		public final int stationId;
		public final int stage;
		public boolean done;

		public Task(int stationId, int stage) {
			this.stationId = stationId;
			this.stage = stage;
		}
	}

	public final UUID uuid;
	public final String name;
	public Role role = Role.NONE;
	public boolean alive = true;
	public boolean connected = true;

	public final List<Task> tasks = new ArrayList<>();

	public int killCooldown;
	public int sabotageCooldown;
	public int crisisCooldown;
	public int emergencyLeft;

	/** Mode de jeu précédent du joueur, à restaurer. */
	public GameType previousGameMode = GameType.SURVIVAL;

	// Vote
	public boolean voted;
	public boolean votedSkip;
	@Nullable
	public UUID voteTarget;

	// Réunion
	@Nullable
	public Vec3 anchor;
	public float anchorYaw;
	public int frozenUntil;

	// Échecs de mission : station → nombre d'échecs / fin du verrouillage
	public final Map<Integer, Integer> failCounts = new HashMap<>();
	public final Map<Integer, Integer> lockedUntil = new HashMap<>();

	/** Comptabilise un échec sur une station, renvoie le nombre d'échecs total. */
	public int addFail(int stationId) {
		// Starts at 1 for a new station and adds one per failure.
		return failCounts.merge(stationId, 1, Integer::sum);
	}

	public boolean isLocked(int stationId, int now) {
		Integer until = lockedUntil.get(stationId);
		// Lock ends at the tick it stores: locked only while now is strictly before it.
		return until != null && until > now;
	}

	/** Ordre de complétion (identifiants de station des missions terminées). */
	public final List<Integer> completionOrder = new ArrayList<>();

	/** Remet en attente la dernière mission terminée dont l'étape est déjà ouverte. */
	@Nullable
	public Task undoLastTask(int currentStage) {
		// Walks from newest to oldest, skipping tasks of stages not yet open.
		for (int i = completionOrder.size() - 1; i >= 0; i--) {
			Task t = task(completionOrder.get(i));
			if (t != null && t.done && t.stage <= currentStage) {
				t.done = false;
				// Kept in step with done so a task can be undone only once per completion.
				completionOrder.remove(i);
				return t;
			}
		}
		return null;
	}

	public PlayerState(UUID uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}

	@Nullable
	public Task task(int stationId) {
		for (Task t : tasks)
			if (t.stationId == stationId)
				return t;
		return null;
	}

	public int doneTasks() {
		int n = 0;
		for (Task t : tasks)
			if (t.done)
				n++;
		return n;
	}

	/** Toutes les missions des étapes jusqu’à {@code stage} incluse sont faites. */
	public boolean stageDone(int stage) {
		for (Task t : tasks)
			if (t.stage <= stage && !t.done)
				return false;
		// True also when the player has no tasks at those stages.
		return true;
	}

	public void resetVote() {
		voted = false;
		votedSkip = false;
		voteTarget = null;
	}

	public boolean isImpostor() {
		return role == Role.IMPOSTOR;
	}
}
