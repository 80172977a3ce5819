/*
 * Hands out per-entity-type data watcher copies with the invisible flag set. The first request for
 * a type spawns a real entity, copies its watcher, sets the flag, caches a clone and removes the
 * entity. Later requests return fresh clones of the cached watcher.
 */
package me.dradalia.aac;

import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Caches data watchers per entity type.
 */
public class EntityWatcherCache {
    public static final List entityTypes = Collections.unmodifiableList(new TargetEntityList());

    /**
     * Filled lazily by getEntityWatcher, with one entry per type the first time that type is
     * requested.
     */
    private static final EnumMap watcherCache = new EnumMap(EntityType.class);

    public static WrappedDataWatcher getEntityWatcher(final EntityType type, final World world) {
        final boolean disabled = MathUtils.isDisabled();
        Object o;
        try {
            o = watcherCache.get((Object) type);
            if (!disabled) {
                if (o == null) {
                    // The sample entity spawns at x 0, z 0, height 256 and is removed once its
                    // watcher has been copied.
                    final Entity entity = world.spawnEntity(new Location(world, 0.0, 256.0, 0.0), type);
                    final WrappedDataWatcher watcher;
                    // bit 0x20 of metadata index 0 marks the entity invisible
                    (watcher = WrappedDataWatcher.getEntityWatcher(entity).deepClone()).setObject(0, (byte) (((Byte) watcher.getObject(0)).byteValue() | 32), false);
                    // A second clone goes into the cache, so later edits to the returned watcher
                    // never alter the cached one.
                    watcherCache.put(type, watcher.deepClone());
                    entity.remove();
                    return watcher;
                }
                o = watcherCache.get((Object) type);
            }
        } catch (final RuntimeException $ex) {
            throw unwrap($ex);
        }
        // Each call returns its own deep clone, for the same reason.
        return ((WrappedDataWatcher) o).deepClone();
    }

    private static RuntimeException unwrap(final RuntimeException $ex) {
        return $ex;
    }
}
