/*
 * Process-wide registry that maps each classification to its ConfigType; registering a
 * classification again replaces the earlier entry. The map is created lazily by setNewHashMap,
 * which each public method calls first. retrieveInOrder builds a dependency order in levels,
 * calling addLevel until every type is placed. ConfigTypeRegistryDbStore and BeanStoreHelper walk
 * the types in that order.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ConfigTypeRegistry
{
	private static ConfigTypeRegistry registry = new ConfigTypeRegistry();
	private static final Logger log = Logger .getLogger(ConfigTypeRegistry.class);
	private HashMap register = null;

	public static ConfigTypeRegistry getInstance(){
		return registry;
	}
	// collects the types from all whose dependencies are already in reg (or that have none besides themselves, when reg is empty)
	private ArrayList addLevel(ArrayList reg, ArrayList all){
		ArrayList newAL = new ArrayList();
		if(reg.size()==0){
			for(int i = 0; i<all.size(); i++){
				ConfigType allCT = (ConfigType)all.get(i);
				if((allCT.getDependsOn()==null) || (allCT.getDependsOn().length == 0) || dependsOnlyOnItself(allCT)){
					newAL.add(allCT);					
				}
			}
		}else{
			// After the first level, a type qualifies only if one of its non-self dependencies is
			// in reg and every other non-self dependency is too; types with no other dependencies
			// are taken only on the first level. Example: A has none, B depends on A, and C
			// depends on A and B, giving levels [A], [B], [C].
			for(int i = 0; i<all.size(); i++){
				ConfigType allCT = (ConfigType)all.get(i);
				String[] allCTDeps = allCT.getDependantClassifications();
				for (int j = 0; allCTDeps != null && j < allCTDeps.length; j++) {
					if(!allCT.getClassification().equals(allCTDeps[j])){
						for(int k = 0; k< reg.size(); k++){
							ConfigType regCT = (ConfigType)reg.get(k);
							if(allCTDeps[j].equals(regCT.getClassification())){
								boolean regAlreadyHasAllDeps = true;
								for(int l = 0; allCTDeps != null && l < allCTDeps.length; l++){
									if(!allCT.getClassification().equals(allCTDeps[l])){
										boolean check = false;
										for(int m = 0; m < reg.size(); m++){
											ConfigType checkReg = (ConfigType)reg.get(m);
											check = allCTDeps[l].equals(checkReg.getClassification());
											if(check){
												break;
											}
										}
										regAlreadyHasAllDeps = regAlreadyHasAllDeps && check;
									}
								}
								// The contains check stops a type from being added once per
								// matching dependency.
								if(regAlreadyHasAllDeps && !newAL.contains(allCT)){
									newAL.add(allCT);									
								}
							} 							
						}
					}
				}
			}
		}
		return newAL;
	}
	/**
	 * True only when there is at least one dependency and every one names the type itself.
	 */
	private boolean dependsOnlyOnItself(ConfigType ct){
		String[] deps = ct.getDependantClassifications();
		if(deps == null || deps.length == 0){
			return false;
		}
		for(int i = 0; i < deps.length; i++){
			if(!ct.getClassification().equals(deps[i])){
				return false;
			}
		}
		return true;
	}
	public void register(ConfigType type)
	{
		setNewHashMap();
		register.put(type.getClassification(), type);
	}
	public ConfigType retrieve(String classification)
	{
		setNewHashMap();
		return (ConfigType) register.get(classification);
	}
	public ConfigType[] retrieveUp(String classification)
	{
		setNewHashMap();
		Iterator it = register.values().iterator();
		ArrayList al = new ArrayList();

		while (it.hasNext()){
			ConfigType type = (ConfigType) it.next();
			String[] arr = type.getDependantClassifications();
			// A type that lists the classification more than once is added once per listing.
			for ( int i = 0; arr != null && i < arr.length; i++ )	{
				if ( arr[i].equals(classification))
				{
					al.add(type);
				}
			}
		}
		ConfigType[] ctArr = (ConfigType[])al.toArray(new ConfigType[al.size()]);
		return ctArr;
	}
	public ConfigType[] retrieveInOrder()
	{
		setNewHashMap();
		ArrayList sorted = new ArrayList();
		ArrayList remainder = new ArrayList();
		remainder.addAll(register.values());
		ArrayList temp = new ArrayList();
		// Each pass moves one level from remainder to sorted. addLevel sees only types not yet
		// placed, so no type is placed twice.
		while(remainder.size()!= 0){
			temp = addLevel(sorted, remainder);
			remainder.removeAll(temp);
			sorted.addAll(temp);
		}
		ConfigType[] ctArr = (ConfigType[])sorted.toArray(new ConfigType[sorted.size()]);
		return ctArr;
	}
	
	public void setNewHashMap(){
		if (register == null){
			register = new HashMap();
		}
	}
	/**
	 * When the map was never created, nothing happens; otherwise every registration is dropped and
	 * a fresh empty map is made.
	 */
	public void clearRegistry(){
		if(register!=null){
			register = null;
			setNewHashMap();
		}
	}
}
