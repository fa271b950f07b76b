package com.evvalio.cxf;

/**
 * The base interface for extensions used by the cxf container.
 */
public interface ContainerExtension
{

  /**
   * Init.
   * @throws ContainerExtensionException on any Error during intialisation
   */
  void initialise() throws ContainerExtensionException;

  /**
   *  Container started.
   * @throws ContainerExtensionException on any Error during containerStarted notification
   */
  void containerStarted() throws ContainerExtensionException;

  /**
   * Shutdown.
   * @throws ContainerExtensionException on any Error during shutDown
   */
  void shutDown() throws ContainerExtensionException;
}
