/*
 * Result bean for the user_info response; it parses the XML with SAX into an embedded UserBean.
 * The OtherUserHandler constructor first sets the status to SUCC. Each element's text is then
 * stored when the element closes, chosen by the name of the last element opened. Any exception
 * during parsing sets the status to "-1".
 */
package com.galnovel.userinfo;

import com.galnovel.login.beans.UserBean;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class OtherUserBean extends HttpRetBean {

	/**
	 * Handler消息的what值
	 */
	public static final int TAG = 1;
	public static final String SUCC = "1";
	public static final String FAIL = "0";

	/**
	 * The field initializers below run before this body, so userBean always exists when isLocal is
	 * set.
	 */
	public OtherUserBean(boolean isLocal){
		this.isLocal = isLocal;
	}
	public UserBean userBean = new UserBean();
	public boolean isLocal = false;

	public void analyseBean(byte[] bytes) {
		
		// Creating the handler sets the status to "1", so a response without a status element
		// counts as success.
		OtherUserHandler otherUserHandler = new OtherUserHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			System.out.println("@@@-->返回数据："+new String(bytes));
			// The bytes are decoded with the platform default charset before parsing.
			StringReader sr = new StringReader(new String(bytes));
			InputSource is = new InputSource(sr);
			XMLReader reader = parser.getXMLReader();
			// 不解析外部实体
			reader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			reader.setContentHandler(otherUserHandler);
			reader.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			// This also catches a NumberFormatException thrown by parseInt in endElement. Fields
			// stored before the failure stay in userBean.
			this.setStatus("-1");
		}
	}

	class OtherUserHandler extends PublicSaxHandler{
		
		private OtherUserBean otherUserBean = null;
		private String currentTag = "";
		public OtherUserHandler(OtherUserBean otherUserBean){
			this.otherUserBean = otherUserBean;
			otherUserBean.setStatus(SUCC);
		}
		
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentTag = localName;
		}
		
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// tempBuilder comes from PublicSaxHandler and is read here as the text of the element
			// that is closing.
			String value = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				otherUserBean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				otherUserBean.setStatusInfo(value);
			}else if("u_name".equals(currentTag)){
				otherUserBean.userBean.setName(value);
			}else if("u_face".equals(currentTag)){
				otherUserBean.userBean.setFace(value);
			}else if("u_points".equals(currentTag)){
				otherUserBean.userBean.setUserPoints((Integer.parseInt(value)));
			}else if("level_id".equals(currentTag)){
				otherUserBean.userBean.setLevel((Integer.parseInt(value)));
			}else if("level_name".equals(currentTag)){
				// When YUYAN is 0 the text goes through PublicUtils.toLong; otherwise it is stored
				// unchanged.
				if(PublicUtils.YUYAN==0){
					otherUserBean.userBean.setLevelName(PublicUtils.toLong(value));
				}else{
					otherUserBean.userBean.setLevelName(value);
				}
			}else if("xingzuoid".equals(currentTag)){
				otherUserBean.userBean.xingzuoId = Integer.parseInt(value);
			}else if("birthday".equals(currentTag)){
				otherUserBean.userBean.birthday = value;
			}else if("xingbieid".equals(currentTag)){
				otherUserBean.userBean.xingbieId = Integer.parseInt(value);
			}else if("xuexingid".equals(currentTag)){
				otherUserBean.userBean.xuexingId = Integer.parseInt(value);
			}else if("qianming".equals(currentTag)){
				if(PublicUtils.YUYAN==0){
					otherUserBean.userBean.qianming = PublicUtils.toLong(value);
				}else{
					otherUserBean.userBean.qianming = value;
				}
			}
			// Cleared so that a closing parent tag matches no branch. For example, </user> after
			// </u_name> sees "" and cannot overwrite the name.
			currentTag = "";
		}
	}
	
}
