package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts between a stream form and a ConfigBean for one classification.
 */
public interface BeanConverter {
	/**
	 * converts an object represented on an inputstream to a ConfigBean
	 * @param constructInputStream the inputstream which contains the obejct to be populated
	 * @param classification the classification of this ConfigBean type
	 * @throws IllegalConstructionException the input object is not constructed as expected
	 */
	public ConfigBean constructBean(InputStream constructInputStream, String classification) throws IllegalConstructionException;
	/**
	 * converts a ConfigBean to outputstream of this beans type
	 * @param bean
	 * @param constructOutputStream
	 * @throws IllegalConstructionException
	 */
	public void constructObject(ConfigBean bean, OutputStream constructOutputStream) throws IllegalConstructionException;
}
