package app.core

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo
import org.greenrobot.eventbus.meta.SubscriberInfo
import org.greenrobot.eventbus.meta.SubscriberInfoIndex
import org.greenrobot.eventbus.meta.SubscriberMethodInfo

/** The app's event bus: greenrobot's EventBus, delivering to the methods marked @EventSubscribe. */
object EventBusHelper {
    private val bus: EventBus = EventBus.builder().addIndex(AnnotatedSubscribers).build()

    @JvmStatic
    fun register(subscriber: Any) = bus.register(subscriber)

    @JvmStatic
    fun unregister(subscriber: Any) = bus.unregister(subscriber)

    @JvmStatic
    fun post(event: Any) = bus.post(event)

    /** Lists a class's @EventSubscribe methods for EventBus, which only looks for its own annotation. */
    private object AnnotatedSubscribers : SubscriberInfoIndex {
        override fun getSubscriberInfo(subscriberClass: Class<*>): SubscriberInfo? {
            val methods = subscriberClass.declaredMethods.mapNotNull { method ->
                method.getAnnotation(EventSubscribe::class.java)?.let {
                    SubscriberMethodInfo(method.name, method.parameterTypes[0], ThreadMode.POSTING, 0, it.sticky)
                }
            }
            return if (methods.isEmpty()) null else SimpleSubscriberInfo(subscriberClass, true, methods.toTypedArray())
        }
    }
}
