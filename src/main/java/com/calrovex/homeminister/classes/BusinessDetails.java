/*
 * Empty Serializable type with no fields or methods.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class BusinessDetails implements Serializable {

}
