/*
 * Reads the XML reply to a password-recovery request into this bean. Only the status and the
 * status text are kept. A parse failure sets the status to "-2", and SUCC ("1") is the success
 * value.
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

public class FindPwdBean  extends HttpRetBean {
	public static final int TAG =1;
	public static final String SUCC="1";
     @Override
    public void analyseBean(byte[] data) {
    	FindPwdHandler pwdHandler = new FindPwdHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			String content = new String(data);
			StringReader sr = new StringReader(content);
			InputSource is = new InputSource(sr);
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(pwdHandler);
			xmlReader.parse(is);
		} catch (Exception e) {
			// "-2" marks a reply that could not be parsed.
			setStatus("-2");
			e.printStackTrace();
		}
    }

    /**
     * Keys on the last opened element name and takes its text from tempBuilder.
     */
    class FindPwdHandler extends PublicSaxHandler {
		private String currentTag = "";
		private FindPwdBean itemBean = null;

		public FindPwdHandler(FindPwdBean itemBean) {
			super();
			this.itemBean = itemBean;
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String val = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				itemBean.setStatus(val);
			} else if ("statusTxt".equals(currentTag)) {
				itemBean.setStatusInfo(val);
			}
		}
	}
}
