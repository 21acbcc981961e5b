/*
 * Empty marker interface with no methods; ComBusiness hands one back.
 */
package com.velrivel.tknown.interfaces;

public interface Business{
}
