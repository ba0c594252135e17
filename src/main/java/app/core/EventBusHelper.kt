/*
 * Static wrappers over the default EventBus, so every caller shares one bus; EventBus throws if a
 * registered subscriber has no @Subscribe method.
 */
package app.core

import org.greenrobot.eventbus.EventBus

/** The app's event bus: greenrobot's EventBus, delivering to the methods marked @Subscribe. */
object EventBusHelper {
    private val bus: EventBus = EventBus.getDefault()

    @JvmStatic
    fun register(subscriber: Any) = bus.register(subscriber)

    @JvmStatic
    fun unregister(subscriber: Any) = bus.unregister(subscriber)

    @JvmStatic
    fun post(event: Any) = bus.post(event)
}
