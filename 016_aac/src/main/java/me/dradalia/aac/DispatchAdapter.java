package me.dradalia.aac;

/**
 * Callback that ignores the entry it receives.
 */
class DispatchAdapter implements Callback<PlayerEntry> {

    final CheckHandler handler;

    DispatchAdapter(CheckHandler handler) {
        this.handler = handler;
    }

    /**
     * Does nothing with the entry, so any value, even null, is accepted.
     */
    @Override
    public void handle(final PlayerEntry responsivePlayer) {

    }
}
