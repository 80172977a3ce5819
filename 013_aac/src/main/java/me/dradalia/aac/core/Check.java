package me.dradalia.aac.core;

// Counter that the code's flow guards bump.
public class Check {
    public static int count;
}
