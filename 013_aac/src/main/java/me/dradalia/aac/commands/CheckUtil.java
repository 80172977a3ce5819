package me.dradalia.aac.commands;

final class CheckUtil {
    // Puts the value in place of the placeholder in a configured message.
    static String formatMessage(String message, String placeholder, String value) {
        return message.replace(placeholder, value);
    }
}
