package me.dradalia.aac.environment;

public interface Invoker {

    /**
     * Invoke the underlying member with the given arguments.
     * 
     * @param target
     *            - the object to invoke.
     * @param arguments
     *            - the arguments to pass to the underlying member.
     * @return The return value, if any.
     */
    public abstract Object invoke(Object target, Object... arguments);
}
