package com.evvalio.standardinfrastructure.ejb.container;

/**
 * Interface that container extensions must implement.
 */
public interface ContainerExtension {

	//########################################################
	//Initialisation extension interface
	//########################################################

	/**
	 * Called just before the container starts serving requests.
	 * <b>NOTE:</b>All ContainerExtensions must be initialised before containerStarted().
	 */
	void initialise();

	//########################################################
	//Container Started/Setup Complete extention interface
	//########################################################

	/**
	 * Called when the container has finished its initialisation and
	 * is ready to begin serving requests.
	 */
	void containerStarted();

	//########################################################
	//shutdown extener interface
	//########################################################

	/**
	 * Called when the container is being shutdown so that Container Extension may perform their
	 * shutdown actions.
	 */
	void shutDown();

}
