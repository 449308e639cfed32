// Stand-in for RuneLite's @ConfigItem: marks a config getter with its stored key and its place in
// the settings dialog.
package net.runelite.client.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConfigItem {
	String keyName();

	String name();

	String description();

	int position() default -1;

	String section() default "";

	boolean hidden() default false;
}
