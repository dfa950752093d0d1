/*
 * Parses an XML reply with SAX, keeping the text of the status and statusTxt elements as the
 * bean's status and status text; any parse or encoding error sets status -2 instead.
 */
package com.galnovel.publicutils;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 任务状态：status 0 未完成，1 已完成
 */
public class MissionConfig extends HttpRetBean {

	@Override
	public void analyseBean(byte[] data) {
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setContentHandler(new PublicSaxHandler() {
				private String currentTag = "";

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					super.startElement(uri, localName, qName, attributes);
					// Falls back to qName when the parser is not namespace-aware and leaves
					// localName empty.
					currentTag = localName.length() > 0 ? localName : qName;
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					if ("status".equals(currentTag)) {
						// tempBuilder holds the text gathered since the last start tag, which the
						// base handler cleared.
						setStatus(tempBuilder.toString());
					} else if ("statusTxt".equals(currentTag)) {
						setStatusInfo(tempBuilder.toString());
					}
				}
			});
			reader.parse(new InputSource(new StringReader(new String(data, "UTF-8"))));
		} catch (Exception e) {
			e.printStackTrace();
			setStatus("-2");
		}
	}
}
