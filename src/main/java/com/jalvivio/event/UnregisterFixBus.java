/*
 * Tracks registered objects in a set so that calls reach the underlying Otto bus only when the
 * registration state actually changes.
 */
package com.jalvivio.event;

import com.squareup.otto.Bus;

import java.util.HashSet;

public class UnregisterFixBus extends Bus {
    private HashSet<Object> registeredObjects = new HashSet<>();

    @Override
    public void register(Object object) {
        // Registering the same object again is a no-op. Membership is decided by the object's
        // equals and hashCode.
        if (!registeredObjects.contains(object)) {
            registeredObjects.add(object);
            super.register(object);
        }
    }

    @Override
    public void unregister(Object object) {
        // Unregistering an object that is not registered is silently ignored.
        if (registeredObjects.contains(object)) {
            registeredObjects.remove(object);
            super.unregister(object);
        }
    }

}
