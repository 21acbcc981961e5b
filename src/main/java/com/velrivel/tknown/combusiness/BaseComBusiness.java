package com.velrivel.tknown.combusiness;

import com.velrivel.tknown.interfaces.Business;
import com.velrivel.tknown.interfaces.ComBusiness;
import com.velrivel.tknown.interfaces.LoadMask;
import com.velrivel.tknown.loadmask.BaseLoadMask;

/**
 * A request that shows the loading dialog of BaseLoadMask, with its default text or the given one.
 */
public class BaseComBusiness implements ComBusiness {
	private final Business business = new BaseBusiness();
	private final LoadMask loadMask;

	public BaseComBusiness() {
		loadMask = new BaseLoadMask();
	}

	public BaseComBusiness(String maskText) {
		loadMask = new BaseLoadMask(maskText);
	}

	@Override
	public Business getBusiness() {
		return business;
	}

	@Override
	public LoadMask getLoadMask() {
		return loadMask;
	}
}
