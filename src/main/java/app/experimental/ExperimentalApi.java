package app.experimental;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.RequiresOptIn;
import kotlin.SinceKotlin;
import kotlin.annotation.AnnotationRetention;

import app.meta.KotlinDocumented;
import app.meta.KotlinRetention;

/**
 * Opt-in marker; using an API marked with it gives a warning.
 */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@SinceKotlin(version = "1.4")
@Documented
@Retention(RetentionPolicy.CLASS)
@KotlinDocumented
@KotlinRetention(AnnotationRetention.BINARY)
public @interface ExperimentalApi {
}
