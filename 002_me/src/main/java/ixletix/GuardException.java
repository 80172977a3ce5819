package ixletix;

// The exception ReflectionStrings' guarded calls catch, and the marker of its obfuscated flow: unset
// (null) until the code sets it. No file holds this class; written from its callers. 002's
// PlayerViolationEvent2 catches and rethrows it as its InternalException (public for it).
public final class GuardException extends RuntimeException {
    private static String marker;

    static String marker() {
        return marker;
    }
}
