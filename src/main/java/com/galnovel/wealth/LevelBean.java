/*
 * Parses an XML reply into a status, a status text and a list of levels. analyseBean runs a SAX
 * parser with external entities turned off and a LevelHandler that writes straight into this bean;
 * any exception sets status "-2".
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

public class LevelBean extends HttpRetBean {
	public static final int TAG = 1;
	public static final String SUCC = "1";
	
	public ArrayList<LevelItemBean> itemBeans = new ArrayList<LevelItemBean>();
	
	@Override
	public void analyseBean(byte[] bytes) {
		LevelHandler mHandler = new LevelHandler(this);
	    try {  
	    	SAXParser mParser = SAXParserFactory.newInstance().newSAXParser();  
	        // new String(bytes) decodes with the platform's default charset.
	        StringReader sr = new StringReader(new String(bytes)); 
	        InputSource is = new InputSource(sr);
	        XMLReader reader = mParser.getXMLReader();
	        // do not resolve external entities from the response
	        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        reader.setContentHandler(mHandler);
	        reader.parse(is);
	    } catch (Exception e) {  
	        // Levels parsed before the failure stay in itemBeans, but the status marks the whole
	        // result as a parse error.
	        setStatus("-2");
	        e.printStackTrace();  
	    }
	}
	
	class LevelHandler extends PublicSaxHandler {
		private LevelBean levelBean = null;
		private String currentTag = "";
		private LevelItemBean itemBean = null;
		
		public LevelHandler(LevelBean mbean){
			levelBean = mbean;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// currentTag holds the most recently started element, so endElement dispatches on that
			// name and not on the element being closed.
			currentTag = localName;

			// Each <level> starts a new item, which the id, name and points branches then fill.
			if("level".equals(localName)){
				itemBean = new LevelItemBean();
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String temp = tempBuilder.toString();

			if("status".equals(currentTag)){
				levelBean.setStatus(temp);
			} else if("statusTxt".equals(currentTag)){
				levelBean.setStatusInfo(temp);
			} else if("id".equals(currentTag)){
				// Integer.parseInt throws on non-numeric text; the exception leaves reader.parse
				// and analyseBean turns it into status "-2".
				itemBean.id = Integer.parseInt(temp);
			} else if("name".equals(currentTag)){
				// When PublicUtils.YUYAN is 0 the name passes through PublicUtils.toLong;
				// otherwise the raw text is kept.
				if(PublicUtils.YUYAN == 0){
					itemBean.name = PublicUtils.toLong(temp);
				} else {
					itemBean.name = temp;
				}
			} else if("points".equals(currentTag)){
				itemBean.points = Integer.parseInt(temp);
			}

			// The item joins the list only on its closing tag, after its child fields are set.
			if("level".equals(localName)){
				this.levelBean.itemBeans.add(itemBean);
			}
		}
	}
}
