package me.dradalia.aac;

import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Builds and caches, per entity type, a copy of an entity's data watcher with the invisible flag
 * set. The first request for a type spawns a real entity at height 256 in the given world, clones
 * its watcher, sets the flag and removes the entity. Later requests return a deep clone of the
 * cached copy.
 */
public class EntityWatcherCache {
    static {
        JLDR.register();
    }

    public static final List<EntityType> entityTypes = Collections.unmodifiableList(new ExemptEntityList());

    private static final EnumMap<EntityType, WrappedDataWatcher> watcherCache = new EnumMap<>(EntityType.class);

    /**
     * Fills the cache for every listed type using the first loaded world; it fails if no world is
     * loaded.
     */
    public static void populateCache() {
        for (EntityType entity : entityTypes) {
            getInvisibleWatcher(entity, Bukkit.getWorlds().get(0));
        }
    }

    public static WrappedDataWatcher getInvisibleWatcher(EntityType entityType, World world) {
        if (watcherCache.get(entityType) == null) {
            Entity entity = world.spawnEntity(new Location(world, 0, 256, 0), entityType);
            WrappedDataWatcher watcher = WrappedDataWatcher.getEntityWatcher(entity).deepClone();

            // bit 5 of the entity flags marks the entity as invisible
            watcher.setObject(0, (byte) (((byte) watcher.getObject(0)) | (1 << 5)), false);
            // A separate clone is cached, so the caller may change the returned watcher without
            // altering the cache.
            watcherCache.put(entityType, watcher.deepClone());

            entity.remove();

            return watcher;
        } else {
            return watcherCache.get(entityType).deepClone();
        }
    }
}
