/*
 * Field annotation whose value is a view id; runtime retention lets ViewInjector read it through
 * reflection.
 */
package com.dream.library.utils.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注一个 View 字段，由基类在布局加载后按 id 注入。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int value();
}
