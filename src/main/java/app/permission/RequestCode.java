/*
 * Annotation kept at runtime that holds one int request code, readable through reflection.
 */
package app.permission;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface RequestCode {
    int value();
}
