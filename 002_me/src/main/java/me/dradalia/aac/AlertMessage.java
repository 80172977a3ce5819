package me.dradalia.aac;

// An alert a check hands to its alert consumer: its type and its text. No file holds this class;
// written from its callers (002's RotationCheck).
public class AlertMessage {
    final AlertType type;
    final String message;

    public AlertMessage(AlertType type, String message) {
        this.type = type;
        this.message = message;
    }
}
