package me.dradalia.aac.checks.movement;

import java.util.Set;

// What ExemptRemovalTask, the packet-count check's release task, reaches through the repeating task that
// schedules it: the set of players held after a repeat offence, which it takes the player out of. 012's
// ViolationDecayTask, 009's ViolationCheckTask, 011's tasks.ViolationDecayTask2 and 008's movement.PacketViolationTask
// (the BADPACKETS versions' tasks; their own CooldownExpiryTask, RemoveUuidTask and UuidRemovalTask are this task)
// run on it.
public interface ExemptSetOwner {
    Set exemptSet();
}
