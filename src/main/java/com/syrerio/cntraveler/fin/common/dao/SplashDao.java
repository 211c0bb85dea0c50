/*
 * Callback contract that hands splash data, as an untyped object, to an implementer.
 */
package com.syrerio.cntraveler.fin.common.dao;

public interface SplashDao {

    public void setSplashData(Object splashData);

}
