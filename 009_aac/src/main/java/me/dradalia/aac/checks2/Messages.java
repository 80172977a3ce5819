package me.dradalia.aac.checks2;

// Stands in for the decoder of the hidden strings that ImpossibleInteractCheck call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class Messages {

    static String decode(String hidden) {
        return hidden;
    }
}
