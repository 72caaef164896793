/*
 * Marks a field for JsonToEntity.populate and gives the JSON key it is read from. It is kept at
 * runtime so reflection can find it.
 */
package cn.dordator.shequ.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体属性描述名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface EntityDescribe {
	public String name() default "";

	// When the value under this key is a JSON object, the field is read from inside that object,
	// and only if the object contains the key given by name.
	public String outDataName() default "";

	// For a field whose value is an object, names a child object to hand to the nested entity in
	// place of the object itself.
	public String innerDataName() default "";

	public boolean needOpt() default true;
}
