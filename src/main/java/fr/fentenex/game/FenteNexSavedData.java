/*
 * Persists the world's game configuration as one SavedData instance stored under the name
 * "fentenex". It holds optional lobby, spawn, meeting and emergency-button points, the task and
 * crisis station lists, two id counters and the game settings. load and save use the same tag
 * keys, and each mutator calls setDirty so the storage writes the change. Removing task stations
 * also notifies the running GameManager of the removed ids, which crisis-station removal does not
 * do.
 */
package fr.fentenex.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** Persistance monde : points spawn/réunion/bouton, stations de tâche et de crise, réglages de partie. */
public class FenteNexSavedData extends SavedData {

    public static final String NAME = "fentenex";

    /**
     * Fresh worlds use the no-arg constructor and existing ones use load; the null data-fix type
     * means no DataFixer runs on the tag.
     */
    private static final SavedData.Factory<FenteNexSavedData> FACTORY = new SavedData.Factory<>(
            FenteNexSavedData::new, FenteNexSavedData::load, null);

    // points (null = non configuré)
    @Nullable public SpawnPoint lobby;
    @Nullable public SpawnPoint gameSpawn;
    @Nullable public SpawnPoint meetingPoint;
    @Nullable public TaskStation emergencyButton;

    private final List<TaskStation> stations = new ArrayList<>();
    private final List<CrisisStation> crisisStations = new ArrayList<>();
    private int nextStationId = 1;
    private int nextCrisisId = 1;

    public final GameSettings settings = new GameSettings();

    public static FenteNexSavedData get(MinecraftServer server) {
        // Always reads the overworld's storage, so every dimension shares one instance, and the
        // first call creates an empty one.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    public static FenteNexSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        FenteNexSavedData data = new FenteNexSavedData();
        if (tag.contains("lobby")) data.lobby = SpawnPoint.load(tag.getCompound("lobby"));
        if (tag.contains("spawn")) data.gameSpawn = SpawnPoint.load(tag.getCompound("spawn"));
        if (tag.contains("meeting")) data.meetingPoint = SpawnPoint.load(tag.getCompound("meeting"));
        if (tag.contains("button")) data.emergencyButton = TaskStation.load(tag.getCompound("button"));
        // A missing "nextId" key reads as 0, which the check below resets to 1.
        data.nextStationId = tag.getInt("nextId");
        ListTag list = tag.getList("stations", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            data.stations.add(TaskStation.load(list.getCompound(i)));
        }
        if (data.nextStationId <= 0) data.nextStationId = 1;
        for (TaskStation s : data.stations) {
            // Raises the counter past every stored id so new ids never collide; stations 3 and 7
            // with a stored nextId of 5 give 8.
            data.nextStationId = Math.max(data.nextStationId, s.id() + 1);
        }
        ListTag crisis = tag.getList("crisisStations", Tag.TAG_COMPOUND);
        for (int i = 0; i < crisis.size(); i++) {
            data.crisisStations.add(CrisisStation.load(crisis.getCompound(i)));
        }
        // Math.max covers a missing key, and the loop below raises the counter past stored ids in
        // the same way as for task stations.
        data.nextCrisisId = Math.max(1, tag.getInt("nextCrisisId"));
        for (CrisisStation s : data.crisisStations) {
            data.nextCrisisId = Math.max(data.nextCrisisId, s.id() + 1);
        }
        data.settings.load(tag.getCompound("settings"));
        return data;
    }

    // ---- crise ----

    public List<CrisisStation> crisisStations() { return Collections.unmodifiableList(crisisStations); }

    public List<CrisisStation> crisisStations(CrisisType type) {
        // Builds a new filtered list, so callers can change it without touching the stored
        // stations.
        List<CrisisStation> list = new ArrayList<>();
        for (CrisisStation s : crisisStations) if (s.type() == type) list.add(s);
        return list;
    }

