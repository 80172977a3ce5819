package me.dradalia.aac;

// Levels of an AlertMessage. No file holds this enum; written from its callers (002's RotationCheck).
public enum AlertType {
    T1, T2
}
