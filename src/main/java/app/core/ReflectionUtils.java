/*
 * Reflection helpers for reading a field past access checks and for calling a public method by
 * name. The method's parameter types are inferred from the runtime arguments. For a null class or
 * an empty name, invokeMethod logs and returns null. Otherwise getMethod and invoke throw for a
 * missing method or a failing call.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReflectionUtils {
    public static final Map<String, Set<Method>> methodCache = new HashMap<>();

    /**
     * Turns access checks off for the read, then restores the field's earlier flag, so a field
     * that was already accessible stays accessible.
     */
    public static Object getFieldValue(Field field, Object object) throws IllegalAccessException {
        boolean accessible = field.isAccessible();
        field.setAccessible(true);
        Object value = field.get(object);
        field.setAccessible(accessible);
        return value;
    }

    public static Object invokeMethod(Object target, Class cls, String methodName, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (cls == null) {
            Log.w("ReflectionUtils->", "ReflectUtil: Class parameter cannot be empty");
            return null;
        } else if (TextUtils.isEmpty(methodName)) {
            Log.w("ReflectionUtils->", "ReflectUtil: Method name cannot be empty");
            return null;
        } else {
            // When args is null, paramTypes stays null, which getMethod and invoke both treat as
            // no parameters, so only a no-argument method matches.
            Class[] paramTypes = null;
            if (args != null) {
                paramTypes = new Class[args.length];
                // Boxed values are matched against primitive parameter types
                for (int i = 0; i < args.length; i++) {
                    Object arg = args[i];
                    // Application and Activity are both Contexts, so they must be tested before
                    // Context. Each argument maps only to its base type, so a method declared with
                    // a subclass parameter is not found, and neither is one declared with Integer,
                    // since 5 maps to int.class. A null element fails at arg.getClass().
                    if (arg instanceof Application) {
                        paramTypes[i] = Application.class;
                    } else if (arg instanceof Activity) {
                        paramTypes[i] = Activity.class;
                    } else if (arg instanceof Context) {
                        paramTypes[i] = Context.class;
                    } else if (arg instanceof Boolean) {
                        paramTypes[i] = Boolean.TYPE;
                    } else if (arg instanceof Byte) {
                        paramTypes[i] = Byte.TYPE;
                    } else if (arg instanceof Short) {
                        paramTypes[i] = Short.TYPE;
                    } else if (arg instanceof Integer) {
                        paramTypes[i] = Integer.TYPE;
                    } else if (arg instanceof Long) {
                        paramTypes[i] = Long.TYPE;
                    } else if (arg instanceof Float) {
                        paramTypes[i] = Float.TYPE;
                    } else if (arg instanceof Double) {
                        paramTypes[i] = Double.TYPE;
                    } else if (arg instanceof Character) {
                        paramTypes[i] = Character.TYPE;
                    } else if (arg instanceof Map) {
                        paramTypes[i] = Map.class;
                    } else if (arg instanceof List) {
                        paramTypes[i] = List.class;
                    } else {
                        paramTypes[i] = arg.getClass();
                    }
                }
            }
            // getMethod sees only public methods, inherited ones included. target may be null only
            // when the method is static.
            return cls.getMethod(methodName, paramTypes).invoke(target, args);
        }
    }
}
