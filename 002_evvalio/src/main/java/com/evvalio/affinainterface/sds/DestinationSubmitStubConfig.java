/*
 * JAXB binding classes for an XML stub configuration, with DestinationSubmitStubConfig as the root
 * element and each nested static class mapping one anonymous element type. Field-level access
 * means the annotations on the fields, not the getters, decide element names and order, and
 * unmarshalling fills the protected fields directly. There are no setters, so code that builds a
 * config by hand can only add items through the live lists that the list getters return. Scalar
 * values such as BusinessProduct or ErrorCode can otherwise be set only from this package or a
 * subclass.
 */
package com.evvalio.affinainterface.sds;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the destination-submit stub configuration read by DPResultGenerator: one
 * StubDeliveryPackageResult per business product, each holding a Pass or a Fail result.
 * Elements are unqualified:
 * 
 * <pre>
 * &lt;DestinationSubmitStubConfig>
 *   &lt;StubDeliveryPackageResult>
 *     &lt;BusinessProduct>...&lt;/BusinessProduct>
 *     &lt;Pass>
 *       &lt;ProductionData>&lt;Name>...&lt;/Name>&lt;Value>...&lt;/Value>&lt;/ProductionData>*
 *       &lt;ProductionDataInsertedRandomValueField>&lt;FieldName>...&lt;/FieldName>&lt;/ProductionDataInsertedRandomValueField>*
 *       &lt;OperationResults>&lt;OperationId>...&lt;/OperationId>&lt;AID>...&lt;/AID>&lt;/OperationResults>*
 *     &lt;/Pass>
 *     or &lt;Fail>&lt;ErrorCode>integer&lt;/ErrorCode>&lt;/Fail>
 *   &lt;/StubDeliveryPackageResult>*
 * &lt;/DestinationSubmitStubConfig>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "stubDeliveryPackageResult"
})
@XmlRootElement(name = "DestinationSubmitStubConfig")
public class DestinationSubmitStubConfig {

    // Stays null until the unmarshaller meets a first StubDeliveryPackageResult or the getter is
    // called, so a document with none of these elements leaves it null; the getter hides that by
    // returning an empty list.
    @XmlElement(name = "StubDeliveryPackageResult", required = true)
    protected List<DestinationSubmitStubConfig.StubDeliveryPackageResult> stubDeliveryPackageResult;

    /**
     * Gets the live list of results; never null.
     */
    public List<DestinationSubmitStubConfig.StubDeliveryPackageResult> getStubDeliveryPackageResult() {
        // Creating the list on first access lets callers add items through
        // getStubDeliveryPackageResult().add(...) without a setter. The returned list is the field
        // itself, so changes to it appear when the object is marshalled.
        if (stubDeliveryPackageResult == null) {
            stubDeliveryPackageResult = new ArrayList<DestinationSubmitStubConfig.StubDeliveryPackageResult>();
        }
        return this.stubDeliveryPackageResult;
    }


    // name="" makes this an anonymous type nested in its parent's element, and propOrder fixes the
    // marshalled order as BusinessProduct, then Pass, then Fail.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "businessProduct",
        "pass",
        "fail"
    })
    public static class StubDeliveryPackageResult {

        // required=true shapes a generated schema but is not checked on unmarshal unless a schema
        // is set on the unmarshaller, so a document without BusinessProduct leaves this field
        // null.
        @XmlElement(name = "BusinessProduct", required = true)
        protected String businessProduct;
        // Pass and Fail are both optional, and nothing here makes them exclusive: after
        // unmarshalling, either, both or neither may be null, so callers must test each getter
        // before using it.
        @XmlElement(name = "Pass")
        protected DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass pass;
        @XmlElement(name = "Fail")
        protected DestinationSubmitStubConfig.StubDeliveryPackageResult.Fail fail;

        public String getBusinessProduct() {
            return businessProduct;
        }

        public DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass getPass() {
            return pass;
        }

        public DestinationSubmitStubConfig.StubDeliveryPackageResult.Fail getFail() {
            return fail;
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "errorCode"
        })
        public static class Fail {

            // Bound as an unbounded integer, so an ErrorCode outside the int range still
            // unmarshals; a caller that narrows it with intValue() keeps only the low 32 bits.
            @XmlElement(name = "ErrorCode", required = true)
            protected BigInteger errorCode;

            public BigInteger getErrorCode() {
                return errorCode;
            }

        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "productionData",
            "productionDataInsertedRandomValueField",
            "operationResults"
        })
        public static class Pass {

            // Name/value pairs kept as given, in document order. Like the other two lists here,
            // this stays null until the first ProductionData element is read or its getter is
            // called.
            @XmlElement(name = "ProductionData")
            protected List<NVPType> productionData;
            @XmlElement(name = "ProductionDataInsertedRandomValueField")
            protected List<DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.ProductionDataInsertedRandomValueField> productionDataInsertedRandomValueField;
            @XmlElement(name = "OperationResults")
            protected List<DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.OperationResults> operationResults;

            /**
             * Gets the live list of fixed production data; never null.
             */
            public List<NVPType> getProductionData() {
                if (productionData == null) {
                    productionData = new ArrayList<NVPType>();
                }
                return this.productionData;
            }

            /**
             * Gets the live list of fields whose value is generated per result; never null.
             */
            public List<DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.ProductionDataInsertedRandomValueField> getProductionDataInsertedRandomValueField() {
                if (productionDataInsertedRandomValueField == null) {
                    productionDataInsertedRandomValueField = new ArrayList<DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.ProductionDataInsertedRandomValueField>();
                }
                return this.productionDataInsertedRandomValueField;
            }

            /**
             * Gets the live list of operation results; never null.
             */
            public List<DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.OperationResults> getOperationResults() {
                if (operationResults == null) {
                    operationResults = new ArrayList<DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.OperationResults>();
                }
                return this.operationResults;
            }


            // Pairs one OperationId with one AID; a Pass may hold any number of these, including
            // none.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "operationId",
                "aid"
            })
            public static class OperationResults {

                @XmlElement(name = "OperationId", required = true)
                protected String operationId;
                // The element name is upper-case AID and is matched exactly, so an element spelled
                // Aid would be skipped and leave this field null; the getter keeps the same
                // spelling.
                @XmlElement(name = "AID", required = true)
                protected String aid;

                public String getOperationId() {
                    return operationId;
                }

                public String getAID() {
                    return aid;
                }

            }


            // Holds only a field name; the file supplies no value for that field.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "fieldName"
            })
            public static class ProductionDataInsertedRandomValueField {

                @XmlElement(name = "FieldName", required = true)
                protected String fieldName;

                public String getFieldName() {
                    return fieldName;
                }

            }

        }

    }

}
