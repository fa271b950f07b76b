/*
 * Stub for the submit-delivery-package call. At construction it reads an XML config once into a
 * map from business product to a canned DeliveryPackageResult. Each submit is then answered by
 * picking the entry for the package's business product and copying it with live values filled in.
 * generateDeliveryPackageReturn selects the entry and passes it to personaliseDPResult, which sets
 * client, package id and date and replaces placeholder values with the current time in
 * milliseconds. verifySubmitDeliveryPackage only echoes the package id back.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.affinainterface.sds.DestinationSubmitStubConfig;
import com.evvalio.affinainterface.sds.NVPType;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.stdsds.ejb.common.NVData;
import com.evvalio.stdsds.ejb.destinationdelivery.DeliveryPackageResult;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * Class to generate SUBMIT DELIVERY PACKAGE call result..
 * 
 */
public class DPResultGenerator {
	/**
	 * Built by loadConfig and null until that succeeds; keys are business product names and values
	 * are unpersonalised template results.
	 */
	private HashMap resultmap = null;
	/**
	 * Marker stored in place of a field that must be generated per call; personaliseDPResult swaps
	 * it for the current time in milliseconds, so a configured plain value equal to the marker is
	 * swapped too.
	 */
	private static String RND_STR = "SUBMITSTUB_INSERT_RND_VALUE_HERE";
	
	/**
	 * Any failure while loading, such as an unreadable file, malformed XML, or a duplicate or
	 * missing business product, surfaces as IllegalStateException with the cause's text.
	 */
	public DPResultGenerator(String filename)
		throws IllegalStateException {
		try {
			loadConfig(filename);
		} 

		catch (Throwable t) {
			throw new IllegalStateException("DPResultGenerator : Failure initialising generator : " + t.toString());
		}
	}
	
	/*
	 * method to generate a destination package result.. from a building delivery package..
	 */	
	public DeliveryPackageResult generateDeliveryPackageReturn(SubmitDeliveryPackage submit) {
		DeliveryPackageResult dpresult = null;
		
		// submit.deliveryPackage must be a CreateDeliveryPackage. A non-null business product
		// found in the map gives that entry, and a non-empty unknown one throws. A null or empty
		// one, when empty is not itself a key, falls to the entry keyed Test; for example
		// businessProduct "" with no "" key returns the Test template, personalised.
		CreateDeliveryPackage createdeliverypackage = (CreateDeliveryPackage)submit.deliveryPackage;
				
		//check by businessproduct
		if((createdeliverypackage.businessProduct != null) && (resultmap.containsKey(createdeliverypackage.businessProduct)))
			dpresult = (DeliveryPackageResult)resultmap.get(createdeliverypackage.businessProduct);
		else if ((createdeliverypackage.businessProduct  != null) && (!createdeliverypackage.businessProduct.equalsIgnoreCase(""))) {
			if((createdeliverypackage.businessProduct  != null) && (!resultmap.containsKey(createdeliverypackage.businessProduct))) {
				//a business product that is not configured is a configuration error..
				throw new IllegalStateException("DPResultGenerator : Unrecognised BusinessProduct '" + createdeliverypackage.businessProduct + "' : Please check configuration");
			}
		}
//		 DEFAULT.. test..
		else
			dpresult = (DeliveryPackageResult)resultmap.get("Test");
		
		// The map entry is not returned directly; resultData is copied so that later calls still
		// see the template's placeholder values.
		DeliveryPackageResult personalised_dpresult = personaliseDPResult(dpresult,submit);
		return personalised_dpresult;
	}

	/*
	 * method to generate a SubmitDeliveryPackageReturn... from a building delivery package..
	 * This currently returns the packageid as recieved..
	 * 
	 */
	public SubmitDeliveryPackageReturn verifySubmitDeliveryPackage(SubmitDeliveryPackage submit) {
		// No validation is done: the reply carries the submitted package id and a null exception.
		SubmitDeliveryPackageReturn dpsubmit_return = new SubmitDeliveryPackageReturn();
		
		dpsubmit_return.packageId = submit.deliveryPackage.packageId;
		dpsubmit_return.possibleException = null;

		return dpsubmit_return;
	}
	
