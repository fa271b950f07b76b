package com.evvalio.affinaconfig.standardinfrastructure.utils;

import com.evvalio.affinaconfig.generated.ConfigurationVersion;
import com.evvalio.affinaconfig.generated.XMLVersion;
import com.evvalio.affinaconfig.generated.XMLVersionHeader;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.Jaxb1eaMarshallableObject;
import com.evvalio.standardinfrastructure.configbeans.CloneableBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts between JAXB-generated XML objects and config beans, mostly by reflection that pairs
 * getX or isX methods with setX methods.
 */
public class XMLUtilities
{

  public static final String DATE_FORMAT = "dd-MM-yyyy";

  public static final String DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";
  public static final String INVALID_CLASSIFICATION_LABEL = "INVALID CLASSIFICATION";

  /**
   * Attribute types to be used to set XML version attributes.
   */
  public static final String VALID_ATTR_TYPES =
    "int,long,boolean,java.lang.String,java.lang.Integer,java.lang.Byte,"
      + "java.lang.Float,java.lang.Double,java.lang.Character,java.lang.Boolean,"
      +
      "java.sql.Date,java.sql.Timestamp," + new String[] {}.getClass().getName();

  public static final String XML_ARRAY_SEPARATOR = ",";

  public static boolean BYTES_TO_HEX_CONVERSION = true;
  public static final String HEX_PREFIX = "0x";

  /**
   * The default version string for scope areas.
   */
  public static final String SCOPE_AREA_DEFAULT_VERSION = "0";

  /**
   * Create version bean instance from an XMLVersion instance.
   *
   * @param xml    the XMLVersion instance
   * @param checkClass the type of version expected
   *
   * @return a new VersionBean instance
   *
   * @throws IllegalConstructionException
   */
  public static VersionBean createVersionBean(XMLVersion xml, String checkClass)
    throws IllegalConstructionException
  {
    // Throws NullPointerException if the XML classification is null, since equals is called on it.
    if (!xml.getClassification().equals(checkClass))
      throw new IllegalConstructionException(
        "XMLUtilities.createVersionBean exception creating VersionBean. "
          + "Classification:" + checkClass + " expected. Found:" + xml);
    return new VersionBean(
      xml.getScopeName(),
      xml.getId(),
      xml.getVersion(),
      xml.getClassification(),
      xml.getOrder());
  }

  /**
   * Create XML version instance from a VersionBean instance.
   *
   * @param bean the VersionBean instance
   *
   * @return a new XMLVersion instance
   */
  private static XMLVersion createXMLVersion(VersionBean bean)
  {
    XMLVersion xml = new XMLVersion();
    xml.setId(bean.getId());
    xml.setVersion(bean.getVersion());
    xml.setScopeName(bean.getScopeName());
    xml.setClassification(bean.getClassification());
    // Only Application and PMAProductPart versions carry an order; for any other classification
    // the XML order is left unset.
    if (bean.getClassification().equals("Application")
      || bean.getClassification().equals("PMAProductPart"))
      xml.setOrder(bean.getOrder());
    return xml;
  }

  /**
   * Create a new XMLVersion instance from the supplied
   * VersionBean instance assuming the supplied classification to be correct.
   *
   * @param bean           the input VersionBean instance
   * @param classification the corresponding class
   *
   * @return the new XMLVersion instance
   *
   * @throws IllegalConstructionException thrown if the supplied
   *                                      classification does not match the classification in the bean.
   */
  public static XMLVersion createXMLVersion(VersionBean bean, String classification)
    throws IllegalConstructionException
  {
    // Null bean, null classification or a mismatch all give the same exception, so callers cannot
    // tell them apart.
    if (classification != null
      && bean != null
      && classification.equals(bean.getClassification()))
      return createXMLVersion(bean);
    else
      throw new IllegalConstructionException(
        "XMLUtilities.createXMLVersion: expecting "
          + "classification:"
          + classification
          + " in bean:"
          + bean);
  }

