package com.syrerio.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment plans on offer (api host): status and the plans.
 * Path /queryPayPlanList.action.
 */
public class PayPlanList extends GsonAjax {
	private int status;
	private List<PayPlanListInfo> list;

	public PayPlanList() {
		super("/queryPayPlanList.action");
	}

	public int getStatus() {
		return status;
	}

	/** The entries; empty when the answer has none. */
	public List<PayPlanListInfo> getList() {
		return list == null ? new ArrayList<PayPlanListInfo>() : list;
	}
}
