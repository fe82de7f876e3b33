// Stand-in for Fabric API: a callback list; invoker() calls every registered listener in registration order.
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