  /**
   * Create XML Versions from an array of VersionBean beans.
   *
   * @param beans the array of VersionBean beans
   * @param l      a list to contain XMLVersions resulting from VersionBean
   *               beans
   * @param cl     The expected CL for the supplied VersionBean beans
   *
   * @throws IllegalConstructionException
   */
  public static void createXMLVersionArray(
    VersionBean[] beans,
    List l,
    String cl)
    throws IllegalConstructionException
  {
    // Sorts the caller's array in place, so the output list follows the beans' natural order and
    // the caller sees its array reordered. The first mismatched bean throws, leaving earlier
    // versions already added to the list.
    Arrays.sort(beans);
    for (int i = 0; i < beans.length; i++) {
      l.add(createXMLVersion(beans[i], cl));
    }
  }

  /**
   * Convert a list of XMLVersion instances into a VersionBean array.
   *
   * @param getter  The list of XMLVersion instances
   * @param checkCl The corresponding expected CL
   *
   * @return the corresponding VersionBean[] array
   *
   * @throws IllegalConstructionException
   */
  public static VersionBean[] createVersionBeanArray(List getter, String checkCl)
    throws IllegalConstructionException
  {
    ArrayList newAL = new ArrayList();
    for (int i = 0; i < getter.size(); i++) {
      XMLVersion xmlVers = (XMLVersion) getter.get(i);
      newAL.add(createVersionBean(xmlVers, checkCl));
    }
    // An empty list gives an empty array, not null.
    return (VersionBean[]) newAL.toArray(new VersionBean[] {});
  }

  /**
   * Calls a public method taking no arguments (val null) or one argument of val's runtime class. A
   * null obj returns null without calling anything.
   */
  private static Object invokeObjectMethod(
    Object obj,
    String methodName,
    Object val)
    throws IllegalConstructionException
  {
    Object returnValue = null;
    Object[] argValues = null;
    Class[] argClasses = null;
    Class[] altArgClasses = null;
    Method method;
    if (obj != null) {
      if (val != null) {
        // The lookup uses the exact runtime class, so a method declared with a primitive or
        // supertype parameter is only found through the alternative class below.
        argClasses = new Class[] { val.getClass()};
        altArgClasses =
          new Class[] {
            AlternativeClassFactory.getInstance().getAlternativeClass(
                val.getClass())};
        argValues = new Object[] { val };
      }
      else {
        argClasses = new Class[0];
        argValues = new Object[0];
      }
      Class objClass = obj.getClass();
      method = null;
      try {
        try {
          method = objClass.getMethod(methodName, argClasses);
        }
        catch (NoSuchMethodException nsmEx) {
          if (altArgClasses != null && argClasses.length == 1)
            method = objClass.getMethod(methodName, altArgClasses);
          else
            throw nsmEx;
        }
        returnValue = method.invoke(obj, argValues);
      }
      catch (Exception ex) {
        // The cause is dropped; a missing method and an exception thrown inside the called method
        // look the same here.
        throw new IllegalConstructionException(
          "Unable to find or invoke method " + methodName);
      }
    }
    return returnValue;
  }

  /**
   * Set a given ConfigBean instance with the fields of a corresponding
   * Jaxb1eaMarshallableObject instance.
   *
   * @param xml  the Jaxb1eaMarshallableObject instance
   * @param bean the ConfigBean instance
   *
   * @throws IllegalConstructionException
   */
  public static void setBean(
    Jaxb1eaMarshallableObject xml,
    ConfigBean bean)
    throws IllegalConstructionException
  {
    // A missing getHeader or a null xml gives a null header here, which createHeaderBean then
    // dereferences.
    XMLVersionHeader xmlHead =
      (XMLVersionHeader) invokeObjectMethod(xml, "getHeader", null);
    VersionHeaderBean beanHead =
      XMLUtilities.createHeaderBean((xmlHead));
    bean.setHeader(beanHead);
    setObject(xml, bean);
  }

