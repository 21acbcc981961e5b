/*
 * Pairs a Business object with the LoadMask that builds its loading dialog.
 */
package com.velrivel.tknown.interfaces;

public interface ComBusiness{
	Business getBusiness();

	LoadMask getLoadMask();
}
