/*
 * Method annotation kept at runtime so reflection can read which request id a method handles and
 * whether it takes error events rather than completions.
 */
package com.dorlaria.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Description  : 用于请求响应的注解</p>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResponseHandler {
   int requestId();
   boolean errorHandler() default false;//处理EventBus 发过来的错误事件
}
