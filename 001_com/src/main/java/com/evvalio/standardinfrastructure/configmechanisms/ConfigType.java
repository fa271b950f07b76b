/*
 * Describes one registered config type. It holds its classification, the dependencies that
 * ConfigTypeRegistry orders types by, a converter between streams and beans, and the DbStore that
 * ConfigTypeRegistryDbStore routes its lookups to.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

public class ConfigType
{
	private String classification;
	private ConfigTypeDependency[] dependsOn;
	private BeanConverter beanConverter;
	private DbStore dbStore;

	public ConfigType(String classification, ConfigTypeDependency[] dependsOn, BeanConverter beanConverter, DbStore dbStore){
		this.classification = classification;
		this.dependsOn = dependsOn;
		this.beanConverter = beanConverter;
		this.dbStore = dbStore;
	}
	public BeanConverter getBeanConverter(){
		return this.beanConverter;
	}
	public void setBeanConverter(BeanConverter bc){
		this.beanConverter = bc;
	}
	
	public DbStore getDbStore(){
		return this.dbStore;
	}
	public void setDbStore(DbStore dbs){
		this.dbStore = dbs;
	}
	public String getClassification(){
		return this.classification;
	}
	public ConfigTypeDependency[] getDependsOn(){
		return this.dependsOn;
	}
	/**
	 * Returns null, not an empty array, when no dependency array was given. Otherwise it returns
	 * one classification per dependency in the same order, keeping self-references and repeats.
	 */
	public String[] getDependantClassifications(){
		if (this.dependsOn == null)
			return null;
		else {
			String[] classifications = new String[dependsOn.length];
			for (int a = 0; a != dependsOn.length; a++) {
				classifications[a] = dependsOn[a].getDependantClassification();
			}
			return classifications;
		}
	}
}
