/*
 * Runs every 20 ticks from CheckScheduler and turns hack checks on or off based on the server TPS
 * read from TpsMonitor. Above 18.5 it re-enables each type whose config flag is true, then stops.
 * Lower down, every threshold the TPS falls under disables more types, and these tests add up
 * rather than exclude each other.
 */
package me.dradalia.aac.alerts;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.decoy.TpsMonitor;

class HackCheckTask implements Runnable {
    final CheckScheduler owner;
    private static final String suffix = "".intern();

    HackCheckTask(CheckScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        double tps = TpsMonitor.getTps();
        if (tps > 18.5) { // Enough TPS: enable checks again

            for (HackType ht : HackType.values()) {

                // Only types whose config flag is true are turned back on; the others are left as
                // they are.
                if (CheckScheduler.getPlugin(owner).getConfig().getBoolean(ht.getName() + suffix)) {
                    CheckScheduler.getPlugin(owner).helper.enableCheck(ht, true);
                }
            }

            return;
        }

        // Between 17.5 and 18.5 nothing changes. For example, at 14.5 TPS the 17.5, 17, 16 and 15
        // tests all pass, which disables BADPACKETS, FIGHTSPEED, REACH, KNOCKBACK and BLINK, while
        // FASTBOW waits until TPS drops below 14.
        if (tps < 17.5) {

            // Disable groups
            CheckScheduler.getPlugin(owner).helper.disableCheck(HackType.BADPACKETS, true);

        }

        if (tps < 17) {

            // Disable groups
            CheckScheduler.getPlugin(owner).helper.disableCheck(HackType.FIGHTSPEED, true);

        }

        if (tps < 16) {

            // Disable more groups
            CheckScheduler.getPlugin(owner).helper.disableCheck(HackType.REACH, true);

        }

        if (tps < 15) {

            // Disable more groups
            CheckScheduler.getPlugin(owner).helper.disableCheck(HackType.KNOCKBACK, true);
            CheckScheduler.getPlugin(owner).helper.disableCheck(HackType.BLINK, true);

        }

        if (tps < 14) {

            // Disable more groups
            CheckScheduler.getPlugin(owner).helper.disableCheck(HackType.FASTBOW, true);

        }

        if (tps < 13) {

            // Disable more groups
            CheckScheduler.getPlugin(owner).helper.disableCheck(HackType.ANGLE, true);

        }

        if (tps < 12.5) {

            // Disable more groups
            CheckScheduler.getPlugin(owner).helper.disableCheck(HackType.FORCEFIELD, true);

        }

    }
}
