/*
 * Parses an XML reply into a status, a status text, a picture root, the totals kept in myItem and
 * a list of user records. analyseBean runs a SAX parser with external entities turned off and a
 * MNewUserHandler that writes straight into this bean; any exception sets status "-2". The
 * handler's constructor sets myItem, so it is non-null once parsing begins.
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

public class MNewUserBean extends HttpRetBean {
	public static final int TAG = 1;
	public static final String SUCC = "1";
	public static final String NOMORE = "2";
	
	public ArrayList<MNewUserItemBean> itemBeans = new ArrayList<MNewUserItemBean>();
	/**
	 * Null until analyseBean creates the handler; then holds the allpoints and allmoney totals.
	 */
	public MNewUserItemBean myItem = null;
	
	/**
	 * Prefix joined to every u_face value to form the item's faceURL.
	 */
	public String picRoot = "";
	
	@Override
	public void analyseBean(byte[] bytes) {
		MNewUserHandler mHandler = new MNewUserHandler(this);
		try {  
			SAXParser mParser = SAXParserFactory.newInstance().newSAXParser();  
			StringReader sr = new StringReader(new String(bytes)); 
			InputSource is = new InputSource(sr);
			XMLReader reader = mParser.getXMLReader();
			// do not resolve external entities from the response
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(mHandler);
			reader.parse(is);
		} catch (Exception e) {  
			e.printStackTrace();
			setStatus("-2");
		}
	}
	
	class MNewUserHandler extends PublicSaxHandler {
		private MNewUserBean recordBean = null;
		private String currentTag = "";
		private MNewUserItemBean itemBean = null;
		
		public MNewUserHandler(MNewUserBean mbean){
			recordBean = mbean;
			// A new myItem is made on every parse, so totals from an earlier parse are not carried
			// over.
			recordBean.myItem = new MNewUserItemBean();
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			
			currentTag = localName;

			if("user".equals(localName)){
				itemBean = new MNewUserItemBean();
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String temp = tempBuilder.toString();
			
			if("status".equals(currentTag)){
				recordBean.setStatus(temp);
			} else if("statusTxt".equals(currentTag)){
				recordBean.setStatusInfo(temp);
			} else if("record_picroot".equals(currentTag)){
				recordBean.picRoot = temp;
			} else if("allpoints".equals(currentTag)){
				// A non-numeric value makes parseInt throw, which analyseBean turns into status
				// "-2".
				recordBean.myItem.allPoints = Integer.parseInt(temp);
			} else if("allmoney".equals(currentTag)){
				recordBean.myItem.allMoney = Integer.parseInt(temp);
			} else if("id".equals(currentTag)){
				itemBean.id = Integer.parseInt(temp);
			} else if("u_name".equals(currentTag)){
				if(PublicUtils.YUYAN == 0){
					itemBean.name = PublicUtils.toLong(temp);
				} else {
					itemBean.name = temp;
				}
			} else if("u_face".equals(currentTag)){
				// For example, a picRoot of "pics/" and a u_face of "a.png" give the faceURL
				// "pics/a.png".
				StringBuffer buffer = new StringBuffer(recordBean.picRoot);
				buffer.append(temp);
				itemBean.faceURL = buffer.toString();
			} else if("time".equals(currentTag)){
				itemBean.time = temp;
			} else if("money".equals(currentTag)){
				itemBean.money = Integer.parseInt(temp);
			} else if("points".equals(currentTag)){
				itemBean.points = Integer.parseInt(temp);
			}

			// The record joins the list only when its <user> element closes.
			if("user".equals(localName)){
				this.recordBean.itemBeans.add(itemBean);
			}
		}

	}
}
