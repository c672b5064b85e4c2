package coroutine.support;

import annotations.TargetRestriction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.SinceKotlin;
import kotlin.annotation.AnnotationTarget;

import naming.ElementName;

/**
 * Runtime retention keeps these values readable by reflection. TargetRestriction limits use to
 * classes.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@TargetRestriction(allowedTargets = {AnnotationTarget.CLASS})
@SinceKotlin(version = "1.3")
public @interface ClassTarget {

    // Each ElementName matches its member name. Renaming a member without changing its ElementName
    // makes them differ.
    @ElementName(name = "c")
    String c() default "";

    @ElementName(name = "f")
    String f() default "";

    @ElementName(name = "i")
    int[] i() default {};

    @ElementName(name = "l")
    int[] l() default {};

    @ElementName(name = "m")
    String m() default "";

    @ElementName(name = "n")
    String[] n() default {};

    @ElementName(name = "s")
    String[] s() default {};

    // Defaults to 1, while every other member defaults to empty.
    @ElementName(name = "v")
    int v() default 1;
}
