/*
 * Stand-in for the ksoap2 SOAP client (see org.ksoap2.SoapEnvelope): byte[] values go out as
 * base64 text, which the transport always does, so registering changes nothing.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

	/**
	 * ksoap2's register maps byte[] to base64Binary on the envelope; this body adds no mapping.
	 */
	public void register(SoapSerializationEnvelope envelope) {
	}
}
