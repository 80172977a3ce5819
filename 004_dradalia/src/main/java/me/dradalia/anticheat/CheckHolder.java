package me.dradalia.anticheat;

// One expiration listener of an ExpiringCache, as ConfigBuilder.addCheck/addChecks keep it;
// DeferredCheckTask calls its handler with the key and value of an expired entry.
final class CheckHolder {
    final PairCallback handler;

    CheckHolder(PairCallback handler) {
        this.handler = handler;
    }
}