  /**
   * Set a given Jaxb1eaMarshallableObject instance with the fields
   * of a corresponding ConfigBean instance.
   *
   * @param bean the ConfigBean instance
   * @param xml  the Jaxb1eaMarshallableObject instance
   *
   * @throws IllegalConstructionException
   */
  public static void setXML(
    ConfigBean bean,
    Jaxb1eaMarshallableObject xml)
    throws IllegalConstructionException
  {
    VersionHeaderBean beanHead = bean.getHeader();
    Object xmlHead = createXMLHeader(beanHead);
    invokeObjectMethod(xml, "setHeader", xmlHead);
    setObject(bean, xml);
  }

  /**
   * Given a getterObject and a setterObject, use reflection to set attributes
   * on setterObject using the listed attribute types supported by this class.
   *
   * @param getterObject the CloneableBean getterObject the object to obtain
   *                     values from via its "getter" methods
   * @param setterObject the Jaxb1eaMarshallableObject setterObject the
   *                     object to set with the values via its "setter" methods
   */
  public static void setObject(
    CloneableBean getterObject,
    Jaxb1eaMarshallableObject setterObject)
    throws IllegalConstructionException
  {
    setObject(getterObject, setterObject, null);
  }

  /**
   * Given a getterObject and a setterObject, use reflection to set attributes
   * on setterObject using the listed attribute types supported by this class.
   *
   * @param getterObject the Jaxb1eaMarshallableObject getterObject the object to
   *                     obtain values from via its "getter" methods
   * @param setterObject the CloneableBean setterObject the
   *                     object to set with the values via its "setter" methods
   */
  public static void setObject(
    Jaxb1eaMarshallableObject getterObject,
    CloneableBean setterObject)
    throws IllegalConstructionException
  {
    setObject(getterObject, setterObject, null);
  }

