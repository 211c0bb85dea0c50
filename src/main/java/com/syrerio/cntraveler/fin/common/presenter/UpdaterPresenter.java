/*
 * Holds a SystemConfigDao field on top of the inherited subscription base and adds no methods of
 * its own.
 */
package com.syrerio.cntraveler.fin.common.presenter;

import com.syrerio.cntraveler.fin.common.dao.SystemConfigDao;
import com.syrerio.cntraveler.service.httputils.SubscriptionBase;

public class UpdaterPresenter extends SubscriptionBase {

    private SystemConfigDao systemConfigDao;
}
