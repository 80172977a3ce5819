package me.dradalia.aac.callsite;

// Stands in for the decoder of the hidden strings that CallSiteHelper calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class Strings {

    static String decode(String hidden) {
        return hidden;
    }
}
