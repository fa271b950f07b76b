/*
 * Checked exception whose message adds a fixed not-found prefix to the given details.
 */
package com.evvalio.standardinfrastructure.versioning;

public class ConfigurationNotFoundException extends Exception
{
    public ConfigurationNotFoundException(String details)
    {
        super("Configuration not found: " + details);
    }
}
