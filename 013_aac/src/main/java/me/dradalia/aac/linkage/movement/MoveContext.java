package me.dradalia.aac.linkage.movement;

// What a move handler is told about a move; the handlers read it only through hidden call sites.
public class MoveContext {
}
