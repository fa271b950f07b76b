/*
 * Singleton lookup that pairs each primitive type with its wrapper class and each wrapper with its
 * primitive, so a caller holding either form can find the other. The pairing lives in a static map
 * filled once when the class loads. The instance holds no state, and getAlternativeClass only
 * reads that map.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import java.util.HashMap;
import java.util.Map;

public class AlternativeClassFactory {

	private static final AlternativeClassFactory instance = new AlternativeClassFactory();
	
	/**
	 * The constructor must not touch the map: instance is created before alternativeClassesMap is
	 * initialised, because static fields initialise in declaration order.
	 */
	private  AlternativeClassFactory() {
		
	}

	public static AlternativeClassFactory getInstance() {
		return instance;
	}

	/**
	 * Filled in both directions, so int.class maps to Integer.class and Integer.class maps back to
	 * int.class; void and non-primitive types have no entry.
	 */
	private static Map<Class<?>, Class<?>> alternativeClassesMap = new HashMap<Class<?>, Class<?>>();

	static {
		alternativeClassesMap.put(int.class, Integer.class);
		alternativeClassesMap.put(short.class, Short.class);
		alternativeClassesMap.put(byte.class, Byte.class);
		alternativeClassesMap.put(long.class, Long.class);
		alternativeClassesMap.put(double.class, Double.class);
		alternativeClassesMap.put(float.class, Float.class);
		alternativeClassesMap.put(char.class, Character.class);
		alternativeClassesMap.put(boolean.class, Boolean.class);

		alternativeClassesMap.put(Integer.class, int.class);
		alternativeClassesMap.put(Short.class, short.class);
		alternativeClassesMap.put(Byte.class, byte.class);
		alternativeClassesMap.put(Long.class, long.class);
		alternativeClassesMap.put(Double.class, double.class);
		alternativeClassesMap.put(Float.class, float.class);
		alternativeClassesMap.put(Character.class, char.class);
		alternativeClassesMap.put(Boolean.class, boolean.class);
		
	}

	/**
	 * Returns null for a null class and for any class outside the sixteen entries; for example,
	 * String.class gives null.
	 */
	public Class<?> getAlternativeClass(Class<?> clazz) {
		if (clazz != null) {
			return alternativeClassesMap.get(clazz);
		} else {
			return null;
		}
	}
}
