/*
 * Stand-in for the outside EJBCA certificate-authority client interface. The project only holds
 * a reference to one in AffinaEjbcaLocator and calls no member of it.
 */
package net.cytelin.service.ejbca;

public interface IEjbcaClient {
}
