/*
 * On each run, this advances the owning AuraCheck's counter through updateCounter, then either
 * calls complete() or hands control back through continueRun.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

class RunnableWorker implements Runnable {
    final AuraCheck owner;

    static {
        JLDR.register();
    }

    RunnableWorker(AuraCheck owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // The flag is read before the counter is updated. When it is set, the worker completes no
        // matter what the counter is.
        boolean guard = GuardFlags.isSet();
        AuraCheck.updateCounter(owner);

        // finish once the counter reaches the limit, otherwise keep running
        if (guard || AuraCheck.getCounter(owner) >= AuraCheck.getMaxCount()) {
            owner.complete();
        } else {
            AuraCheck.continueRun(owner);
        }
    }
}
