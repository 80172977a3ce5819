package me.dradalia.aac;

import java.util.Map;

// What the flight-toggle task (FlightToggleTask) reaches through its owner: the map of last locations it puts
// the player's location in. 016's MovementTracker2 (whose first-commit task it is) and 017's
// PlayerTrackingListener (the same 40-tick task) run on it.
interface FlightToggleOwner {
    Map lastLocations();
}
