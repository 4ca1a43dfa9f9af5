// Stand-in for Minecraft's SavedData (data kept per level in data/<name>.dat; plain, for the console and tests).
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SavedData {
    private static final Logger LOGGER = LoggerFactory.getLogger("SavedData");
    /** The data version written beside the data, as 1.20.1 does. */
    private static final int DATA_VERSION = 3465;

    private boolean dirty;

    /** save: writes the data into the tag and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty: to be written on the next save. */
    public void m_77762_() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Writes {"data": ..., "DataVersion": ...} gzipped to the file when dirty, then clears the flag. */
    public void save(File file) {
        if (!isDirty()) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", DATA_VERSION);
        try {
            // Unlike the game's SavedData, which writes straight to the file, this stub first
            // creates any missing parent folders.
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            LOGGER.error("Could not save data {}", file, e);
        }
        setDirty(false);
    }
}