    @Nullable
    public CrisisStation crisisStationAt(ResourceKey<Level> dim, BlockPos pos) {
        // A linear scan in which the first station at the position wins if two share one.
        for (CrisisStation s : crisisStations) if (s.isAt(dim, pos)) return s;
        return null;
    }

    @Nullable
    public CrisisStation crisisStation(int id) {
        for (CrisisStation s : crisisStations) if (s.id() == id) return s;
        return null;
    }

    public CrisisStation addCrisisStation(ResourceKey<Level> dim, BlockPos pos, CrisisType type) {
        // The id is taken before the counter increments, and the counter never decreases, so
        // removed ids are not reused.
        CrisisStation station = new CrisisStation(nextCrisisId++, dim, pos, type);
        crisisStations.add(station);
        setDirty();
        return station;
    }

    public boolean removeCrisisStation(ResourceKey<Level> dim, BlockPos pos) {
        // Removes every crisis station at that position and marks the data dirty only when
        // something changed.
        boolean removed = crisisStations.removeIf(s -> s.isAt(dim, pos));
        if (removed) setDirty();
        return removed;
    }

    public void clearCrisisStations() {
        // Marks the data dirty even when the list was already empty.
        crisisStations.clear();
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Unset points are omitted from the tag, so load leaves them null.
        if (lobby != null) tag.put("lobby", lobby.save());
        if (gameSpawn != null) tag.put("spawn", gameSpawn.save());
        if (meetingPoint != null) tag.put("meeting", meetingPoint.save());
        if (emergencyButton != null) tag.put("button", emergencyButton.save());
        tag.putInt("nextId", nextStationId);
        ListTag list = new ListTag();
        for (TaskStation s : stations) list.add(s.save());
        tag.put("stations", list);
        ListTag crisis = new ListTag();
        for (CrisisStation s : crisisStations) crisis.add(s.save());
        tag.put("crisisStations", crisis);
        tag.putInt("nextCrisisId", nextCrisisId);
        tag.put("settings", settings.save());
        return tag;
    }

    // ---- stations ----

    public List<TaskStation> stations() { return Collections.unmodifiableList(stations); }

    @Nullable
    public TaskStation stationAt(ResourceKey<Level> dim, BlockPos pos) {
        for (TaskStation s : stations) {
            if (s.isAt(dim, pos)) return s;
        }
        return null;
    }

    @Nullable
    public TaskStation station(int id) {
        for (TaskStation s : stations) {
            if (s.id() == id) return s;
        }
        return null;
    }

    public TaskStation addStation(ResourceKey<Level> dim, BlockPos pos, TaskType type) {
        TaskStation station = new TaskStation(nextStationId++, dim, pos, type);
        stations.add(station);
        setDirty();
        return station;
    }

    @Nullable
    public TaskStation removeStation(ResourceKey<Level> dim, BlockPos pos) {
        TaskStation found = stationAt(dim, pos);
        if (found == null) return null;
        stations.remove(found);
        setDirty();
        GameManager gm = GameManager.get();
        // Tells the running game which station disappeared, after the list has already changed.
        if (gm != null) gm.onStationsRemoved(List.of(found.id()));
        return found;
    }

    public int clearStations() {
        List<Integer> ids = new ArrayList<>();
        for (TaskStation s : stations) ids.add(s.id());
        stations.clear();
        setDirty();
        GameManager gm = GameManager.get();
        // The notification is skipped when no stations existed, but the data is still marked
        // dirty; the returned count is the number removed.
        if (gm != null && !ids.isEmpty()) gm.onStationsRemoved(ids);
        return ids.size();
    }

    /** Remplace la station de même id par une version mise à jour. */
    public void replaceStation(TaskStation updated) {
        // Keeps the station's list position; an id that is not present leaves everything unchanged
        // and not dirty.
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).id() == updated.id()) {
                stations.set(i, updated);
                setDirty();
                return;
            }
        }
    }

    public boolean isEmergencyButton(ResourceKey<Level> dim, BlockPos pos) {
        // Returns false when no button is configured.
        return emergencyButton != null && emergencyButton.isAt(dim, pos);
    }
}
