package me.dradalia.aac.integrity;

// Stands in for the decoder of the hidden strings that Integrity call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class IntegrityStrings {

    static String get(String hidden) {
        return hidden;
    }
}