	/**
	 * Load stub data from config file
	 */
	public void loadConfig(String fn) throws Throwable {
		try {
			Message.trace("DPResultGenerator : Loading stub configuration from file '" + fn + "'");
			DestinationSubmitStubConfig config = (DestinationSubmitStubConfig)unmarshal(fn);
			// The map is replaced only after the file unmarshals, so an unreadable file leaves any
			// earlier map in place; a failure inside the loop leaves a partly filled new map.
			resultmap = new HashMap();
				
			List list = config.getStubDeliveryPackageResult();
			Iterator listiter = list.iterator();
			while(listiter.hasNext()) {
				DestinationSubmitStubConfig.StubDeliveryPackageResult stubresult = (DestinationSubmitStubConfig.StubDeliveryPackageResult)listiter.next();
				
				// The business product becomes the map key; it is checked for null or for
				// duplicates only after the result has been built.
				String key = stubresult.getBusinessProduct();
				DeliveryPackageResult result = new DeliveryPackageResult();
				
				//general handling code.. and then handle pass/fail code
				//base object init is done..
				DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass passresults = stubresult.getPass();
				// A Pass section takes priority: Fail is read only when Pass is absent, and with
				// neither present the result stays as freshly constructed.
				if(passresults != null) {
					List productiondata = passresults.getProductionData();
					if(productiondata == null)
						productiondata = new ArrayList();

					//this will be the rnd fields..
					List randomgen_productiondata = passresults.getProductionDataInsertedRandomValueField();
					if(randomgen_productiondata == null)
						randomgen_productiondata = new ArrayList();
					
					// Plain pairs fill the array first and marker fields follow; with 2 plain
					// pairs and 1 random field the length is 3, and index 2 holds the field name
					// with RND_STR as its value.
					NVData[] productiondata_array = new NVData[productiondata.size()+randomgen_productiondata.size()];
					Iterator pditer = productiondata.iterator();
					Iterator rnd_pditer = randomgen_productiondata.iterator();
					int i = 0;
					while(pditer.hasNext()) {
						NVPType nv = (NVPType)pditer.next(); 
						productiondata_array[i] = new NVData();
						productiondata_array[i].name = nv.getName();
						productiondata_array[i].value = nv.getValue();
						i++;
					}
					while(rnd_pditer.hasNext()) {
						DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.ProductionDataInsertedRandomValueField rndpdf = (DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.ProductionDataInsertedRandomValueField)rnd_pditer.next();
						productiondata_array[i] = new NVData();
						productiondata_array[i].name = rndpdf.getFieldName();
						productiondata_array[i].value = RND_STR;
						i++;
					}
					
					List operations = passresults.getOperationResults();
					if(operations == null)
						operations = new ArrayList();
					Iterator operationsiter = operations.iterator();
					
					
					
					// One result per configured operation, each successful with code 0 and a
					// message naming the AID.
					com.evvalio.stdsds.ejb.destinationdelivery.OperationResult[] operationresult_array = 
						new com.evvalio.stdsds.ejb.destinationdelivery.OperationResult[operations.size()];					
					
					i = 0;
					while(operationsiter.hasNext()) {
						DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.OperationResults or = (DestinationSubmitStubConfig.StubDeliveryPackageResult.Pass.OperationResults)operationsiter.next();
						
						operationresult_array[i] = new com.evvalio.stdsds.ejb.destinationdelivery.OperationResult();
						
						operationresult_array[i].operationId = or.getOperationId();
						
						//as we are in the Pass section.. the result would be true.. 
						operationresult_array[i].successful = true;
						operationresult_array[i].resultCode = 0;
						operationresult_array[i].resultMessage = "Operation Successful : AID  " + or.getAID();
						i++;
					}
										
					result.successful = true;
					result.resultCode = 0;
					
					result.operationResults = operationresult_array;
					result.resultData = productiondata_array;

				} else {
					DestinationSubmitStubConfig.StubDeliveryPackageResult.Fail failresults = stubresult.getFail();
					if(failresults != null) {
						// A Fail result carries the configured error code converted to long, with
						// no operation results and no data.
						result.successful = false;
						result.resultCode = failresults.getErrorCode().longValue();
						result.operationResults = null;
						result.resultData = null;
					}
				}
				// A second entry for the same business product, or one with no business product,
				// stops loading; the catch below logs it and rethrows.
				if((key == null) || (resultmap.containsKey(key)))
					throw new Exception("Multiple entries found for 'StubDeliveryPackageResult:BusinessProduct '" + key + "'");
				resultmap.put(key,result);
			}
			Message.trace("DPResultGenerator : Stub configuration successfully loaded from file '" + fn + "'");
		} catch (Throwable t) {
			Message.error("DPResultGenerator : Error loading stub configuration from file '" + fn + "' : " + t.toString());
			// Rethrows the original throwable so that the constructor can wrap it.
			throw t;
		}
	}
	
