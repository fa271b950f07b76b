package com.evvalio.standardinfrastructure.configbeans;

/**
 * Interface for tagging beans as non configuration
 * so that they will live together with configuration beans
 * and purely contain references to configurations without being
 * subject to the ownership model.
 * 
 *
 */

/**
 *  A  GUI could detect NC and add some footnote to them
 */
public interface NonConfigurationTaggable {

}
