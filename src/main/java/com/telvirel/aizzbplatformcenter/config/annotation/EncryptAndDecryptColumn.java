package com.telvirel.aizzbplatformcenter.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 *
 * 标明需要解码和加密的字段所使用的注解
 *
 * */

@Documented
@Inherited
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EncryptAndDecryptColumn {

    //只是匹配一条数据的情况下 其他数据的字段不需要进行解码 加码操作
    boolean single() default false;
}
