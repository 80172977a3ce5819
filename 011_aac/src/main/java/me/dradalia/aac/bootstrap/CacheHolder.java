package me.dradalia.aac.bootstrap;

// The flow counter DigestUtil reads and raises (held by no file): while it is 0, the code takes its normal path.
final class CacheHolder {
    static int counter;
}
