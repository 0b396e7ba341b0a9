/*
 * Empty abstract type with no fields or methods.
 */
package com.ixvotix.nukhbet_halab.base;

public abstract class AbstractBase {
}
