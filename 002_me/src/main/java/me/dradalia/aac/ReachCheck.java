/*
 * Watches a player's arm swings against the entity that player last damaged. onDamage keeps a weak
 * reference to that entity, and onPacket casts the look ray from the eye into a shrunken hitbox of
 * it, stamping hitTime when the distance falls strictly between 1 and 3. A following move event
 * can turn a stamped hit into a T2 alert and clears it. armSwingTime and hitTime are shared by the
 * handlers, so a tracked packet arriving between a swing and the move cancels the pending hit.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Checks reach
 *
 */
public class ReachCheck extends Check {

    private final TimedCounter counter = new TimedCounter(12, 20);
    private long armSwingTime;
    private long hitTime;
    /**
     * Weak so the last damaged entity can be garbage-collected; get() then yields null and the
     * swing measures nothing.
     */
    private WeakReference<Entity> targetRef;

    public ReachCheck(Consumer<AlertMessage> alertConsumer, CheckData checkData) {
        super(alertConsumer, checkData);

        targetRef = new WeakReference<>(null);
    }

    @Override
    public void onPacket(PacketEvent event, long tick, char id, long ping) {
        // The two key parameters are combined into the arguments for EntityUtil.getDimensions
        long key = ((long) id << 48 | ping << 16 >>> 16) ^ 0x78137e144ecaL;
        // Before the XOR, the key packs id into bits 48 to 63 and the low 48 bits of ping below
        // it; the split passes its upper and lower 32-bit halves to getDimensions.
        int keyHigh = (int) (key >>> 32);
        int keyLow = (int) (key << 32 >>> 32);
        int[] checkState = Check.getState();
        boolean flag = Settings.packetFlag();

        // A tracked packet cancels any pending hit and records its tick, so a swing in that same
        // tick is refused below.
        if (!flag && CheckUtil.isTrackedPacket(event.getPacket())) {
            hitTime = 0;
            armSwingTime = tick;
            return;
        }

        if (event.getPacketType() == PacketType.Play.Client.ARM_ANIMATION) {
            boolean ready = isCounterReady();
            boolean direct = checkState == null ? id < 0 || flag : id != 0;
            Entity target = null;
            boolean resolved = false;

            if (!direct) {
                if (!ready) return;
                if (flag) {
                    target = (Entity) (Object) this;
                    resolved = true;
                } else {
                    // A swing in the same tick as the last tracked packet is not ready, which
                    // clears armSwingTime and returns.
                    ready = armSwingTime != tick;
                }
            }

            if (!resolved) {
                if (!ready) {
                    armSwingTime = 0;
                    return;
                }
                target = targetRef.get();
            }

            if (target != null) {
                // Negative expansion of 0.05 on x and z and 0.15 on y is applied before the ray is
                // cast.
                HitBox targetHitBox = new HitBox(target.getLocation().toVector(), EntityUtil.getDimensions(target, keyHigh, keyLow)).expand(-0.05, -0.15, -0.05);
                double minimumDistance = targetHitBox.rayDistance(event.getPlayer().getEyeLocation().toVector(), event.getPlayer().getLocation().getDirection());
                // NaN from rayDistance is excluded; e.g. 2.5 stamps hitTime with the current tick,
                // while 3.0 or 0.8 leave it unchanged.
                if (!flag && ping >= 0 && !Double.isNaN(minimumDistance) &&
                        minimumDistance > 1 && minimumDistance < 3) {

                    hitTime = tick;
                }
            }
        }
    }

    @Override
    public void onMove(PlayerMoveEvent event, char violations, int vl, int cancelScore, long tick) {
        int[] checkState = Check.getState();
        boolean flag = Settings.moveFlag();

        // Nothing to report until onPacket has stamped a hit.
        if (hitTime == 0) return;

        boolean limited = checkState == null ? violations >= 0 && flag : violations != 0;
        // When limited, a disabled move flag discards the hit; otherwise the timed counter
        // decides, and a refusal keeps hitTime so a later move can retry.
        if (limited) {
            if (!flag) {
                hitTime = 0;
                return;
            }
            if (!counter.check(tick)) return;
        }

        alertConsumer.accept(new AlertMessage(AlertType.T2, ""));

        // Clearing means one stamped hit yields at most one alert.
        hitTime = 0;
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event, long currentTick) {
        // Replaces the target on every damage event, so only the latest victim is measured.
        targetRef = new WeakReference<>(event.getEntity());
    }
}
