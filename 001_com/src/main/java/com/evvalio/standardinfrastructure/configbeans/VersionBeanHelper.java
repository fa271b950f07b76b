package com.evvalio.standardinfrastructure.configbeans;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Class used as a container for helper methods for working with VersionBeans
 *
 */
public class VersionBeanHelper {
	/**
	 * Standard method for returning a version bean
	 * @param configBean the configuration bean from for which a version bean will be returned
	 * @return a VersionBean created using the information held in the ConfigBean
	 * @see VersionBean
	 */	
	public static VersionBean createVersionBean(ConfigBean configBean) {
		if (configBean==null) {
			return null;
		}//else continue
		
		// Null fields become empty strings so that equals and hashCode on the result never meet
		// null. Order is left as null.
		String scope = ((configBean.getScopeName()!=null)?configBean.getScopeName():"");
		String id = ((configBean.getId()!=null)?configBean.getId():"");
		String version = ((configBean.getVersion()!=null)?configBean.getVersion():"");
		String classification = ((configBean.getClassification()!=null)?configBean.getClassification():"");
		String order = ((configBean.getOrder()!=null)?configBean.getOrder():null);
		
		return new VersionBean(scope,id,version,classification,order);
	}	
	/**
	 * This method will create a scope version bean from the configuration bean passed in.
	 * That is, it will return a VersionBean with topicScope and topicId both set to configBean.getScopeName
	 * @param configBean the configbean for which a version bean will be returned
	 * @return a version bean with the supplied configuration being in the same scope, and having the same
	 * topic id.
	 */
	public static VersionBean createScopeVersionBean(ConfigBean configBean) {
		// A null configBean is not a ScopeBean and reaches getScopeName, so it throws a
		// NullPointerException.
		if (configBean instanceof ScopeBean) {
			//Return null for scope beans, unless one wants a scope bean in scope 0 with topic id 0
			return null;
		}//else continue
		
		String scope = ((configBean.getScopeName()!=null)?configBean.getScopeName():"");
		// The scope's own id equals its name, which matches how ScopeBean.setName keeps them the
		// same.
		String id = scope;
		String version = ScopeBean.defaultVersion;
		String classification = ScopeBean.classification;
		
		return new VersionBean(scope,id,version,classification);
	}
	/**
	 * This method will create an area version bean for the configuration bean passed in.
	 * 
	 * This means that,if the config bean is a scope bean, null will be returned. If the config bean
	 * belong to an area, the areaName will be returned as the version bean topic id, the scope name will
	 * be returned as the scope.
	 * 
	 * If the config bean does not belong to an area, the topic id will be empty. 
	 * 
	 * @param configBean the configbean for which a version bean will be returned
	 */
	public static VersionBean createAreaVersionBean(ConfigBean configBean) {
		if (configBean instanceof ScopeBean) {
			//This is for config beans. Scope beans do not belong to areas.
			return null;
		}//else continue
		
		String scope =((configBean.getScopeName()!=null)?configBean.getScopeName():"");
		// A missing header or area name gives an empty area id, not null.
		String area = (((configBean.getHeader()!=null) && (configBean.getHeader().getAreaName()!=null))?configBean.getHeader().getAreaName():"");
		// The version and classification are fixed literals for areas.
		String version= "0";
		String classification = "Area";
		
		return new VersionBean(scope,area,version,classification);
	}
	
	/**
	 * The method combines the two supplied version bean arrays into one, skipping elements of the
	 * second array that are already present, in the order that they are supplied.
	 * @param beans1 the first array to include 
	 * @param beans2 the second array to include
	 * @return an array containing all the versionbeans in the two supplied arrays
	 */
	
	public static VersionBean[] all(VersionBean[] beans1,VersionBean[] beans2) {
		
		Vector beans = new Vector();
		
		//first add all items from list one
		for (int a=0;a!=beans1.length; a++) {
			beans.add(beans1[a]);
		}
		
		//then all the TopicVersionBeans in list2 except those already in list1
		for (int a=0;a!=beans2.length; a++) {
			// contains uses VersionBean.equals, so matching ignores order but is sensitive to
			// version.
			if (!beans.contains(beans2[a])) {
				beans.add(beans2[a]);
			}
		}
		
		return (VersionBean[])beans.toArray(new VersionBean[0]);
	}

	/**
	 * This method will compare the two supplied version bean arrays
	 * and return an array containing the elements that are only in
	 * one of the two lists.
	 * @param beans1 a list to merge
	 * @param beans2 another list to merge
	 * @return a list containing the unique values outn beans1 and beans2
	 */
	public static VersionBean[] unique(VersionBean[] beans1,VersionBean[] beans2) {
		
		Vector beans = new Vector();
		
		//first add all items from list one
		for (int a=0;a!=beans1.length; a++) {
			beans.add(beans1[a]);
		}
		
		//for each item in list 2, add it if it is not already there otherwise remove it
		for (int a=0;a!=beans2.length; a++) {
			// remove drops only the first equal entry, so a bean listed twice in beans1 leaves one
			// copy after a single match. For example, [A, A] and [A] give [A].
			if (beans.contains(beans2[a])) {
				beans.remove(beans2[a]);
			} else {
				// Something added from beans2 can be removed again by a later duplicate in beans2.
				beans.add(beans2[a]);
			}
		}
		
		return (VersionBean[])beans.toArray(new VersionBean[0]);
	}
	
	/**
	 * All elements of one vector are compared to all elements of the other one. Only the elements
	 * from bean2 that have an identical match in bean1 are returned.
	 * @param beans1 selection to match the original
	 * @param beans2 list from which the elements that match and returned are obtained.
	 * @return A list containing the elements of bean2 that match any element in bean1. An empty list if no match.
	 */
	public static VersionBean[] identical(VersionBean[] beans1,VersionBean[] beans2) {
		Vector beans = new Vector();
		
		// Each match is added once per matching pair, so duplicates repeat. For example, beans1
		// [A, A] and beans2 [A] give [A, A].
		for (int a=0;a!=beans1.length; a++) {
			for (int b=0;b!=beans2.length; b++) {
				if (beans1[a].equals(beans2[b])) {
					beans.add(beans2[b]);
				}
			}
		}
		return (VersionBean[])beans.toArray(new VersionBean[0]);		
	}
	
	/**
	 *   Given an array list of configuration beans the method creates a Version Bean Array
	 *   with the data extracted from the Configuration Beans in the array list. (E.g selector beans, replicas beans etc) 
     * @param al the configuration beans
     * @return  VersionBean[]
	 */
	public static VersionBean[] createVersionBeansArray(ArrayList al) {
		ArrayList vbal = new ArrayList();
		for (int i=0; i<al.size(); i++){
			ConfigBean cb = (ConfigBean) al.get(i); 
			// Unlike createVersionBean, nulls are passed through, so these beans can throw in
			// equals or hashCode. Every element must be a ConfigBean or the cast fails.
			VersionBean vb = new VersionBean(cb.getScopeName(), cb.getId(),  cb.getVersion(), cb.getClassification(), cb.getOrder());
			vbal.add(vb);
		}
		return (VersionBean[]) vbal.toArray(new VersionBean[vbal.size()]);
	}
	
	/**
	 *  Given an array  of VersionBeansArray the method creates a Version Bean ArrayList
	 *  with the elements form the array.
     * @param arr the version beans
     * @return  ArrayList<VersionBeans>
	 */	
	public static ArrayList createVersionBeansArrayList(VersionBean[] arr) {
		ArrayList vbal = new ArrayList();
		for (int i=0; i<arr.length; i++) vbal.add(arr[i]);
		return vbal;
	}
}
