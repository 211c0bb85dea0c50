package com.syrerio.phone.bean;

/**
 * Looks up the service hosts for an environment (Globals.ENV). It always goes to the fixed
 * lookup host; the answer's interFaceList names the api host, the platform host and the
 * statistics base URL.
 * Path /getInterfaceUrl.action.
 */
public class InterfaceUrl extends GsonAjax {
	/** Where the lookup is served; the other hosts come from its answer. */
	public static final String HOST = "interface.vodsite.example";

	private String env;
	private ListInterFace interFaceList;

	public InterfaceUrl() {
		super("/getInterfaceUrl.action");
		setUrl(HOST);
	}

	public void setEnv(String env) {
		this.env = env;
		put("env", env);
	}

	public ListInterFace getInterFaceList() {
		return interFaceList;
	}
}
