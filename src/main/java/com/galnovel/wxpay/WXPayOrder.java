/*
 * Holds one payment-order response and fills itself by SAX-parsing the server's XML body.
 * analyseBean decodes the bytes and runs the inner handler; on any exception it sets status "-2".
 * The handler writes each recognised element's text into this object and copies the signing fields
 * into mPayReq, which the payer later passes to the WeChat SDK. The constructor records the
 * purchase id, item id and direct flag so they travel with the result, because the parsed XML
 * carries none of them.
 */
package com.galnovel.wxpay;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WXPayOrder extends HttpRetBean{

	/**
	 * Message.what value that WXPayUtils uses for every order result it posts and that
	 * WXPayer.handleMessage checks.
	 */
	public static final int TAG = 1;
	
	/**
	 * Status meaning the server created the order. Other statuses the payer sees are "-1" for a
	 * failed request, "-2" for an unparsable body, or a server status whose text is in statusInfo.
	 */
	public static final String SUCC = "1";
	
	/**
	 * Raw copies of the signing fields. The parser also mirrors each one into mPayReq, and
	 * toString prints only the mPayReq side.
	 */
	public String appid;
	public String partnerid;
	public String packageValue;
	public String prepayid;
	public String noncestr;
	public String timestamp;
	public String sign;
	
	public int orderId,helperId;
	public String name;
	public String detail;
	public String price;
	public String orderNo;
	public int money, points;
	public int userId;
	/**
	 * Created in the constructor so the parser can assign into it without a null check. It is sent
	 * as-is to the SDK when status equals SUCC.
	 */
	public PayReq mPayReq = null;
	public int orderFlag = 0;
	
	public int purchaseId;
	public int buyItemId;
	public boolean directly = false;
	
	/**
	 * dir, pid and itemid are only echoed back to whoever receives the result. WXPayUtils passes
	 * false, 0, 0 for every order kind except createOrder.
	 */
	public WXPayOrder(boolean dir, int pid, int itemid){
		mPayReq = new PayReq();
		directly = dir;
		purchaseId = pid;
		buyItemId = itemid;
	}
	
		
	@Override
	public void analyseBean(byte[] content){
		WXPayOrderHandler xmlHandler = new WXPayOrderHandler(this);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			// The bytes are decoded with the platform default charset before the parser reads them
			// as characters.
			String xmlStr = new String(content);
			StringReader reader = new StringReader(xmlStr);
			InputSource source = new InputSource(reader);
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(xmlHandler);
			// external entities are never loaded
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// An empty source lets a document that names an external DTD still parse, with
					// that DTD read as empty.
					return new InputSource(new StringReader(""));
				}
			});
			xmlReader.parse(source);
		} catch (Exception e) {
			setStatus("-2");
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("appid:").append(mPayReq.appId).append(">>>")
		.append("partnerid:").append(mPayReq.partnerId).append(">>>")
		.append("package:").append(mPayReq.packageValue).append(">>>")
		.append("prepayid:").append(mPayReq.prepayId).append(">>>")
		.append("noncestr:").append(mPayReq.nonceStr).append(">>>")
		.append("timestamp:").append(mPayReq.timeStamp).append(">>>")
		.append("sign:").append(mPayReq.sign).append(">>>");;
		return buf.toString();
	}
	
	class WXPayOrderHandler extends PublicSaxHandler {
		private WXPayOrder itemBean = null;
		/**
		 * Name of the most recently opened element. endElement keys on this rather than on the
		 * closing element's own name, so a value is stored under whichever tag was opened last.
		 */
		private String currentTag = "";
		
		public WXPayOrderHandler(WXPayOrder bean){
			itemBean = bean;
		}
		
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attrs) throws SAXException {
			super.startElement(uri, localName, name, attrs);
			currentTag = localName;
		}
		
		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			// tempBuilder is inherited from PublicSaxHandler, and whatever text it holds at this
			// point is taken as the element's value.
			String currentText = tempBuilder.toString();
			if("status".equals(currentTag)){
				itemBean.setStatus(currentText);
			}else if("statusTxt".equals(currentTag)){
				itemBean.setStatusInfo(currentText);
			} else if("appid".equals(currentTag)){
				itemBean.appid = currentText;
				itemBean.mPayReq.appId = itemBean.appid;
			} else if("partnerid".equals(currentTag)){
				itemBean.partnerid = currentText;
				itemBean.mPayReq.partnerId = itemBean.partnerid;
			} else if("package".equals(currentTag)){
				itemBean.packageValue = currentText;
				itemBean.mPayReq.packageValue = itemBean.packageValue;
			} else if("prepayid".equals(currentTag)){
				itemBean.prepayid = currentText;
				itemBean.mPayReq.prepayId = itemBean.prepayid;
			} else if("noncestr".equals(currentTag)){
				itemBean.noncestr = currentText;
				itemBean.mPayReq.nonceStr = itemBean.noncestr;
			} else if("timestamp".equals(currentTag)){
				itemBean.timestamp = currentText;
				itemBean.mPayReq.timeStamp = itemBean.timestamp;
			} else if("sign".equals(currentTag)){
				itemBean.sign = currentText;
				itemBean.mPayReq.sign = itemBean.sign;
			} else if("order_id".equals(currentTag)){
				// order_id, money, points, order_flag and helper_id go through Integer.parseInt,
				// so empty or non-numeric text throws and ends the parse.
				itemBean.orderId = Integer.parseInt(currentText);
			} else if("money".equals(currentTag)){
				itemBean.money = Integer.parseInt(currentText);
			} else if("points".equals(currentTag)){
				itemBean.points = Integer.parseInt(currentText);
			} else if("ordername".equals(currentTag)){
				// When PublicUtils.YUYAN is 0 the text is passed through PublicUtils.toLong;
				// otherwise it is stored unchanged. orderdetail follows the same rule.
				if(PublicUtils.YUYAN == 0){
					itemBean.name = PublicUtils.toLong(currentText);
				}
				else{
					itemBean.name = currentText;
				}
			} else if("orderdetail".equals(currentTag)){
				if(PublicUtils.YUYAN == 0){
					itemBean.detail = PublicUtils.toLong(currentText);
				}
				else{
					itemBean.detail = currentText;
				}
			} else if("total_fee".equals(currentTag)){
				// total_fee and out_trade_no are kept as strings without conversion.
				itemBean.price = currentText;
			} else if("out_trade_no".equals(currentTag)){
				itemBean.orderNo = currentText;
			} else if("order_flag".equals(currentTag)){
				itemBean.orderFlag = Integer.parseInt(currentText);;
			} else if("helper_id".equals(currentTag)){
				itemBean.helperId = Integer.parseInt(currentText);;
			}
		}
	}
}
