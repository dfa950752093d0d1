/*
 * Base SAX handler that gathers element text: each start tag clears tempBuilder and characters
 * appends to it, so a subclass reads one element's text when that element ends.
 */
package com.galnovel.publicutils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX 解析基类：tempBuilder 保存当前元素的文本
 */
public class PublicSaxHandler extends DefaultHandler {

	protected StringBuilder tempBuilder = new StringBuilder();

	public PublicSaxHandler() {
		super();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		tempBuilder.setLength(0);
	}

	/**
	 * 元素之间只有空白的文本不计入
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (new String(ch, start, length).trim().length() > 0) {
			tempBuilder.append(ch, start, length);
		}
	}
}
