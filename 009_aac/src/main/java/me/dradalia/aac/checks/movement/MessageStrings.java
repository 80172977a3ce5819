package me.dradalia.aac.checks.movement;

// Stands in for the decoder of the hidden strings that MovementCheck2 calls (MessageStrings.Decoder) and no
// file holds: it decodes nothing, so a hidden string stays as it is.
final class MessageStrings {

    static final class Decoder {

        static String decode(String hidden) {
            return hidden;
        }
    }
}
