package com.velrivel.tknown.combusiness;

import com.velrivel.tknown.interfaces.Business;

/**
 * The plain Business handed out by the ComBusiness classes of this package.
 */
public class BaseBusiness implements Business {
}
