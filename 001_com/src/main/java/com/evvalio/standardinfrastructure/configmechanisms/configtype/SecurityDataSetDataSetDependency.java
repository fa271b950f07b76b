/*
 * Lists the data sets that a security data set refers to, as version beans under the
 * classification "DataSet". Only SecurityDataSetBean input is examined. Each of its security data
 * elements that is a DataSetRefBean adds one entry, copied from the referenced data set's scope
 * name, id, version and classification.
 */
package com.evvalio.standardinfrastructure.configmechanisms.configtype;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetRefBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

import java.util.Vector;

import org.apache.log4j.Logger;

public class SecurityDataSetDataSetDependency implements
															 ConfigTypeDependency
{
	private static final Logger log = Logger.getLogger(SecurityDataSetDataSetDependency.class);

	
public VersionBean[] getDependants(ConfigBean config)
{
	log.trace("getDependants()");
	// Any other config type has no data set dependants, so an empty array is returned rather than
	// null.
	if (!(config instanceof SecurityDataSetBean)) {
		log.trace("Not instanceof SecurityDataSetBean");
		return new VersionBean[0];
	}

	SecurityDataSetBean secBean = (SecurityDataSetBean)config;
	Vector dataSet = new Vector();
	SecurityDataBean[] beans = secBean.getSecurityDataElements();
	for (int i = 0; i != beans.length; i++) {
		// Other element kinds are skipped. For example, three elements of which one is a
		// DataSetRefBean give a one-entry result, in element order.
		if (beans[i] instanceof DataSetRefBean) {
			log.trace("SecurityDataElement is a DataSetRefBean");
			DataSetRefBean dataSetRefBean = (DataSetRefBean) beans[i];
			log.trace("SecurityDataElement: "+dataSetRefBean.getName());

			DataSetBean dsb = dataSetRefBean.getDataSet();
			log.trace("Refers to : "+dsb.getId());
			VersionBean vb = new VersionBean(
				dsb.getScopeName(), dsb.getId(), dsb.getVersion(), dsb.getClassification());
			dataSet.add(vb);
		}
	}
	return (VersionBean[]) dataSet.toArray(new VersionBean[0]);
}

public String getDependantClassification()
{
	return "DataSet";
}
}
