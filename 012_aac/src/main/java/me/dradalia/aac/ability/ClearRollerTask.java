package me.dradalia.aac.ability;

import com.gmail.nossr50.events.skills.secondaryabilities.SecondaryAbilityEvent;

// Task that removes a player from the set of recent rollers.
class ClearRollerTask implements Runnable {
    final AbilityViolationListener owner;
    final SecondaryAbilityEvent abilityEvent;

    ClearRollerTask(AbilityViolationListener owner, SecondaryAbilityEvent e) {
        this.owner = owner;
        this.abilityEvent = e;
    }

    @Override
    public void run() {
        // If the UUID is already gone, remove simply returns false, so an overlapping task does
        // nothing.
        AbilityViolationListener.getRollers(owner).remove(abilityEvent.getPlayer().getUniqueId());
    }
}
