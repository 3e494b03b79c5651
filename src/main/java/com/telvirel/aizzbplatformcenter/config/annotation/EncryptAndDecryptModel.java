/*
 * Marks a class for reflection at runtime, and subclasses inherit the mark; its one boolean
 * element is read from the class's annotation instance.
 */
package com.telvirel.aizzbplatformcenter.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 *   这种实体类不是所有的字段都使用
 *
 *   标注是否进行编码解码的实体类的注解
 *
 */

@Documented
@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface EncryptAndDecryptModel {

    // Defaults to true, so a bare @EncryptAndDecryptModel leaves it enabled.
    boolean matchingoutsideswitch() default true;
}
