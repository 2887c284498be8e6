package fr.fentenex.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 10: setup survives a restart, and the rules that loading rests on. */
class PersistenceTest {

    @TempDir Path world;

    @Test
    void setupSurvivesRestart() {
        MinecraftServer first = new MinecraftServer(world);
        FenteNexSavedData d = FenteNexSavedData.get(first);
        d.lobby = new SpawnPoint(Level.OVERWORLD, 1.5, 64, -2.5, 90, 10);
        d.gameSpawn = new SpawnPoint(Level.OVERWORLD, 10, 65, 10, 0, 0);
        d.meetingPoint = new SpawnPoint(Level.OVERWORLD, -5, 66, 3, 180, -20);
        d.emergencyButton = new TaskStation(0, Level.OVERWORLD, new BlockPos(0, 64, 0), TaskType.WIRES);
        d.addStation(Level.OVERWORLD, new BlockPos(3, 64, 3), TaskType.SIMON);
        d.addStation(Level.OVERWORLD, new BlockPos(4, 64, 3), TaskType.PATH);
        d.addCrisisStation(Level.OVERWORLD, new BlockPos(8, 64, 8), CrisisType.OXYGEN);
        d.settings.set(GameSettings.Key.KILL_COOLDOWN, 30);
        d.settings.set(GameSettings.Key.IMPOSTORS, 2);
        first.saveAll();

        FenteNexSavedData back = FenteNexSavedData.get(new MinecraftServer(world));
        assertEquals(d.lobby, back.lobby);
        assertEquals(d.gameSpawn, back.gameSpawn);
        assertEquals(d.meetingPoint, back.meetingPoint);
        assertEquals(d.emergencyButton, back.emergencyButton);
        assertEquals(d.stations(), back.stations());
        assertEquals(d.crisisStations(), back.crisisStations());
        assertEquals(30, back.settings.get(GameSettings.Key.KILL_COOLDOWN));
        assertEquals(2, back.settings.get(GameSettings.Key.IMPOSTORS));
    }

    @Test
    void newIdsGoPastEveryLoadedId() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("nextId", 3);
        ListTag list = new ListTag();
        list.add(new TaskStation(7, Level.OVERWORLD, new BlockPos(1, 2, 3), TaskType.CODE).save());
        tag.put("stations", list);
        ListTag crisis = new ListTag();
        crisis.add(new CrisisStation(4, Level.OVERWORLD, new BlockPos(1, 2, 4), CrisisType.REACTOR).save());
        tag.put("crisisStations", crisis);

        FenteNexSavedData d = FenteNexSavedData.load(tag, null);
        assertEquals(8, d.addStation(Level.OVERWORLD, new BlockPos(0, 0, 0), TaskType.SCAN).id());
        assertEquals(5, d.addCrisisStation(Level.OVERWORLD, new BlockPos(0, 0, 1), CrisisType.LIGHTS).id());
        assertNull(d.lobby);
    }

    @Test
    void storedSettingsAreClampedAndOldVersionsMigrated() {
        GameSettings s = new GameSettings();
        CompoundTag tag = new GameSettings().save();
        tag.putInt("kill_range", 50);
        tag.putInt("voting_time", 100);
        tag.putInt("freeze_duration", 30);
        tag.putInt("kill_cooldown", 20);
        s.load(tag);
        assertEquals(10, s.get(GameSettings.Key.KILL_RANGE));
        assertEquals(100, s.get(GameSettings.Key.VOTING_TIME));
        assertEquals(20, s.get(GameSettings.Key.KILL_COOLDOWN));

        tag.putInt("version", 3);
        s.load(tag);
        assertEquals(100, s.get(GameSettings.Key.VOTING_TIME));
        assertEquals(GameSettings.Key.KILL_COOLDOWN.def, s.get(GameSettings.Key.KILL_COOLDOWN));

        tag.putInt("version", 2);
        s.load(tag);
        assertEquals(GameSettings.Key.VOTING_TIME.def, s.get(GameSettings.Key.VOTING_TIME));
        assertEquals(30, s.get(GameSettings.Key.FREEZE_DURATION));

        tag.putInt("version", 1);
        s.load(tag);
        assertEquals(GameSettings.Key.FREEZE_DURATION.def, s.get(GameSettings.Key.FREEZE_DURATION));
    }
}
