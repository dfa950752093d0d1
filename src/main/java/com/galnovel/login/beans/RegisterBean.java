/*
 * Parses the reply to a registration request into this bean, keeping only the status and the
 * status text. The handler presets the status to "-1", and a parse exception also leaves it at
 * "-1". REGISTER_SUCC ("5") is the success value the caller can test against.
 */
package com.galnovel.login.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RegisterBean extends HttpRetBean{
	public static final String REGISTER_SUCC = "5";
	@Override
	public void analyseBean(byte[] data) {
		RegisterHandler registerHandler = new RegisterHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			String content = new String(data);
			StringReader sr = new StringReader(content);
			InputSource is = new InputSource(sr);
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(registerHandler);
			xmlReader.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			// Uses "-1" for a parse failure, like LoginBean, while the edit, password and
			// verification beans use "-2".
			setStatus("-1");
		}
	}

	class RegisterHandler extends PublicSaxHandler {
		private String currentTag = "";
		private RegisterBean registerBean = null;

		public RegisterHandler(RegisterBean registerBean) {
			super();
			this.registerBean = registerBean;
			// Preset to a failure status, so a reply without a status element does not count as a
			// successful registration.
			registerBean.setStatus("-1");
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			// Keys on the last opened element name. An element other than status or statusTxt is
			// ignored.
			String val = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				registerBean.setStatus(val);
			} else if ("statusTxt".equals(currentTag)) {
				registerBean.setStatusInfo(val);
			}
		}
	}
}
