package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataDefinitionBean;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * The encapsulated fields of this class are the basic information of
 * the SecurityDataDefinition and include the name, alias and type code.
 * <br>
 */
public class SecurityDataDefinition
{
	// The valid type codes.
  public static final int BINARY_DATA = 0;
  public static final int IMPORTED_KEY = 1;
  public static final int DATA_SET = 2;

	private BigDecimal primaryKey;

  private String name;
  private int type;
  private String aliasName;
  private SecurityDataSetTemplate tl_Template;

  private static final Logger logger = Logger.getLogger(SecurityDataDefinition.class);

  /**
   * A no-arg instance is not validated: name and alias stay null and type defaults to 0, which
   * reads as BINARY_DATA.
   */
  public SecurityDataDefinition()
  {
  }

  /**
   * This is a private constructor. Creation of a new SecurityDataDefinition is done through
   * the create method.
   */
  private SecurityDataDefinition(SecurityDataDefinitionBean bean)
    throws IllegalConstructionException
  {
    super();
    // Construction fails with IllegalConstructionException on an invalid type, so create never
    // returns an instance with an unknown type.
    populateFields(bean);
  }

  /**
   * Create method.
   * This is a factory method to construct a SecurityDataDefinition.
   */
  public static SecurityDataDefinition create(SecurityDataDefinitionBean bean) throws
      DuplicateVersionException, IllegalConstructionException
  {
    logger.trace("Enter create()");
      return new SecurityDataDefinition(bean);
  }

  /**
   * The template is set separately and is not part of the config bean.
   */
  public void set_tlTemplate(SecurityDataSetTemplate template)
  {
    this.tl_Template = template;
  }

  /**
   * Copies only name, type and alias. The primary key and template are not included.
   */
  public SecurityDataDefinitionBean constructConfigBean()
      throws IllegalConstructionException
  {
    SecurityDataDefinitionBean bean = new SecurityDataDefinitionBean();
    bean.setName(name);
    bean.setType(type);
    bean.setAliasName(aliasName);

    return bean;
  } // constructConfigBean

  private void populateFields(SecurityDataDefinitionBean bean)
      throws IllegalConstructionException
  {
    logger.trace("Enter populateFields()");
    // Name and alias are taken as given, with no null or content checks.
    name = bean.getName();
    aliasName = bean.getAliasName();

    // type is assigned only for a known code. For example, code 3 maps to UNKNOWN and throws.
    if (validType(bean.getType()))
      type = bean.getType();
    else
    {
      String msg = "'" + bean.getType() + " is not a valid type for a " +
        "SecurityDataDefinition.";
      logger.error(msg);
      throw new IllegalConstructionException(msg);
    }
    logger.trace("Exit  populateFields()");
  }

  /* Valid Type
      Rule that valid type is not "UNKNOWN"
   */
  private boolean validType(int typeCode)
  {
    boolean valid = true;

    // Validity rests on the exact label "UNKNOWN" returned by getStringType.
    if (getStringType(typeCode).compareTo("UNKNOWN") == 0)
    {
      valid = false;
    }

    return valid;
  }

  /**
   * Any code without a case here maps to UNKNOWN and is rejected by validType, so a new type
   * constant also needs a case.
   */
  private String getStringType(int type)
  {
    switch (type)
    {
      case BINARY_DATA:
        return "BINARY DATA";

      case IMPORTED_KEY:
        return "IMPORTED KEY";

      case DATA_SET:
        return "DATA SET";

      default:
        return "UNKNOWN";
    }
  }

  /*
   * Emergency edits are always rejected for this object
   */
  public void emergencyEdit(UnitOfWork uow,
                            SecurityDataDefinitionBean bean)
    throws IllegalConstructionException
  {
    // Always throws, whatever arguments are given.
    String msg = "Emergency Edit is not allowed for Security Data Definition.";
    throw new IllegalConstructionException(msg);
  }

  public String getName()
  {
    return this.name;
  }
  public String getAliasName()
  {
    return aliasName;
  }
  public int getType()
  {
    return type;
  }
  public String toString()
  {
    return "SecurityDataDefinition : [name : " + name + "], [type : " + getStringType(type) +
        " [aliasName :" + aliasName + "]";
  }

}
