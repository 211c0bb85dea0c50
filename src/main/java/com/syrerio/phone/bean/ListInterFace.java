package com.syrerio.phone.bean;

/**
 * Hosts returned by the interface lookup: api and platform are bare hosts, statistics is the
 * base URL the statistics treaties are appended to.
 */
public class ListInterFace {
	private String api;
	private String platform;
	private String statistics;

	public String getApi() {
		return api;
	}

	public String getPlatform() {
		return platform;
	}

	public String getStatistics() {
		return statistics;
	}
}
