package me.dradalia.aac.checks;

// Stands in for the decoder of the hidden strings that ViolationManager (and 011's CommandHandler, ChatPacketListener, HackCheckTask) calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class StringDecoder {

    static String decode(String hidden) {
        return hidden;
    }
}
