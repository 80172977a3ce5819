package me.dradalia.aac.gui.menus;

// Holds the menus' hidden-string decoder, which MainMenu and HackTypeMenu import as ReopenTask.StringDecoder.
// The task MainMenu schedules after a reload choice is 012's UpdateTask.
class ReopenTask {

    // The table of the menus' hidden strings is not in the sources: a key is given back as it stands.
    static final class StringDecoder {
        static String decode(String key) {
            return key;
        }
    }
}
