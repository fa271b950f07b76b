/*
 * Empty base class that gives subclasses the marshallable marker interface without adding any
 * members.
 */
package com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.Jaxb1eaMarshallableObject;

public class AbstractJaxb1eaMarshallableObjectImpl implements
		Jaxb1eaMarshallableObject {
}
