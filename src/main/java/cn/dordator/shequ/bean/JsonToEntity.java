package cn.dordator.shequ.bean;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

public class JsonToEntity {
	/**
	 * JSON数据填充到对象，只填充带{@link EntityDescribe}注解的属性
	 * 
	 * @param entity
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static <T extends Entity> T populate(T entity, JSONObject jsonObject)
			throws JSONException {
		// getDeclaredFields sees only the concrete class's own fields, so annotated fields
		// declared in a superclass are not filled.
		Field[] fields = entity.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			try {
				for (Field field : fields) {
					EntityDescribe describe = field
							.getAnnotation(EntityDescribe.class);
					if (describe != null) {
						field.setAccessible(true);
						// If the value under outDataName is an object, name is read inside it and
						// the field is left untouched when absent there. Otherwise name is read
						// from jsonObject itself.
						if (jsonObject.opt(describe.outDataName()) instanceof JSONObject) {
							JSONObject outJSONObject = jsonObject
									.optJSONObject(describe.outDataName());
							if (outJSONObject.opt(describe.name()) != null) {
								setFieldValue(entity, outJSONObject, field, describe);
							}
						} else {
							setFieldValue(entity, jsonObject, field, describe);
						}
					}
				}
			} catch (IllegalAccessException e) {
				// Reflection failures are rethrown as JSONException so that callers handle a
				// single exception type.
				e.printStackTrace();
				throw new JSONException(e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				throw new JSONException(e.getMessage());
			}
		}
		return entity;
	}

	public static <T extends Entity> void setFieldValue(T entity,
			JSONObject parsingObject, Field field, EntityDescribe describe)
			throws JSONException, IllegalAccessException {
		// Dispatches on the kind of JSON value: an array becomes a list, an object becomes a
		// nested Entity, and anything else is assigned as is. A missing key or a JSON null leaves
		// the field unchanged.
		if (parsingObject.opt(describe.name()) instanceof JSONArray) {
			JSONArray array = parsingObject.optJSONArray(describe.name());
			List list = new ArrayList();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// Elements are added only when the field is a List with a declared element
					// type.
					if (List.class.isAssignableFrom(field.getType())) {
						Type genericType = field.getGenericType();
						if (genericType != null
								&& genericType instanceof ParameterizedType) {
							// The element type must be a concrete Entity with an accessible
							// no-argument constructor, or newInstance fails and the failure
							// surfaces as JSONException.
							Class listType = (Class) ((ParameterizedType) genericType)
									.getActualTypeArguments()[0];
							if (array.get(i) instanceof JSONObject) {
								try {
									Entity entity2 = (Entity) listType
											.newInstance();
									entity2.setDataFromJson(array
											.getJSONObject(i));
									list.add(entity2);
								} catch (InstantiationException e) {
									e.printStackTrace();
									throw new JSONException(e.getMessage());
								}
							} else {
								// TODO 非Json后续数据支持
								try {
									Entity entity3 = (Entity) listType
											.newInstance();
								} catch (Exception e) {
									list.add(array.get(i));
								}
							}
						}
					}
				}
			}
			// Sets a fresh list on every parse, so earlier elements are dropped. An empty JSON
			// array gives an empty list.
			field.set(entity, list);
		} else if (parsingObject.opt(describe.name()) instanceof JSONObject) {
			JSONObject jsonObject = parsingObject.optJSONObject(describe.name());
			Class<?> fieldClass = field.getType();
			try {
				// The field type must be an Entity subclass with an accessible no-argument
				// constructor. Parsing recurses through its setDataFromJson.
				Entity entity2 = (Entity) fieldClass.newInstance();
				String innerDataName = describe.innerDataName();
				// Parses either the whole nested object or its sub-object under innerDataName.
				entity2.setDataFromJson(StringUtils.isEmpty(innerDataName) ? jsonObject
						: jsonObject.optJSONObject(innerDataName));
				field.set(entity, entity2);
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw new JSONException(e.getMessage());
			}
		} else if (!parsingObject.isNull(describe.name())) {
			// Assigned without conversion, so the JSON type must fit the field (Integer to int,
			// String to String). Otherwise field.set throws IllegalArgumentException, which
			// populate rethrows as JSONException. An explicit JSON null leaves the field unchanged,
			// as a missing key does.
			field.set(entity, parsingObject.get(describe.name()));
		}

	}
}
