package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.configbeans.BlobSecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataBean;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

import java.math.BigDecimal;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * An object to manage blob security information.
 */
public class BlobSecurityData implements SecurityData
{

	/**
	 * Package-visible with no setter in this class; constructConfigBean does not copy it.
	 */
	BigDecimal primaryKey;
    /**
     * Name of the security information
     */
	private String name;

	/**
	 * Value of the security information as HEXstring
	 *
	 */
    private String value;
	private String sourceFile;
	
	/**
	 * No-argument constructor kept alongside the private one; create is the path that populates
	 * fields.
	 */
	public BlobSecurityData() {}

	public String getSourceName()
	{
		return sourceFile;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Private constructor - use create method
	 * @param bean
	 */
	private BlobSecurityData(BlobSecurityDataBean bean) throws IllegalConstructionException
	{
		populateFields(bean);
	}

	/**
	 * Create object 
	 * @param bean source
	 * @return created BlobSecurityData object
	 *
	 */
	public static BlobSecurityData create(UnitOfWork uow, BlobSecurityDataBean bean) throws DuplicateVersionException, IllegalConstructionException
	{
		// The UnitOfWork is accepted for a uniform create signature but is not used here.
		return new BlobSecurityData(bean);
	}



	/* (non-Javadoc)
	 * @see com.evvalio.standardinfrastructure.security.SecurityData#constructConfigBean()
	 */
	public SecurityDataBean constructConfigBean()
	{
		BlobSecurityDataBean bean = new BlobSecurityDataBean();
		bean.setName(name);
		bean.setValue(value);
		return bean;
	}

	/**
	 * used by constructor
	 * @param bean
	 * @throws IllegalConstructionException
	 * copy field from config bean into persistent object
	 */
	private void populateFields(BlobSecurityDataBean bean) throws IllegalConstructionException
	{
		// Copies references only; name and value are taken exactly as the bean holds them.
		name = bean.getName();
		value = bean.getValue();
	}

	public void emergencyEdit(UnitOfWork uow, BlobSecurityDataBean bean) throws IllegalConstructionException
	{
		// Overwrites name and value in place; sourceFile is not touched.
		populateFields(bean);
	}

	/**
	 * String representation of this object
	 * @return object value as string
	 */
	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		// The value is not included in the string form.
		s.append("BlobSecurityData : [name : " + name + "], [value : ****], [");
		s.append("Source : " + sourceFile + "]");
		return s.toString();
	}

	public String getStringifyedValue()
	{
		return value;
	}

	public byte[] getByteifyedValue()
	{
		// Value is held as a hex string without spaces and converted to bytes on every call.
		return ByteArrayUtilities.byteify_nospaces(value);
	}
}
