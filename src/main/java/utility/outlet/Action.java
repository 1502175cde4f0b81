/*
 * Marks a method as the handler for one event on one view. target is the view id and event is one
 * of Click, LongClick or Changed; LayoutBinder ignores any other value.
 */
package utility.outlet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    int target();

    int event();

    public static int Click = 1001;
    public static int LongClick = 1002;
    public static int Changed = 2001;
}
