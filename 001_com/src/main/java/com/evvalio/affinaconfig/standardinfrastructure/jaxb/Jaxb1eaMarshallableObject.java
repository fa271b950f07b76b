package com.evvalio.affinaconfig.standardinfrastructure.jaxb;

/**
 * Marker interface with no methods; implementing it only declares a type usable with JAXB.
 */
public interface Jaxb1eaMarshallableObject {

//This interface tells us that all class having this interface are JaxB enabled and can be considered as marshallable

}
