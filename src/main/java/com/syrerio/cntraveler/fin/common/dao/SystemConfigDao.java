/*
 * Callback contract that receives fetched configuration data as an untyped object.
 */
package com.syrerio.cntraveler.fin.common.dao;

/**
 * @brief 用于配置的获取
 */
public interface SystemConfigDao {

    public void setData(Object object);

}
