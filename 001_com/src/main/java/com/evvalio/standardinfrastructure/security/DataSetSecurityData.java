package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.configbeans.DataSetRefBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataBean;
import com.evvalio.standardinfrastructure.multiissuer.DataSet;
import com.evvalio.standardinfrastructure.multiissuer.DataSetNotFoundException;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Security data referring to a data set.
 * 
 *
 */
public class DataSetSecurityData implements SecurityData
{

    /**
     * Primary key in the database
     */
	private BigDecimal primaryKey;
    /**
     * Name of this security data
     */
	private String name;
	
	/**
	 * The dataset 
	 */
	private DataSet dataSet;
	
	private static final Logger logger = Logger.getLogger(DataSetSecurityData.class);

	
	public DataSetSecurityData() {}

	/* (non-Javadoc)
	 * @see com.evvalio.standardinfrastructure.security.SecurityData#getName()
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the dataSet
	 */
	public DataSet getDataSet()
	{
		return dataSet;
	}

	/**
	 * Private constructor - use create method
	 * @param bean
	 */
	private DataSetSecurityData(UnitOfWork uow, DataSetRefBean bean) throws IllegalConstructionException, DuplicateVersionException
	{
		populateFields(uow, bean);
	}

	/**
	 * Create object 
	 * @param bean source
	 * @return created SecurityData object
	 *
	 */
	public static DataSetSecurityData create(UnitOfWork uow, DataSetRefBean bean) throws DuplicateVersionException, IllegalConstructionException
	{
		return new DataSetSecurityData(uow, bean);
	}

	/* (non-Javadoc)
	 * @see com.evvalio.standardinfrastructure.security.SecurityData#constructConfigBean()
	 */
	public SecurityDataBean constructConfigBean() throws IllegalConstructionException
	{
		DataSetRefBean bean = new DataSetRefBean();
		// Requires dataSet to be set; an instance from the no-argument constructor has none.
		bean.setDataSet(dataSet.constructConfigBean());
		bean.setName(name);
		return bean;
	}

	/**
	 * Used by constructor
	 * @param bean
	 * @throws DuplicateVersionException
	 * @throws IllegalConstructionException
	 * copy field from config bean into persistent object
	 */
	private void populateFields(UnitOfWork uow, DataSetRefBean bean) throws IllegalConstructionException, DuplicateVersionException
	{
		logger.trace("Enter populateFields()");
		try
		{
			// The data set is resolved by id through the unit of work; bean.getDataSet() must be
			// non-null.
			dataSet = DataSet.locate(uow, bean.getDataSet().getId());
		}
		catch (DataSetNotFoundException e)
		{
			// A missing data set becomes an IllegalConstructionException, so callers see one
			// construction failure type.
			throw new IllegalConstructionException(e.getMessage());
		}
		// Name is set only after the data set lookup succeeds, so a failed lookup leaves name
		// unchanged.
		name = bean.getName();
		logger.trace("Exit  populateFields()");
	}

	/**
	 * @param bean
	 * @throws IllegalConstructionException
	 * copy field from config bean into persistent object
	 */
	public void emergencyEdit(UnitOfWork uow, DataSetRefBean bean) throws IllegalConstructionException, DuplicateVersionException
	{
		// Re-resolves the data set by id as well, replacing the held reference.
		populateFields(uow, bean);
	}

	/**
	 * String representation of this object
	 * @return object value as string
	 */
	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		
		s.append("DataSetSecurityData : [");
		s.append("Name : " + name + "]");
		// The data set's own string form is appended on a new indented line.
		s.append("\n\t" + dataSet);
		
		return s.toString();
	}
}
