package com.evvalio.standardinfrastructure.datastorage;

/**
 * <code>DataStoreElementReference</code>
 * <p>Title: DataStoreElementReference </p>
 * <p>Description: Refers to an element referenceable at the Data Store
 * </p>
 */
public interface DataStoreElementReferenceable
{
}
