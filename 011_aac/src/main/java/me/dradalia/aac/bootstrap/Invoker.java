/*
 * Declares a call taking a variable argument list and returning one result object.
 */
package me.dradalia.aac.bootstrap;

public interface Invoker {

    Object invoke(Object... arguments);
}
