// Stand-in for Minecraft's GameTest annotation: marks a static test method taking a GameTestHelper.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** template: the structure the test runs in (the stand-in runs every test on the flat overworld). */
    String m_177046_() default "";
}