	/*
	 * Function that does the actual unmarshalling
	 */
	private DestinationSubmitStubConfig unmarshal(String filename) throws Exception {
		DestinationSubmitStubConfig obj = null;

		// The JAXB context is built from the package that holds the generated config classes, on
		// every call.
		JAXBContext jaxb_context = JAXBContext.newInstance("com.evvalio.affinainterface.sds");
		Unmarshaller u = jaxb_context.createUnmarshaller();
		
		//no DTDs or external entities in the config file
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		// The file is parsed through a reader from this factory, so the DTD and entity settings
		// above apply to this parse.
		XMLStreamReader reader = xif.createXMLStreamReader(new FileInputStream(filename));
		
		obj = (DestinationSubmitStubConfig)u.unmarshal(reader);	
		return obj;
	}
	
	/*
	 * Method to fill in some time/date related fields into the standard object..
	 */
	private DeliveryPackageResult personaliseDPResult(DeliveryPackageResult standardresult, SubmitDeliveryPackage submit){
		// Builds a fresh result: scalar codes are copied, operationResults is shared by reference
		// with the template, and resultData is copied element by element.
		DeliveryPackageResult personalised_dpresult = new DeliveryPackageResult();
		
		//SCALAR
		personalised_dpresult.successful = standardresult.successful;
		personalised_dpresult.resultCode = standardresult.resultCode;
		
		//ARRAY TYPES...
		//assign all the things that dont have any value relationships..
		personalised_dpresult.operationResults = standardresult.operationResults;
		
		//iterate through the new strcture and reassign...
		if(standardresult != null) {
			if(standardresult.resultData != null) {
				personalised_dpresult.resultData = new NVData[standardresult.resultData.length];
				for(int i = 0; i < standardresult.resultData.length; i++) {
					personalised_dpresult.resultData[i] = new NVData();
					personalised_dpresult.resultData[i].name = standardresult.resultData[i].name;

					//if it's data that needs to be randomnly generated.. fill in the current time..
					String val = (String)standardresult.resultData[i].value;
					// Values are cast to String; each RND_STR marker becomes
					// System.currentTimeMillis() as decimal text, read separately for each
					// element, so two markers can differ.
					if(val.equals(RND_STR))
						personalised_dpresult.resultData[i].value = new Long(System.currentTimeMillis()).toString();
					else
						personalised_dpresult.resultData[i].value = standardresult.resultData[i].value;
				}
			}
		}
		
		// Client comes from the submit envelope and package id from the delivery package;
		// dateApplied is the time of this call.
		CreateDeliveryPackage createdeliverypackage = (CreateDeliveryPackage)submit.deliveryPackage;
		personalised_dpresult.client = submit.client;
		personalised_dpresult.packageId = createdeliverypackage.packageId;
		personalised_dpresult.dateApplied = new Date(System.currentTimeMillis());

		return personalised_dpresult;
	}	
}
