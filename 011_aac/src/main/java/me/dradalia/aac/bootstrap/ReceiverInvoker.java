/*
 * Declares a call on a given target object with variable arguments, returning one result.
 */
package me.dradalia.aac.bootstrap;

public interface ReceiverInvoker {

    Object invoke(Object target, Object... arguments);
}
