/*
 * Turns a purchase-list XML response into a status, a status text and a list of PurchaseItemBean
 * entries. analyseBean feeds the bytes to a SAX parser, and its PurchaseHandler writes straight
 * into this bean. Each opening item element starts a fresh PurchaseItemBean, its child elements
 * fill its fields, and the closing item element appends it to itemBeans. A parse or number-format
 * failure sets status "-2" and keeps whatever items were already appended.
 */
package com.galnovel.wealth;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PurchaseBean extends HttpRetBean {
	public static final String SUCC = "1";
	
	public static final int TAG = 1;
	
	public boolean isBenDi = false;
	
	public ArrayList<PurchaseItemBean> itemBeans = new ArrayList<PurchaseItemBean>();
	
	public PurchaseBean ( boolean isBenDi ) {
		this.isBenDi = isBenDi;
	}
	
	/**
	 * The bytes are decoded with the platform default charset before parsing. Exceptions from
	 * parser setup, from parsing, or from Integer.parseInt inside the handler all reach the outer
	 * catch, so one bad numeric field stops the rest of the document.
	 */
	public void analyseBean(byte[] xmlBuffer) {
		PurchaseHandler handler = new PurchaseHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			String socioString = new String(xmlBuffer);
			StringReader stringReader = new StringReader(socioString);
			InputSource source = new InputSource(stringReader);
			XMLReader reader = parser.getXMLReader();
			// keep external entities out of the server response
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// parser does not support these features
			}
			reader.setContentHandler(handler);
			reader.parse(source);

		} catch (Exception e) {
			e.printStackTrace();
			setStatus("-2");
		}
	}

	/**
	 * Holds the item under construction between callbacks; each handler instance is bound to one
	 * PurchaseBean.
	 */
	class PurchaseHandler extends PublicSaxHandler {
		private String currentTag = "";
		private PurchaseBean purchaseBean = null;
		private PurchaseItemBean itemBean = null;

		public PurchaseHandler(PurchaseBean purchaseBean) {
			this.purchaseBean = purchaseBean;
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			// currentTag names the most recently opened element, so endElement routes the
			// collected text by that tag rather than by the element being closed.
			currentTag = localName;

			if ("item".equals(localName)) {
				itemBean = new PurchaseItemBean();
			}

		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			String value = tempBuilder.toString();

			if ("status".equals(currentTag)) {
				purchaseBean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				purchaseBean.setStatusInfo(value);
			} else if ("id".equals(currentTag)) {
				itemBean.id = Integer.parseInt(value);
			} else if ("name".equals(currentTag)) {
				// When PublicUtils.YUYAN is 0 the name goes through PublicUtils.toLong; any other
				// value stores the text as received.
				if ( PublicUtils.YUYAN == 0 ) {
					itemBean.name = PublicUtils.toLong(value);
				} else {
					itemBean.name = value;
				}
			} else if ("realmoney".equals(currentTag)) {
				itemBean.realMoney = Integer.parseInt(value);
			} else if ("money".equals(currentTag)) {
				itemBean.money = Integer.parseInt(value);
			} else if ("points".equals(currentTag)) {
				itemBean.points = Integer.parseInt(value);
			} else if ("picurl".equals(currentTag)) {
				itemBean.picURL = value;
			} else if ("picroot".equals(currentTag)) {
				itemBean.picRoot = value;
			} else if ( "realmoneytip_zh".equals(currentTag) ) {
				itemBean.realMoneyTipZH = value;
			} else if ( "realmoneytip_en".equals(currentTag) ) {
				itemBean.realMoneyTipEN = value;
			} else if ( "is_membertype".equals(currentTag) ) {
				itemBean.isMemberType = Integer.parseInt(value);
			}

			// Appending on the closing item tag means an item is listed only after all its
			// children have been read.
			if ("item".equals(localName)) {
				purchaseBean.itemBeans.add(itemBean);
			}
		}

	}

}
