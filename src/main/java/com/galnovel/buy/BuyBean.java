/*
 * Holds the result of a purchase request and fills itself by parsing the XML response with SAX.
 * analyseBean feeds the response text to RewardHandler, which sorts each element's text by the
 * most recently opened tag. status and statusTxt go into the inherited status fields, buy_id into
 * buyId, and u_money straight into the shared UserInfoUtils.sUserInfo. The string constants name
 * status values.
 */
package com.galnovel.buy;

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

public class BuyBean extends HttpRetBean {

	public static final int TAG=2;

	public static final String NOMONEY = "2";

	/**
	 * 已经购买
	 */
	public static final String HAVEBUY = "3";

	/**
	 * 购买错误
	 */
	public static final String FAIL = "4";

	/**
	 * 购买成功
	 */
	public static final String SUCC = "5";


	public int buyId;

	public int buyItemId;

	/**
	 * The buyId given here is replaced if the response carries a buy_id element.
	 */
	public BuyBean(int buyId, int bitemid) {
		this.buyId = buyId;
		this.buyItemId = bitemid;
	}


	@Override
	public void analyseBean(byte[] bytes) {
		RewardHandler handler = new RewardHandler(this);
		SAXParser parser;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();// 生成一个工厂实例
			parser = factory.newSAXParser();
			// The bytes are decoded with the platform default charset before parsing.
			StringReader r = new StringReader(new String(bytes)); // 设置字节流
			InputSource source = new InputSource(r);
			XMLReader reader = parser.getXMLReader();
			// 不加载外部实体
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			reader.setContentHandler(handler);
			reader.parse(source);

		} catch (Exception e) {
			// Any parser or number error ends here with status "-2". Fields set before the error
			// keep their values.
			setStatus("-2");
			e.printStackTrace();
		}

	}

	class RewardHandler extends PublicSaxHandler {
		private BuyBean itemBean = null;
		private String currentTag = "";

		public RewardHandler(BuyBean rewrad) {
			itemBean = rewrad;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
								 Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentTag = localName;

		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// The text comes from tempBuilder, which the PublicSaxHandler superclass fills.
			String value = tempBuilder.toString();

			if ("status".equals(currentTag)) {
				itemBean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				// When YUYAN is 0, the message passes through PublicUtils.toLong before it is
				// stored; otherwise it is stored as received.
				if (PublicUtils.YUYAN == 0) {
					itemBean.setStatusInfo(PublicUtils.toLong(value));
				} else {
					itemBean.setStatusInfo(value);
				}
			}else if ("u_money".equals(currentTag)) {

				// Updates the global user info rather than this bean. A non-numeric value throws
				// and ends in the "-2" status.
				UserInfoUtils.sUserInfo.setUserMoney(Integer.parseInt(value));
			}else if ("buy_id".equals(currentTag)) {

				// Replaces the buyId passed to the constructor with the one the server returns.
				itemBean.buyId= Integer.parseInt( value);
			}
		}
	}
}
