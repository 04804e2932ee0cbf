// Part of the stand-in for the host application's API: marks a field the host fills with a
// connection (see ResourceManager).
package com.ralnetra.ncs.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Resource {
    ResourceType type();

    Scope scope();
}
