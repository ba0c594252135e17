/*
 * Tests each value against a chain of types where order decides the branch: a Bundle is caught
 * before Parcelable, arrays before Serializable, and Parcelable before Serializable for a class
 * that is both. Anything left over is tried as a binder, then as Size or SizeF on API 21 and up.
 */
package app.core

import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable
import kotlin.Pair

/**
 * Picks the typed put for each value's runtime type. A repeated key keeps its last value. An
 * unsupported type throws IllegalArgumentException.
 */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle =
    Bundle(pairs.size).apply {
        // Pairs are applied in order, so ("a", 1) followed by ("a", "x") leaves the string under
        // a.
        for ((key, value) in pairs) {
            // Values arrive boxed, so 5 is an Integer and hits is Int before Serializable; a
            // String, being a CharSequence, is stored with putCharSequence.
            when (value) {
                // The key is still written, holding a null String.
                null -> putString(key, null)
                is Boolean -> putBoolean(key, value)
                is Byte -> putByte(key, value)
                is Char -> putChar(key, value)
                is Double -> putDouble(key, value)
                is Float -> putFloat(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Short -> putShort(key, value)
                is Bundle -> putBundle(key, value)
                is CharSequence -> putCharSequence(key, value)
                is Parcelable -> putParcelable(key, value)
                is BooleanArray -> putBooleanArray(key, value)
                is ByteArray -> putByteArray(key, value)
                is CharArray -> putCharArray(key, value)
                is DoubleArray -> putDoubleArray(key, value)
                is FloatArray -> putFloatArray(key, value)
                is IntArray -> putIntArray(key, value)
                is LongArray -> putLongArray(key, value)
                is ShortArray -> putShortArray(key, value)
                is Array<*> -> {
                    // Never null here, because value is known to be an array.
                    val componentType = value.javaClass.componentType!!
                    // Object arrays are sorted by element type: Array<Int> has Integer elements
                    // and goes whole to putSerializable, while Array<Any> matches nothing and
                    // throws.
                    when {
                        Parcelable::class.java.isAssignableFrom(componentType) -> {
                            @Suppress("UNCHECKED_CAST")
                            putParcelableArray(key, value as Array<Parcelable>)
                        }
                        // String is tested before CharSequence, so a String array goes to
                        // putStringArray rather than putCharSequenceArray.
                        String::class.java.isAssignableFrom(componentType) -> {
                            @Suppress("UNCHECKED_CAST")
                            putStringArray(key, value as Array<String>)
                        }
                        CharSequence::class.java.isAssignableFrom(componentType) -> {
                            @Suppress("UNCHECKED_CAST")
                            putCharSequenceArray(key, value as Array<CharSequence>)
                        }
                        // An array of Serializable elements is stored as a single Serializable
                        // value.
                        Serializable::class.java.isAssignableFrom(componentType) -> {
                            putSerializable(key, value)
                        }
                        else -> {
                            val valueType = componentType.canonicalName
                            throw IllegalArgumentException("Illegal value array type $valueType for key \"$key\"")
                        }
                    }
                }
                is Serializable -> putSerializable(key, value)
                else -> when {
                    // Reached only by values that are not Serializable or any earlier type.
                    value is IBinder -> {
                        BundleUtils.putBinder(
                            bundle = this,
                            key = key,
                            binder = value
                        )
                    }
                    // Below API 21, Size and SizeF skip these branches and reach the throwing
                    // else.
                    Build.VERSION.SDK_INT >= 21 && value is Size -> {
                        putSize(key, value)
                    }
                    Build.VERSION.SDK_INT >= 21 && value is SizeF -> {
                        putSizeF(key, value)
                    }
                    else -> {
                        // canonicalName is null for anonymous and local classes, so their message
                        // reads null.
                        val valueType = value.javaClass.canonicalName
                        throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
                    }
                }
            }
        }
    }
