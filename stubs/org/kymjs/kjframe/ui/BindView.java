/*
 * Replaces KJFrameForAndroid's @BindView (org.kymjs.kjframe), written from this app's calls: marks
 * a field to be set to the view with the given id; with click set, the view's clicks go to the
 * holder's onClick (KJActivity, SupportFragment). AnnotateUtil does the binding.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int id();

    boolean click() default false;
}
