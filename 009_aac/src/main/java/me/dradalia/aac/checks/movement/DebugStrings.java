package me.dradalia.aac.checks.movement;

// Stands in for the decoder of the hidden strings that FlightCheck calls (DebugStrings.Decryptor) and no file
// holds: it decodes nothing, so a hidden string stays as it is.
final class DebugStrings {

    static final class Decryptor {

        static String decrypt(String hidden) {
            return hidden;
        }
    }
}