  /**
   * Given a getterObject and a setterObject, use reflection to set attributes
   * on setterObject using the listed attribute types supported by this class.
   *
   * @param getterObject   the object to obtain
   *                       values from via its "getter" methods
   * @param setterObject   the object to set with the values
   *                       via its "setter" methods
   * @param validAttrTypes a comma separated string
   *                       containing the names of the supported parameter types of the "setter"
   *                       method arguments for getter return types - or null if the internal list
   *                       of supported types should be used
   */
  private static void setObject(
    Object getterObject,
    Object setterObject,
    String validAttrTypes)
    throws IllegalConstructionException
  {
    // A null or empty list means the class default VALID_ATTR_TYPES.
    if (validAttrTypes == null || validAttrTypes.equals(""))
      validAttrTypes = VALID_ATTR_TYPES;

    if (getterObject == null || setterObject == null)
      throw new IllegalConstructionException(
        "Unable to use getter or setter - null value setting");

    Class getterObjectClass = getterObject.getClass();
    Class setterObjectClass = setterObject.getClass();
    Method[] getterObjectMethods = getterObjectClass.getMethods();
    Method[] setterObjectMethods = setterObjectClass.getMethods();
    // Every public getX or isX method is considered, including inherited ones such as getClass;
    // getClass is skipped only because Class is not a listed type.
    for (Method getterObjectMethod : getterObjectMethods) {
      String methodName = getterObjectMethod.getName();
      boolean isIsAccessor = false;
      boolean isGetAccessor = false;
      if (methodName.startsWith("get"))
        isGetAccessor = true;
      else if (methodName.startsWith("is"))
        isIsAccessor = true;
      if ((isIsAccessor || isGetAccessor)
        && getterObjectMethod.getParameterTypes().length == 0) {
        String attributeName =
          (isIsAccessor
            ? methodName.substring(2, methodName.length())
            : methodName.substring(3, methodName.length()));
        Class getterObjectmReturnClass = getterObjectMethod.getReturnType();
        // The getter's return type must be listed, and so must the setter's parameter type below.
        if (validAttrTypes.indexOf(getterObjectmReturnClass.getName()) > -1) {

          Object getterValue =
            invokeObjectMethod(getterObject, getterObjectMethod.getName(), null);

          // Null values are never copied, so the target keeps its existing value for that
          // attribute.
          if (getterValue != null) {
            for (Method setterObjectMethod : setterObjectMethods) {
              if (setterObjectMethod.getName().equals("set" + attributeName)) {
                Class[] setterObjectParmClasses =
                  setterObjectMethod.getParameterTypes();
                if (setterObjectParmClasses.length == 1
                  && validAttrTypes.indexOf(setterObjectParmClasses[0].getName()) > -1) {
                  invokeObjectMethod(setterObject,"set" + attributeName,getterValue);
                  // Stops at the first setter that fits, so later overloads of the same name are
                  // not tried.
                  break;
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Create a VersionHeaderBean from a given XMLVersionHeader
   *
   * @param xmlHead the XMLVersionHeader
   *
   * @return the new VersionHeaderBean
   *
   * @throws IllegalConstructionException
   */
  public static VersionHeaderBean createHeaderBean(XMLVersionHeader xmlHead)
    throws IllegalConstructionException
  {
    VersionHeaderBean beanHead = new VersionHeaderBean();
    setObject(xmlHead, beanHead);
    // Throws NullPointerException if the header has no configuration element.
    XMLVersion xmlVer = xmlHead.getConfiguration().getVersion();

    try {
      beanHead.setConfiguration(createVersionBean(xmlVer, "Configuration"));
    }
    catch (IllegalConstructionException ex) {
      beanHead.setConfiguration(
        new VersionBean(
          xmlVer.getScopeName(),
          xmlVer.getId(),
          xmlVer.getVersion(),
          xmlVer.getClassification()));
    }
    return beanHead;
  }

  /**
   * Create XMLVersionHeader from a given VersionHeaderBean.
   *
   * @param beanHead the VersionHeaderBean
   *
   * @return the new XMLVersionHeader, or null if beanHead is null
   *
   * @throws IllegalConstructionException
   */
  public static XMLVersionHeader createXMLHeader(VersionHeaderBean beanHead)
    throws IllegalConstructionException
  {
    if (beanHead == null)
      return null;

    XMLVersionHeader xmlHead = new XMLVersionHeader();
    // The reflective copy skips null strings; the next call sets those four text fields to ""
    // instead.
    setObject(beanHead, xmlHead);
    setNullableAttributesForBeanHeader(beanHead, xmlHead);
    XMLVersion xmlConfigVer = null;
    try {
      xmlConfigVer = createXMLVersion(beanHead.getConfiguration(), "Configuration");
    }
    catch (IllegalConstructionException ex) {
      // A missing or mismatched configuration becomes an empty Configuration version, so the
      // header always has one.
      xmlConfigVer = createXMLVersion(new VersionBean("", "", "", "Configuration"));
    }
    ConfigurationVersion config = new ConfigurationVersion();
    config.setVersion(xmlConfigVer);
    xmlHead.setConfiguration(config);
    return xmlHead;
  }

  /**
   * Copy the header text attributes, replacing null values with empty strings.
   *
   * @param beanHead the source VersionHeaderBean
   * @param xmlHead  the target XMLVersionHeader
   */
  private static void setNullableAttributesForBeanHeader(
    VersionHeaderBean beanHead,
    XMLVersionHeader xmlHead)
  {
    xmlHead.setName(cleanString(beanHead.getName()));
    xmlHead.setDescription(cleanString(beanHead.getDescription()));
    xmlHead.setOwner(cleanString(beanHead.getOwner()));
    xmlHead.setNotes(cleanString(beanHead.getNotes()));
  }

  /**
   * @param value the string to check
   *
   * @return the value, or an empty string if it is null
   */
  private static String cleanString(String value)
  {
    if (value == null)
      return "";
    else
      return value;
  }
}
