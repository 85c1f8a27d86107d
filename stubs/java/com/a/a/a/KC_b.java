// Stand-in for the obfuscated JSON name annotation of the Norratia SDK: a is the field's name in
// the server's JSON.
package com.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KC_b {
    String a();
}
