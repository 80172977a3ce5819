package me.dradalia.aac;

/**
 * Single-method callback that takes a target object and an argument array and returns a result.
 */
public interface MethodInvoker {

    public abstract Object invoke(Object obj, Object aobj[]);
}
