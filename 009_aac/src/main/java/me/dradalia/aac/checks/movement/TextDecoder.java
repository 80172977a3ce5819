package me.dradalia.aac.checks.movement;

// Stands in for the decoder of the hidden strings that StepCheck, PhaseCheck, FlightCheck, MovementCheck2 call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class TextDecoder {

    static String decode(String hidden) {
        return hidden;
    }
}
