// Stand-in for the host's API (Minecraft/NeoForge are not available here): DimensionDataStorage.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data of one level, kept as {@code <folder>/<name>.dat} files holding {"data": ...}. */
public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        Path file = dataFolder.resolve(name + ".dat");
        T data;
        if (Files.exists(file)) {
            try {
                // The data-fixer type is ignored and a null HolderLookup.Provider is passed, while
                // Minecraft upgrades old data and supplies the registry lookup.
                data = factory.deserializer().apply(NbtIo.read(file).getCompound("data"), null);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not load saved data " + file, e);
            }
        } else {
            data = factory.constructor().get();
        }
        cache.put(name, data);
        return data;
    }

    /** Writes every dirty entry back and clears its dirty flag. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.isDirty()) continue;
            CompoundTag root = new CompoundTag();
            // Save also gets a null provider, and no DataVersion is written beside "data", unlike
            // Minecraft.
            root.put("data", data.save(new CompoundTag(), null));
            Path file = dataFolder.resolve(e.getKey() + ".dat");
            try {
                Files.createDirectories(dataFolder);
                NbtIo.write(root, file);
            } catch (IOException ex) {
                throw new UncheckedIOException("Could not save data " + file, ex);
            }
            data.setDirty(false);
        }
    }
}
