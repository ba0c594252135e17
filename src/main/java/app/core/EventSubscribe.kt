package app.core

/**
 * Marks a public one-argument method that receives events of its argument's type from EventBusHelper.
 * A sticky one also gets the last sticky event of that type when it registers.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class EventSubscribe(val sticky: Boolean = false)
