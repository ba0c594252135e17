package app.core;

public abstract class ReflectedProperty extends BasePropertyReference implements PropertyAccessor {
    public ReflectedProperty(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    // Delegates to the reflected property but always returns null.
    @Override
    public PropertyAccessor.PropertyGetter getter() {
        ((PropertyAccessor) getReflected()).getter();
        return null;
    }

    @Override
    public ReflectFunction computeReflected() {
        // The reflected form is built by ReflectionRegistry from this reference.
        return ReflectionRegistry.function(this);
    }

    @Override
    public Object invoke(Object receiver) {
        // Calling the property as a function reads its value through get.
        return get(receiver);
    }
}
