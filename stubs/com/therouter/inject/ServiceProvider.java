package com.therouter.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for TheRouter's service annotation. Its annotation processor is not here, so a marked
 * class is registered by the app itself through TheRouter.registerService.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ServiceProvider {
}
