/*
 * Stand-in for the outside PS service client interface. The project only holds a reference to
 * one in AffinaPSLocator and calls no member of it.
 */
package net.cytelin.service.icbc;

public interface PSService {
}
