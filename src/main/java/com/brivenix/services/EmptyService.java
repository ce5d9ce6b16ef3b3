/*
 * Implements the empty IService interface and declares no members, so it carries no behavior of
 * its own.
 */
package com.brivenix.services;

public class EmptyService implements IService {
}
