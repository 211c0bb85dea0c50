/* Stand-in for Sony Ericsson's HDMI control service interface (AIDL,
 * com.sonyericsson.hdmi.controlservice.IHDMIControlService; not served here): only the members
 * HDMIManager calls. No such service exists on a plain device, so a bound binder is used only when
 * it carries this interface locally; otherwise asInterface gives null and HDMIManager keeps its
 * "nothing read yet" state. */
package com.sonyericsson.hdmi.controlservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHDMIControlService extends IInterface {

	/** Current HDMI state code (1 = off, 6 = on in HDMIManager's terms). */
	int getCurrentState() throws RemoteException;

	/** Human-readable status of the HDMI link. */
	String getHdmiStatus() throws RemoteException;

	/** Base for a local implementation of the service. */
	abstract class Stub extends Binder implements IHDMIControlService {
		public static final String DESCRIPTOR = "com.sonyericsson.hdmi.controlservice.IHDMIControlService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind binder, or null when the binder does not carry it. */
		public static IHDMIControlService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return (local instanceof IHDMIControlService) ? (IHDMIControlService) local : null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
