/*
 * When run, passes one timed task's key and its current value, read through getValue at that
 * moment, to one listener's handle method.
 */
package me.dradalia.aac;

class CheckRunnable implements Runnable {
    final TimedTask context;
    final ListenerEntry check;
    final CacheBuilder owner;

    CheckRunnable(final CacheBuilder owner, final ListenerEntry check, final TimedTask context) {
        this.owner = owner;
        this.check = check;
        this.context = context;
    }

    @Override
    public void run() {
        // Exceptions thrown by the handler are dropped here and never reach whoever runs this
        // task.
        try {
            this.check.listener.handle(this.context.key, this.context.getValue());
        } catch (final Exception ex) {
        }
    }
}
