package me.dradalia.aac.linkage;

// Stands in for the decoder of the hidden strings that LoginTracker, CombatListener, ChatListener, LoginManager call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class StringDecoder {

    static String decode(String hidden) {
        return hidden;
    }
}
