/*
 * Declares an empty class with no fields or methods.
 */
package com.brivenix.model.entity;

public class RegisterInfo {


}
