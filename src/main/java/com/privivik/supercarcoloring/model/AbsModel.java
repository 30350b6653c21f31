/*
 * Empty class whose only role here is implementing Serializable.
 */
package com.privivik.supercarcoloring.model;

import java.io.Serializable;

public class AbsModel implements Serializable {

}
