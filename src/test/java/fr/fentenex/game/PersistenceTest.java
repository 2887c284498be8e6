/*
 * Unit tests that build NBT by hand and load it through FenteNexSavedData.load and
 * GameSettings.load, with no server.
 */
package fr.fentenex.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Job 10: the rules that loading rests on (SetupTest restarts the host with a setup). */
class PersistenceTest {

    @Test
    void newIdsGoPastEveryLoadedId() {
        CompoundTag tag = new CompoundTag();
        // A stored counter lower than the loaded ids.
        tag.putInt("nextId", 3);
        ListTag list = new ListTag();
        list.add(new TaskStation(7, Level.OVERWORLD, new BlockPos(1, 2, 3), TaskType.CODE).save());
        tag.put("stations", list);
        ListTag crisis = new ListTag();
        crisis.add(new CrisisStation(4, Level.OVERWORLD, new BlockPos(1, 2, 4), CrisisType.REACTOR).save());
        tag.put("crisisStations", crisis);

        FenteNexSavedData d = FenteNexSavedData.load(tag, null);
        // New task-station ids continue past the highest loaded one, 7 + 1 = 8, ignoring nextId 3.
        assertEquals(8, d.addStation(Level.OVERWORLD, new BlockPos(0, 0, 0), TaskType.SCAN).id());
        // Crisis stations have their own ids: 4 + 1 = 5.
        assertEquals(5, d.addCrisisStation(Level.OVERWORLD, new BlockPos(0, 0, 1), CrisisType.LIGHTS).id());
        // With no lobby stored, none is loaded.
        assertNull(d.lobby);
    }

    @Test
    void storedSettingsAreClampedAndOldVersionsMigrated() {
        GameSettings s = new GameSettings();
        // Starts from a full default save so every key and the current version are present.
        CompoundTag tag = new GameSettings().save();
        tag.putInt("kill_range", 50);
        tag.putInt("voting_time", 100);
        tag.putInt("freeze_duration", 30);
        tag.putInt("kill_cooldown", 20);
        s.load(tag);
        // kill_range 50 is clamped to 10, while the values within range are kept.
        assertEquals(10, s.get(GameSettings.Key.KILL_RANGE));
        assertEquals(100, s.get(GameSettings.Key.VOTING_TIME));
        assertEquals(20, s.get(GameSettings.Key.KILL_COOLDOWN));

        // Each older version resets the keys it predates: version 3 resets kill_cooldown but keeps
        // voting_time.
        tag.putInt("version", 3);
        s.load(tag);
        assertEquals(100, s.get(GameSettings.Key.VOTING_TIME));
        assertEquals(GameSettings.Key.KILL_COOLDOWN.def, s.get(GameSettings.Key.KILL_COOLDOWN));

        tag.putInt("version", 2);
        // Version 2 also resets voting_time and keeps freeze_duration.
        s.load(tag);
        assertEquals(GameSettings.Key.VOTING_TIME.def, s.get(GameSettings.Key.VOTING_TIME));
        assertEquals(30, s.get(GameSettings.Key.FREEZE_DURATION));

        tag.putInt("version", 1);
        // Version 1 also resets freeze_duration.
        s.load(tag);
        assertEquals(GameSettings.Key.FREEZE_DURATION.def, s.get(GameSettings.Key.FREEZE_DURATION));
    }
}
