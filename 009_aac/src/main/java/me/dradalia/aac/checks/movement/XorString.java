package me.dradalia.aac.checks.movement;

// Stands in for the decoder of the hidden strings that ClimbCheck calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class XorString {

    static String decrypt(String hidden) {
        return hidden;
    }
}
