/*
 * Parses the login reply. The status and its text go onto this bean. Every profile field goes into
 * the shared UserInfoUtils.sUserInfo, and membership goes into AdUtils.isMember, so other screens
 * see the logged-in user after a parse. LOGIN_SUCC ("4") is the success status. Any parse failure,
 * including a bad number, leaves the status at "-1".
 */
package com.galnovel.login.beans;

import android.text.TextUtils;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LoginBean extends HttpRetBean {
	public static final String LOGIN_SUCC = "4";
	@Override
	public void analyseBean(byte[] data) {
		LoginHandler loginHandler = new LoginHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			String content = new String(data);
			StringReader sr = new StringReader(content);
			InputSource is = new InputSource(sr);
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(loginHandler);
			xmlReader.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			// Also catches NumberFormatException thrown from the handler. A reply with status "4"
			// but a non-numeric id ends as "-1", and the sUserInfo fields written before it are
			// kept.
			setStatus("-1");
		}
	}

	class LoginHandler extends PublicSaxHandler {
		private String currentTag = "";
		private LoginBean loginBean = null;

		public LoginHandler(LoginBean loginBean) {
			super();
			this.loginBean = loginBean;
			// Preset to a failure status, so a reply with no status element does not count as a
			// successful login.
			loginBean.setStatus("-1");
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			// The text comes from tempBuilder in PublicSaxHandler and is keyed on the last opened
			// element name.
			String val = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				loginBean.setStatus(val);
			} else if ("statusTxt".equals(currentTag)) {
				loginBean.setStatusInfo(val);
			} else if ("id".equals(currentTag)) {
				// The user id, auth code and auth time written here are what later requests such
				// as the verification-code call read back from sUserInfo.
				int userId = Integer.parseInt(val);
				UserInfoUtils.sUserInfo.setUserId(userId);
			} else if ("u_name".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setName(val);
			} else if ("u_email".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setEmail(val);
			} else if ("u_face".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setFace(val);
			} else if ("u_city".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setCity(val);
			} else if ("u_memo".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setMemo(val);
			} else if ("auth_code".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setAuthCode(val);
			} else if ("auth_time".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setAuthTime(Long.parseLong(val));
			} else if ("".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setRegTime(Long.parseLong(val));
			} else if ("u_money".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setUserMoney(Integer.parseInt(val));
			} else if ("u_points".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setUserPoints(Integer.parseInt(val));
			} else if ("level_id".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setLevel(Integer.parseInt(val));
			} else if ("level_name".equals(currentTag)) {
				// When PublicUtils.YUYAN is 0, the level name is passed through PublicUtils.toLong
				// before it is stored. The same rule applies to qianming here and to several
				// fields in UserUpdate and YanZhengBean.
				if (PublicUtils.YUYAN == 0) {
					UserInfoUtils.sUserInfo.setLevelName(PublicUtils.toLong(val));
				} else {
					UserInfoUtils.sUserInfo.setLevelName(val);
				}
			} else if ("u_type".equals(currentTag)) {
				UserInfoUtils.sUserInfo.setLoginType(Integer.parseInt(val));
			} else if ("xingzuoid".equals(currentTag)) {
				UserInfoUtils.sUserInfo.xingzuoId = (Integer.parseInt(val));
			} else if ("birthday".equals(currentTag)) {
				UserInfoUtils.sUserInfo.birthday=(val);
			} else if ("xingbieid".equals(currentTag)) {
				UserInfoUtils.sUserInfo.xingbieId=(Integer.parseInt(val));
			} else if ("xuexingid".equals(currentTag)) {
				UserInfoUtils.sUserInfo.xuexingId=(Integer.parseInt(val));
			} else if ("qianming".equals(currentTag)) {
				if (PublicUtils.YUYAN == 0) {
					UserInfoUtils.sUserInfo.qianming = (PublicUtils.toLong(val));
				} else {
					UserInfoUtils.sUserInfo.qianming =(val);
				}
			} else if ("is_member".equals(currentTag)) {
				// Any value other than "1", including an empty one, turns membership off.
				AdUtils.isMember="1".equals(val);
			}else if ("u_constellation".equals(currentTag)) {
				// An empty u_constellation sets isshaonian to 0; any other text sets it to 1.
				if(TextUtils.isEmpty(val)){
					UserInfoUtils.sUserInfo.isshaonian=0;
				}else{
					UserInfoUtils.sUserInfo.isshaonian=1;
				}
			}
		}
	}
}
