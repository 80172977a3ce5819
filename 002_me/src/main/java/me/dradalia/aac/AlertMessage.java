package me.dradalia.aac;

// An alert a check hands to its alert consumer; no file reads its type or text, so it keeps neither. No file
// holds this class; written from its callers (002's RotationCheck).
public class AlertMessage {
    public AlertMessage(AlertType type, String message) {
    }
}
