/*
 * Stand-in for the ksoap2 SOAP client (see org.ksoap2.SoapEnvelope): a text value of a reply.
 */
package org.ksoap2.serialization;

/**
 * Unlike ksoap2's SoapPrimitive, it keeps no namespace and has no getValue; ksoap2's constructor
 * takes the namespace first.
 */
public class SoapPrimitive {
	private final String name;
	private final String value;

	public SoapPrimitive(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return value;
	}
}
