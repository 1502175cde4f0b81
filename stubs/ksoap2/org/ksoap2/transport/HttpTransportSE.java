/*
 * Stand-in for the ksoap2 SOAP client (see org.ksoap2.SoapEnvelope): SOAP 1.1 over HTTP. Posts the
 * envelope's request object with its SOAPAction and reads the reply into envelope.bodyIn.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	private final String url;
	private final int timeout;
	/**
	 * Never read here; in ksoap2, setting it makes call keep the sent and received XML in
	 * requestDump and responseDump.
	 */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		OutputStream out = connection.getOutputStream();
		out.write(request(envelope.getOutputSoapObject()).getBytes("UTF-8"));
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + status);
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "UTF-8");
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& "Body".equals(parser.getName())) {
					parser.nextTag();
					if ("Fault".equals(parser.getName())) {
						// A SOAP fault is thrown as an IOException here, while ksoap2 parses it
						// into a SoapFault in bodyIn that getResponse throws.
						throw new IOException("SOAP fault: " + read(parser));
					}
					envelope.bodyIn = read(parser);
					return;
				}
			}
			throw new XmlPullParserException("no SOAP body");
		} finally {
			in.close();
		}
	}

	/** Reads the element the parser stands on: text, children, or empty ("anyType{}"). */
	private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(parser.getNamespace(), name);
				}
				String child = parser.getName();
				object.addProperty(child, read(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (object != null) {
			return object;
		}
		if (text.length() == 0) {
			return new SoapObject(null, "anyType");
		}
		return new SoapPrimitive(name, text.toString());
	}

	private static String request(SoapObject body) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		sb.append('<').append(body.getName()).append(" xmlns=\"").append(body.getNamespace())
				.append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else {
				// Every property goes out as its String.valueOf text, so a nested SoapObject is
				// not written as child elements the way ksoap2 writes it.
				sb.append('<').append(name).append('>').append(escape(String.valueOf(value)))
						.append("</").append(name).append('>');
			}
		}
		sb.append("</").append(body.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
