/*
 * Stand-in for the ksoap2 SOAP client (org.ksoap2 is served by no registry): own code, only the
 * members this app calls. A SOAP 1.1 envelope: the request object and the reply's body.
 */
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public Object bodyIn;
	protected SoapObject bodyOut;
	public boolean dotNet;

	/**
	 * The version argument is ignored here, while ksoap2's envelope keeps it and picks its
	 * namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	public SoapObject getOutputSoapObject() {
		return bodyOut;
	}
}
