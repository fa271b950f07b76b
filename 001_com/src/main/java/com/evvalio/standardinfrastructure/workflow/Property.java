/*
 * Holds one name and value pair in public fields, both null by default.
 */
package com.evvalio.standardinfrastructure.workflow;

public class Property {
  public String _name = null;
  public Object _value = null;

  public Property() { }

  public Property(String name, Object value) {
    _name = name;
    _value = value;
  }
}
