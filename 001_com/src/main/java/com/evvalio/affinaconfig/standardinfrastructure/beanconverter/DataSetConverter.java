/*
 * Converts DataSetBean objects to and from DataSet XML. constructBean unmarshals the stream,
 * copies header fields with XMLUtilities.setBean, then turns each DataSetData entry into a
 * DataSetDataBean holding its value. constructObject lets the base createXMLBean copy the header,
 * appends one DataSetData per bean entry, and marshals through ReplacerOutputStream with
 * DataSet.xsd validation. In both methods a null argument throws IllegalArgumentException before
 * any JAXB work, and JAXB failures are logged and rethrown as IllegalConstructionException.
 */
package com.evvalio.affinaconfig.standardinfrastructure.beanconverter;

import com.evvalio.affinaconfig.generated.DataSet;
import com.evvalio.affinaconfig.generated.DataSetData;
import com.evvalio.affinaconfig.standardinfrastructure.utils.XMLUtilities;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetDataBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;
import com.evvalio.standardinfrastructure.utilities.ReplacerOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class DataSetConverter extends Jaxb2BeanConverter<DataSetBean,DataSet> implements BeanConverter {

	private static final Logger log = Logger.getLogger(DataSetConverter.class);
	
	public DataSetConverter() {
		super(DataSetBean.class,DataSet.class,true,DataSetConverter.class.getResource("/com/evvalio/affinaconfig/standardinfrastructure/xsd/DataSet.xsd"));
	}
	
	 @SuppressWarnings("unchecked")
	public ConfigBean constructBean(InputStream in, String classification)
		      throws IllegalConstructionException {
		   	  log.debug("enter constructBean");
		
		      // This check sits outside the try, so a null stream surfaces as
		      // IllegalArgumentException rather than being wrapped.
		      if (in == null) {
		    	  final String msg = "An InputStream must be specified"; 
		    	  log.trace(msg);
		    	  throw new IllegalArgumentException(msg);
		      }
		
		      DataSetBean dataSetBean;
		      	try {
			      JAXBContext jaxbContext = JAXBContext.newInstance(DataSet.class);
			      Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
			      // No schema is set on this unmarshaller, so input is not checked against
			      // DataSet.xsd here; only the marshalling direction validates.
			      DataSet dataSet = (DataSet) unMarshaller.unmarshal(in);
			      
			      dataSetBean = new DataSetBean();
			      XMLUtilities.setBean(dataSet,dataSetBean);  
			      
			      List dataSetDataList = dataSet.getDataSetData();
			      // The array is sized from the list, so an empty list gives an empty array rather
			      // than null; three entries fill indices 0 to 2 in list order.
			      DataSetDataBean [] dataSetDataBean = new DataSetDataBean[dataSetDataList.size()];
			      for(int i=0; i<dataSetDataList.size(); i++){
			    	  DataSetData dataSetData = (DataSetData)dataSetDataList.get(i);
			    	  DataSetDataBean dataBean = new DataSetDataBean();
			    	  dataBean.setValue(dataSetData.getValue());
			    	  dataSetDataBean[i] = dataBean;
			      }
			      dataSetBean.setDataSetData(dataSetDataBean);
		    	} catch(JAXBException e){
		    		log.debug("Error in constructing bean: " + e.getMessage());
		    		throw new IllegalConstructionException(e.getMessage());
		    	}
		    	log.debug("exit constructBean");
		      	return dataSetBean;
		   } 
	 
	@SuppressWarnings("unchecked")
	public void constructObject(ConfigBean obj, OutputStream out)throws IllegalConstructionException{
		
		log.trace("enter constructObject");
				
		if (out == null) {
			final String msg = "An OutputStream must be specified";
			log.error(msg);
			throw new IllegalArgumentException(msg);
		}
		if (obj == null) {
			final String msg = "A ConfigBean instance must be supplied";
			log.error(msg);
			throw new IllegalArgumentException(msg);
		}
		
		try {
			// The base converter was built with the version header on, so createXMLBean copies
			// header fields with XMLUtilities.setXML.
			DataSet dataSet = super.createXMLBean(obj);
			DataSetBean dataSetBean = (DataSetBean)obj;
			log.debug(dataSetBean.toString());
			
			// Each bean entry becomes one appended DataSetData carrying only its value, added
			// after whatever the list already held, whose size is logged just below.
			int size = dataSetBean.getDataSetData().length;			
			List dataSetData = dataSet.getDataSetData();
			log.debug("List size "+dataSetData.size());
			for(int i=0; i<size; i++){
				DataSetData dataSetDataValues = new DataSetData();
				log.debug("Data Set Value"+dataSetDataValues.getValue());
				dataSetDataValues.setValue(dataSetBean.getDataSetData()[i].getValue());
				dataSetData.add(dataSetDataValues);
			}
			
			JAXBContext jaxbContext = JAXBContext
					.newInstance(DataSet.class);
			Marshaller marshaller = jaxbContext.createMarshaller();
			
			// Attaches the compiled DataSet.xsd schema with a handler that lets only warnings
			// pass; if the schema resource was not found, only a warning is logged and the output
			// is not validated.
			super.setupSchemaValidationPrerequisites(marshaller);
			
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
					Boolean.TRUE);
			marshaller.marshal(dataSet, new ReplacerOutputStream(out));
		}
		catch (SAXException e){

			// SAXException comes from compiling the schema inside
			// setupSchemaValidationPrerequisites.
			log.error(e.getMessage());
			throw new IllegalConstructionException(e.getMessage());
		}
		catch (PropertyException e){

			// PropertyException extends JAXBException, so this catch has to stay ahead of the
			// JAXBException one or the class will not compile.
			log.error(e.getMessage());
			throw new IllegalConstructionException(e.getMessage());
		}
		catch (JAXBException e){

			log.error(e.getMessage());
			throw new IllegalConstructionException(e.getMessage());
		}
		// Reached only when marshalling succeeded, since every catch above rethrows.
		log.trace("exit constructObject");
	}

}
