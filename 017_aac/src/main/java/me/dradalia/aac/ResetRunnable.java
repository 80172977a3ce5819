/*
 * When run, sets the reset flag of the held AuraCheck to true through its static setter. The class
 * holds no other state.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

class ResetRunnable implements Runnable {

    final AuraCheck auraCheck;

    static {
        JLDR.register();
    }

    ResetRunnable(AuraCheck auraCheck) {
        this.auraCheck = auraCheck;
    }

    @Override
    public void run() {
        AuraCheck.setReset(this.auraCheck, true);
    }
}
