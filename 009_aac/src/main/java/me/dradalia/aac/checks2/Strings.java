package me.dradalia.aac.checks2;

// Stands in for the decoder of the hidden strings that ImpossibleInteractTask, FastBreakCheck, PlayerVisibility (and 012's LoggerTask) call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class Strings {

    static String get(String hidden) {
        return hidden;
    }
}
