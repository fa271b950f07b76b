/*
 * Static utilities that turn a list into a ConfigBean array and filter arrays by classification.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;

import java.util.ArrayList;

public class ConfigBeanHelper {
	public static ConfigBean[] createConfigBeanArray(ArrayList configBeansArrayList) {
		return (ConfigBean[]) configBeansArrayList.toArray(new ConfigBean[configBeansArrayList.size()]);
	}
	/**
	 * Keeps input order. A bean with a null classification never matches, and the classification
	 * argument itself must be non-null.
	 */
	public static ConfigBean[] getBeansOfType(ConfigBean[] beansToLookThrough, String classification){
		ArrayList beanSubset = new ArrayList();
		for(int i = 0; i < beansToLookThrough.length; i++){
			if(classification.equals(beansToLookThrough[i].getClassification())){
				beanSubset.add(beansToLookThrough[i]);
			}
		}
		return (ConfigBean[]) beanSubset.toArray(new ConfigBean[beanSubset.size()]);
	}
}
