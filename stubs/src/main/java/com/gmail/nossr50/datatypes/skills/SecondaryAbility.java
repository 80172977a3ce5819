// Stand-in for mcMMO's SecondaryAbility: the secondary abilities the plug-ins name.
package com.gmail.nossr50.datatypes.skills;

public enum SecondaryAbility {
    GRACEFUL_ROLL,
    ROLL
}
