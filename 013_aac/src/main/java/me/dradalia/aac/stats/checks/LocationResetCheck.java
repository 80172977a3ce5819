package me.dradalia.aac.stats.checks;

import me.dradalia.aac.stats.Check;

// Check data after which the movement listener forgets a player's stored location on an unknown teleport.
public class LocationResetCheck extends Check {
}
