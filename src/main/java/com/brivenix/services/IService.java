package com.brivenix.services;

/**
 * This is interface for custom different services.
 */
public interface IService {
}
