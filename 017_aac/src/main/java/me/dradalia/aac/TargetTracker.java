package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Location;
import org.bukkit.util.Vector;

class TargetTracker
{
    private final Location location;
    private final Vector velocity;
    private double bestDistance;
    private double lastDistance;
    private boolean hit = false;
    private Vector offset;


    private TargetTracker(Location location, Vector velocity)
    {
        this.location = location;
        this.velocity = velocity;
        this.bestDistance = Integer.MAX_VALUE;
        this.offset = new Vector(0, 0, 0);
    }

    static 
    {
        JLDR.register();
    }

}
