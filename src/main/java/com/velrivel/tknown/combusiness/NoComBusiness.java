/*
 * Each instance creates its own BaseBusiness and NoLoadMask once and returns those same objects on
 * every call; NavigationAc passes one to its automatic login.
 */
package com.velrivel.tknown.combusiness;

import com.velrivel.tknown.interfaces.Business;
import com.velrivel.tknown.interfaces.ComBusiness;
import com.velrivel.tknown.interfaces.LoadMask;
import com.velrivel.tknown.loadmask.NoLoadMask;

/**
 * A request that runs silently: its NoLoadMask shows no dialog.
 */
public class NoComBusiness implements ComBusiness {
	private final Business business = new BaseBusiness();
	private final LoadMask loadMask = new NoLoadMask();

	@Override
	public Business getBusiness() {
		return business;
	}

	@Override
	public LoadMask getLoadMask() {
		return loadMask;
	}
}
