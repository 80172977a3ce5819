package me.dradalia.aac.commands;

// Scheduled one tick after the reload command has answered: restarts the plug-in.
class DelayedCommandTask implements Runnable {
    final CommandHandler handler;

    DelayedCommandTask(CommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        CommandHandler.getPlugin(handler).restart();
    }
}
