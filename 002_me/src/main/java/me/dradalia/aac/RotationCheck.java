/*
 * Collects per-move yaw and pitch changes into two 20-slot windows and, once a window is judged,
 * counts repeated values with distinct() to decide whether to raise a T1 or T2 alert. sampleCount
 * is the shared write position and is reset each time a window is judged. onDamage supplies
 * lastDamageTime, which in one path limits sampling to moves within 10 ticks of the last hit. A
 * timed counter tracks consecutive detections and sets the alert level; packets are ignored.
 */
package me.dradalia.aac;

import com.comphenix.protocol.events.PacketEvent;

import java.util.Arrays;
import java.util.function.Consumer;

import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Aimbot with constant rotation delta
 */
public class RotationCheck extends Check {

    private final TimedCounter counter = new TimedCounter(200, 4);
    private double[] yawDeltas;
    private double[] pitchDeltas;
    private int sampleCount;
    /**
     * Tick of the last damage event seen; 0 until the first one.
     */
    private long lastDamageTime;

    public RotationCheck(Consumer<AlertMessage> alertConsumer, KnockbackInfo checkData) {
        super(alertConsumer, checkData);

        yawDeltas = new double[20];
        pitchDeltas = new double[20];

        lastDamageTime = 0;
    }

    @Override
    public void onPacket(PacketEvent event, long currentTick, char violations, long ping) {

    }

    @Override
    public void onMove(PlayerMoveEvent event, char violations, int vl, int cancelScore, long tick) {
        int[] checkState = Check.getState();
        boolean flag = ControlFlags.isEnabled();

        float yawDelta = Math.abs((float) me.dradalia.anticheat.AngleUtil.normalizeAngle(event.getTo().getYaw() - event.getFrom().getYaw()));
        float pitchDelta = Math.abs(event.getTo().getPitch() - event.getFrom().getPitch());

        // Holds a comparison result first, later the number of samples to compare
        int progress = yawDelta > 25 ? 1 : yawDelta == 25 ? 0 : -1;
        int gate = cancelScore;
        if (checkState == null) {
            if (cancelScore > 0 && flag) {
                // Yaw jumps over 25 are not sampled here; progress is recomputed from the damage
                // window: with lastDamageTime 100, ticks up to 109 give 1, tick 110 gives 0 and
                // tick 111 gives -1.
                if (yawDelta > 25) return;
                long recentDamage = lastDamageTime + 10;
                progress = recentDamage < tick ? -1 : recentDamage == tick ? 0 : 1;
            }
            gate = vl;
        }

        if (checkState == null) {
            if (gate > 0 && flag) {
                // Negative progress skips moves outside the window; otherwise the deltas go into
                // the next slot and progress becomes the number stored.
                if (progress < 0) return;
                yawDeltas[sampleCount] = yawDelta;
                pitchDeltas[sampleCount] = pitchDelta;
                sampleCount++;
                progress = sampleCount;
            }
            gate = cancelScore;
        }

        // Wait until enough samples are collected, then start a new round
        if (gate <= 0 || flag) {
            // With a positive gate the window must hold 20 samples before it is judged: progress
            // 19 returns, 20 resets sampleCount and evaluates all 20 slots.
            if (progress < (gate > 0 ? 20 : flag ? 1 : 0)) return;
            sampleCount = 0;
            progress = yawDeltas.length;
        }

        // Sameness counts duplicate values: 20 yaw deltas with only 17 distinct give 3, and 0
        // means every value differs.
        long samenessY = progress - Arrays.stream(yawDeltas).distinct().count();
        long samenessP = pitchDeltas.length - Arrays.stream(pitchDeltas).distinct().count();

        long sameness = samenessY;
        // A repeated yaw delta resets the counter and stops; otherwise the pitch duplicates are
        // judged next.
        if (violations >= 0 && flag) {
            if (samenessY != 0) {
                counter.reset();
                return;
            }
            sameness = samenessP;
        }

        // With the flag set, a window with no repeats is counted and, when limited, must also pass
        // counter.check; without it, only windows containing repeats go on to alert.
        if (flag) {
            if (sameness != 0) {
                counter.reset();
                return;
            }
            boolean limited = checkState == null ? cancelScore > 0 : cancelScore != 0;
            if (limited && !counter.check(tick)) {
                return;
            }
        } else if (sameness == 0) {
            return;
        }

        // More than 6 counted detections raise the alert to T2.
        alertConsumer.accept(new AlertMessage(counter.getCount() > 6 ? AlertType.T2 : AlertType.T1, ""));

        // With the flag set the counter keeps accumulating across alerts; otherwise each alert
        // starts it over.
        if (flag) return;
        counter.reset();
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event, long currentTick) {
        lastDamageTime = currentTick;
    }

}
