/*
 * Declares a callback that receives three int values and returns nothing.
 */
package me.dradalia.anticheat;

public
interface Handler
{
    void handle(final int first, final int second, final int third);
}
