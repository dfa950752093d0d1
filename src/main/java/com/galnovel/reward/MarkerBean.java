/*
 * Parses the XML reply of a marker request into a status and status text, keeping alongside them
 * the record or order id, an optional order status and a result listener. analyseBean runs a SAX
 * parse with a MarkerHandler that writes straight into this bean as elements end, and any failure
 * during setup or parsing leaves status "-2".
 */
package com.galnovel.reward;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MarkerBean extends HttpRetBean {
	public int markId = 0;
	public OnMarkerResultListener mResultListener = null;
	/**
	 * Stays 1 when the two-argument constructor is used.
	 */
	public int storeOrderStatus = 1;

	public MarkerBean(int markId, int status, OnMarkerResultListener listener){
		this.markId = markId;
		this.storeOrderStatus = status;
		this.mResultListener = listener;
	}
	
	public MarkerBean(int markId, OnMarkerResultListener listener){
		this.markId = markId;
		this.mResultListener = listener;
	}

	/**
	 * 解析接收的字节流数组
	 * @param ret 字节流数组
	 */
	@Override
	public void analyseBean(byte[] ret)  {
		MarkerHandler  clubHandler = new MarkerHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser       parser  = factory.newSAXParser();
			StringReader    reader  = new StringReader(new String(ret));
			InputSource     source  = new InputSource(reader);
			XMLReader       xmlRead = parser.getXMLReader();
			xmlRead.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlRead.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlRead.setContentHandler(clubHandler);
			xmlRead.parse(source);
		} catch(Exception ex){
			setStatus("-2");
			ex.printStackTrace();
		}
	}
	
	/**
	 * 解析器
	 */
	class MarkerHandler extends PublicSaxHandler {
		private MarkerBean itemBean = null;
		private String currentTag = "";
		public MarkerHandler(MarkerBean itemBean){
			this.itemBean = itemBean;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			this.currentTag = localName;
		}
		
		/**
		 * Matches on currentTag, the element last started, rather than on localName, so an
		 * enclosing end tag is compared with its last child's name; value comes from tempBuilder,
		 * inherited from PublicSaxHandler.
		 */
		@Override
		public void endElement(String uri, String localName, String qName)throws SAXException {
			String value = tempBuilder.toString();
			if ("status".equals(currentTag)){
				itemBean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)){
				itemBean.setStatusInfo(value);
			}
		}
	}
	
	/**
	 * Message what value used by RewardUtils for marker replies, kept apart from RewardBean.TAG
	 * (1) so one Handler can route both.
	 */
	public static final int TAG = 2;
	public static final String SUCC = "1";
	
	public interface OnMarkerResultListener {
		public void onSuccess(int tag);
		public void onFail();
	}

}
