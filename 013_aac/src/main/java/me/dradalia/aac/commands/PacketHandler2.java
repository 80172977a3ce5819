package me.dradalia.aac.commands;

// The type of AAC's packet-handler field; no code calls a member of it.
public class PacketHandler2 {
}
