package com.velrivel.tknown.entities;

/**
 * One employee of the user's stores, as listed by the employees requests. It is the same record
 * as a store worker (id, realName, mobile, headThumb, status, storeId, storeName, storeNum), so it
 * only extends MStoreWorkerBean.
 */
public class MEmployeesBean extends MStoreWorkerBean {
}
