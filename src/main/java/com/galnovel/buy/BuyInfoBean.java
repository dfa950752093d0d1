/*
 * Holds the details of an item before purchase (name, money, realMoney and whether it is already
 * bought) along with the caller's isBenDi and directly flags. analyseBean parses the XML response
 * with SAX through RewardHandler, which records the latest opened tag and, at each end tag, writes
 * the collected text into the matching field. Parse or number errors set status "-2".
 */
package com.galnovel.buy;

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

public class BuyInfoBean extends HttpRetBean {

	public static final int TAG=1;

	/**
	 * These codes differ from BuyBean's: here "3" means SUCC and "4" HAVEBUY, so each status must
	 * be checked against its own bean's constants.
	 */
	public static final String NOTEXIST = "2";

	public static final String SUCC = "3";

	public static final String HAVEBUY = "4";

	public int buyItemId;

	public int money;

	public int realMoney;

	public String name;

	/**
	 * Stays false unless an is_buy element arrives.
	 */
	public boolean isbuy=false;

	public int buyId;

	public boolean isBenDi=false;

	public boolean directly=false;

	/**
	 * Note the argument order: bitemid is the second parameter and goes to buyItemId.
	 */
	public BuyInfoBean(int buyId,int bitemid,boolean isbendi,boolean direct) {
		this.buyId = buyId;
		isBenDi=isbendi;
		buyItemId=bitemid;
		directly=direct;
	}


	@Override
	public void analyseBean(byte[] bytes) {
		RewardHandler handler = new RewardHandler(this);
		SAXParser parser;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();// 生成一个工厂实例
			parser = factory.newSAXParser();
			StringReader r = new StringReader(new String(bytes)); // 设置字节流
			InputSource source = new InputSource(r);
			XMLReader reader = parser.getXMLReader();
			// 不加载外部实体
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			reader.setContentHandler(handler);
			reader.parse(source);

		} catch (Exception e) {
			// On failure the status becomes "-2", and fields parsed before the error keep their
			// values.
			setStatus("-2");
			e.printStackTrace();
		}

	}

	class RewardHandler extends PublicSaxHandler {
		private BuyInfoBean itemBean = null;
		private String currentTag = "";

		public RewardHandler(BuyInfoBean rewrad) {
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
			String value = tempBuilder.toString();

			if ("status".equals(currentTag)) {
				itemBean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				if (PublicUtils.YUYAN == 0) {
					itemBean.setStatusInfo(PublicUtils.toLong(value));
				} else {
					itemBean.setStatusInfo(value);
				}
			} else if ("name".equals(currentTag)) {
				// When YUYAN is 0, the name is passed through PublicUtils.toLong in the same way
				// as statusTxt.
				if (PublicUtils.YUYAN == 0) {
					itemBean.name = PublicUtils.toLong(value);

				} else {
				itemBean.name = value;

				}
			}else if ("money".equals(currentTag)) {
				// Parsed with parseInt, so a value like "9.9" throws and the whole parse ends with
				// status "-2".
				itemBean.money = Integer.parseInt(value);
			}else if ("realmoney".equals(currentTag)) {
				itemBean.realMoney = Integer.parseInt(value);
			}else if ("is_buy".equals(currentTag)) {
				// Only the exact text "1" marks the item as bought; "0", "true" or empty text give
				// false.
				if("1".equals(value)){
					itemBean.isbuy = true;
				}else{
					itemBean.isbuy = false;
				}
			}
		}
	}
}
