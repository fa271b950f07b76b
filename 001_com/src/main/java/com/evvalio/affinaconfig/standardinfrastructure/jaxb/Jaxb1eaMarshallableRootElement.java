package com.evvalio.affinaconfig.standardinfrastructure.jaxb;

/**
 * Marker for JAXB types that are root elements; adds no methods beyond the parent marker.
 */
public interface Jaxb1eaMarshallableRootElement extends
		Jaxb1eaMarshallableObject {

//This interface tells us that all class having this interface are JaxB enabled and are Root elements
}
