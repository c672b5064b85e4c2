package coroutine.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.SinceKotlin;
import kotlin.annotation.AnnotationTarget;
import kotlin.jvm.JvmName;

/**
 * Runtime retention keeps these values readable by reflection. kotlin.annotation.Target limits use to
 * classes.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.CLASS})
@SinceKotlin(version = "1.3")
public @interface ClassTarget {

    // Each JvmName matches its member name. Renaming a member without changing its JvmName
    // makes them differ.
    @JvmName(name = "c")
    String c() default "";

    @JvmName(name = "f")
    String f() default "";

    @JvmName(name = "i")
    int[] i() default {};

    @JvmName(name = "l")
    int[] l() default {};

    @JvmName(name = "m")
    String m() default "";

    @JvmName(name = "n")
    String[] n() default {};

    @JvmName(name = "s")
    String[] s() default {};

    // Defaults to 1, while every other member defaults to empty.
    @JvmName(name = "v")
    int v() default 1;
}
