/*
 * Registry that JAXB reads when a context is created for this package; each create method returns
 * a new, empty instance of one binding class through its no-arg constructor. It declares no
 * element factories, so among the classes here, DestinationSubmitStubConfig, through its own
 * root-element annotation, is the only one that can be a document root.
 */
package com.evvalio.affinainterface.sds;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the com.evvalio.affinainterface.sds package;
 * JAXBContext.newInstance("com.evvalio.affinainterface.sds") finds the package's classes through it.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Holds no state, so any number of these factories behave the same.
     */
    public ObjectFactory() {
    }

    /**
     * The new object's list field is null; getStubDeliveryPackageResult creates the list on its
     * first call.
     */
    public DestinationSubmitStubConfig createDestinationSubmitStubConfig() {
        return new DestinationSubmitStubConfig();
    }

    public DestinationSubmitStubConfig.StubDeliveryPackageResult createDestinationSubmitStubConfigStubDeliveryPackageResult() {
        return new DestinationSubmitStubConfig.StubDeliveryPackageResult();
    }

    public DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass createDestinationSubmitStubConfigStubDeliveryPackageResultPass() {
        return new DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass();
    }

    public DestinationSubmitStubConfig.StubDeliveryPackageResult.Fail createDestinationSubmitStubConfigStubDeliveryPackageResultFail() {
        return new DestinationSubmitStubConfig.StubDeliveryPackageResult.Fail();
    }

    public DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.ProductionDataInsertedRandomValueField createDestinationSubmitStubConfigStubDeliveryPackageResultPassProductionDataInsertedRandomValueField() {
        return new DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.ProductionDataInsertedRandomValueField();
    }

    public DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.OperationResults createDestinationSubmitStubConfigStubDeliveryPackageResultPassOperationResults() {
        return new DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.OperationResults();
    }

    /**
     * Name and Value start null and have no setters, so a pair built this way stays empty unless
     * it is filled from the same package.
     */
    public NVPType createNVPType() {
        return new NVPType();
    }

}
