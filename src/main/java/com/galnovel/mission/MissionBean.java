/*
 * Holds one mission info reply and parses it from XML with SAX. MissionHandler creates an item at
 * each mission element and fills it from the text of the status, statusTxt, type, money and points
 * elements. When a mission element closes, the handler marks the item complete, appends it to
 * itemBeans and records it through RewardUtils.markComplte. MissionActivity matches TAG against
 * msg.what and compares the parsed status with SUCC.
 */
package com.galnovel.mission;

import android.content.Context;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.reward.RewardUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MissionBean extends HttpRetBean {
	/**
	 * The message code MissionActivity switches on to recognise this reply.
	 */
	public static final int TAG = 1;
	public static final String SUCC = "3";
	
	private Context mContext;
	
	public ArrayList<MissionItemBean> itemBeans = new ArrayList<MissionItemBean>();	
	
	public MissionBean (Context context) {
		this.mContext = context;
	}
		
	@Override
	public void analyseBean(byte[] bytes) {
		// MissionHandler is an inner class, so it can reach this bean's mContext when recording
		// completions.
		MissionHandler handler = new MissionHandler(this);
	    try {
	       SAXParserFactory factory = SAXParserFactory.newInstance();
	       SAXParser parser = factory.newSAXParser();
	        // new String(bytes) decodes with the platform's default charset.
	        StringReader reader = new StringReader(new String(bytes));
	        InputSource is = new InputSource(reader);
	        XMLReader xmlreader = parser.getXMLReader();
	        try {
	        	// Turns off external general and parameter entities. A parser that rejects either
	        	// feature throws SAXException, which is swallowed so parsing still goes ahead.
	        	xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (SAXException e) {
	        	// 解析器不支持这些特性时忽略
	        }
	        xmlreader.setContentHandler(handler);
	        xmlreader.parse(is);
	    }
	    catch (Exception e)
	    {
	    	// Any failure, including a NumberFormatException from a non-numeric type, money or
	    	// points value thrown out of the handler, sets status "-2" so the reply never equals
	    	// SUCC. Items appended before the failure stay in itemBeans.
	    	setStatus("-2");
	    	e.printStackTrace();
	    }			
	}
	
	class MissionHandler extends PublicSaxHandler {
		/**
		 * Holds the name of the most recently opened element, and endElement uses it to decide
		 * which field the collected text belongs to.
		 */
		private String currentTag = "";
		private MissionItemBean itemBean = null;
		private MissionBean missionBean = null;
		
		public MissionHandler(MissionBean mbean) {
			this.missionBean = mbean;
		}

		@Override public void startElement (String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentTag = localName;
			if ("mission".equals(localName)) {
				itemBean = new MissionItemBean();
			}
		}
			
		@Override public void endElement(String uri, String localName,
						String qName)
		throws SAXException {
			// tempBuilder is inherited from PublicSaxHandler and holds the element text gathered
			// for this element.
			String tempStr = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				missionBean.setStatus(tempStr);
			} else if ("statusTxt".equals(currentTag)) {
				missionBean.setStatusInfo(tempStr);
			} else if ("type".equals(currentTag)) {
				// initType also picks the item's name and icon resources. The money and points
				// branches derive the tip from the number, so "5" gives money 5 and moneyTip "+5".
				itemBean.initType(Integer.parseInt(tempStr));
			} else if ("money".equals(currentTag)) {
				itemBean.money = Integer.parseInt(tempStr);
				itemBean.moneyTip = "+" + itemBean.money;
			} else if ("points".equals(currentTag)) {
				itemBean.points = Integer.parseInt(tempStr);
				itemBean.pointsTip = "+" + itemBean.points;
			}
			
			if ("mission".equals(localName) && (itemBean.getType() != 5 || itemBean.getType() != 6 || 
					itemBean.getType() != 7 || itemBean.getType() != 8 || itemBean.getType() != 10)) {
				// The item is flagged complete, added to the reply's list and recorded locally
				// under its type.
				itemBean.isComplete = true;
				missionBean.itemBeans.add(itemBean);
				RewardUtils.markComplte(mContext, itemBean.getType());
			}
		}
	}
}
