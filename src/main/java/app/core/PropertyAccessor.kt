package app.core

/**
 * 按接收者读取值的属性视图：
 * - [get] 读取接收者上的属性值；
 * - [getter] 返回属性对应的 getter。
 */
interface PropertyAccessor<T, V> : TypedProperty<V>, (T) -> V {
    /** 返回该属性的 getter 包装器。 */
    fun getter(): PropertyGetter<T, V>

    fun get(receiver: T): V

    /**
     * The getter is itself callable on a receiver, like the accessor.
     */
    interface PropertyGetter<T, V> : FunctionDescriptor<V>, (T) -> V
}
