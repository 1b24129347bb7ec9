package com.qihoo.transport;

/**
 * The location of an entity in the network.
 *
 */
public abstract class Endpoint {
}
