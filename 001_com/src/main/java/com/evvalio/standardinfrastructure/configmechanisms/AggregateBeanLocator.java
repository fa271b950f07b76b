/*
 * Presents two BeanLocators as one: each lookup asks the new and the old locator with the same
 * arguments and combines the answers. Beans from both sides that share a key are joined through
 * ConfigBean.merge, with the old bean as receiver. Beans found on only one side pass through
 * unchanged. Array results pass through a HashMap, which loses their order, so they are sorted
 * with VersionComparator before returning.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionComparator;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.util.Arrays;
import java.util.HashMap;

public class AggregateBeanLocator implements BeanLocator {

	protected BeanLocator newBeansLocator;
	protected BeanLocator oldBeansLocator;
	
	public AggregateBeanLocator(BeanLocator newBeansLocator) {
		// Without an explicit old locator, the old side is a ConfigTypeRegistryDbStore, which
		// sends each classification to the DbStore registered for it in ConfigTypeRegistry.
		this(newBeansLocator, new ConfigTypeRegistryDbStore());
	}

	public AggregateBeanLocator(BeanLocator newBeansLocator, BeanLocator oldBeansLocator) {
		this.newBeansLocator = newBeansLocator;
		this.oldBeansLocator = oldBeansLocator;
	}

	public ConfigBean[] locateAll(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		return aggregate(newBeansLocator.locateAll(classification), oldBeansLocator.locateAll(classification));
	}

	public ConfigBean[] locateHeads(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		return aggregateHeads(newBeansLocator.locateHeads(classification), oldBeansLocator.locateHeads(classification));
	}

	public ConfigBean[] locateTrail(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		return aggregate(newBeansLocator.locateTrail(versionBean), oldBeansLocator.locateTrail(versionBean));
	}

	public ConfigBean locateOne(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		// Either side may return null; the two-bean aggregate returns whichever is non-null, or
		// null when both are.
		return aggregate(newBeansLocator.locateOne(versionBean), oldBeansLocator.locateOne(versionBean));
	}

	public ConfigBean[] locate(String scopeName, String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		return aggregate(newBeansLocator.locate(scopeName, classification), oldBeansLocator.locate(scopeName, classification));
	}

	/**
	 * Each bean is keyed by the VersionBean built from it, so two beans match when those
	 * VersionBeans are equal under equals and hashCode. Old beans are loaded first so that new
	 * ones can find their partners. Within one array, a later bean with the same key replaces an
	 * earlier one.
	 */
	protected ConfigBean[] aggregate(ConfigBean[] newBeans, ConfigBean[] existingBeans) throws IllegalConstructionException {
		HashMap aggregateBeans = new HashMap();
		for (int b = 0; b != existingBeans.length; b++) {
			aggregateBeans.put(VersionBeanHelper.createVersionBean(existingBeans[b]),
							   existingBeans[b]);
		}
		
		for (int a = 0; a != newBeans.length; a++) {
			VersionBean newVesion = VersionBeanHelper.createVersionBean(newBeans[a]); 
			if (aggregateBeans.containsKey(newVesion)) {
				aggregateBeans.put(newVesion,
								   aggregate(newBeans[a], (ConfigBean) aggregateBeans.get(newVesion)));
			} else {
				aggregateBeans.put(newVesion,newBeans[a]);
			}
		}
	
		// HashMap iteration order is unspecified, so the sort is what gives callers a predictable
		// order.
		ConfigBean[] beans = (ConfigBean[]) aggregateBeans.values().toArray(new ConfigBean[0]);
		Arrays.sort(beans, new VersionComparator());
		return beans;
	}
	
	/**
	 * Works like aggregate, but keyed by trail. The version is cleared on each key, so all
	 * versions of one trail share a key and one bean per trail survives.
	 */
	protected ConfigBean[] aggregateHeads(ConfigBean[] newBeans, ConfigBean[] existingBeans) throws IllegalConstructionException {
		HashMap aggregateBeans = new HashMap();
		for (int b = 0; b != existingBeans.length; b++) {
			VersionBean beanTrail = VersionBeanHelper.createVersionBean(existingBeans[b]); beanTrail.setVersion("");
			aggregateBeans.put(beanTrail, existingBeans[b]);
		}
		
		VersionComparator comparator = new VersionComparator();
		for (int a = 0; a != newBeans.length; a++) {
			VersionBean newTrail = VersionBeanHelper.createVersionBean(newBeans[a]); newTrail.setVersion("");
			if (aggregateBeans.containsKey(newTrail)) {
				ConfigBean existingBean = (ConfigBean) aggregateBeans.get(newTrail);
				// If the old and new heads of a trail compare equal, they are merged. If
				// VersionComparator ranks the new one higher, it replaces the old. Otherwise the
				// old one is kept.
				int compare = comparator.compare(newBeans[a], existingBean);
				
				if (compare == 0) {
					// equal versions, so merge them
					aggregateBeans.put(newTrail, aggregate(newBeans[a], existingBean));
				} else if (compare > 0) {
					aggregateBeans.put(newTrail, newBeans[a]);
				} else {
					aggregateBeans.put(newTrail, existingBean);
				}
			} else {
				aggregateBeans.put(newTrail, newBeans[a]);
			}
		}
	
		ConfigBean[] beans = (ConfigBean[]) aggregateBeans.values().toArray(new ConfigBean[0]);
		Arrays.sort(beans, comparator);
		return beans;
	}

	/**
	 * merge is called on the existing bean with the new one as argument, so the existing bean's
	 * merge decides how the two combine.
	 */
	protected ConfigBean aggregate(ConfigBean newBean, ConfigBean existingBean) throws IllegalConstructionException {
		if (newBean == null) {
			return existingBean;
		} 
		if (existingBean == null) {
			return newBean;
		}
		
		// newBean and existingBean must be non-null
		return existingBean.merge(newBean);
	}	
}
