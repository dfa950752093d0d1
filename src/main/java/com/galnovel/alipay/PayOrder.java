/*
 * Holds one payment order and its outcome. analyseBean fills the order fields by running a SAX
 * parse of the server's XML reply, with the inner PayOrderHandler writing each recognised element
 * into this object. processResult fills the result fields from a semicolon-separated payment
 * result string, and getPayResult reduces those to 1, 2 or 0. Any failure while parsing the XML
 * sets status to "-2".
 */
package com.galnovel.alipay;

import android.text.TextUtils;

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

public class PayOrder extends HttpRetBean {
	public static final String SUCC ="1";
	public String success;
	public String signparams;
	public String signeddata;
	public String resultStatus;
	public String result;
	public String memo;
	/**
	 * orderId, money, points, orderFlag and helperId are filled with Integer.parseInt, so a
	 * non-numeric element text throws, and analyseBean turns that into status "-2".
	 */
	public int orderId;
	public int money;
	public int points;
	public String name;
	public String detail;
	public String price;
	public int userId;
	public String orderNo;
	public int orderFlag = 0;
	public boolean directly = false;
	public int purchaseId;
	public int buyItemId;
	public int helperId;
	
	public String getSignparams() {
		return signparams;
	}

	public void setSignparams(String signparams) {
		this.signparams = signparams;
	}

	public String getSigneddata() {
		return signeddata;
	}

	public void setSigneddata(String signeddata) {
		this.signeddata = signeddata;
	}

	public PayOrder() {
	}
	
	/**
	 * This constructor sets only the user and purchase identifiers; the order details keep their
	 * defaults until analyseBean fills them from the reply.
	 */
	public PayOrder(int uid,boolean directly,int purchaseId,int buyItemId) {
		this.userId = uid;
		this.directly = directly;
		this.purchaseId = purchaseId;
		this.buyItemId = buyItemId;
	}

	@Override
	public void analyseBean(byte[] bytes) {
		PayOrderHandler handler = new PayOrderHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// new String(bytes) decodes the reply with the platform default charset.
			StringReader strReader = new StringReader(new String(bytes));
			InputSource inputSource = new InputSource(strReader);
			XMLReader xmlReader = parser.getXMLReader();
			// 不解析外部实体
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xmlReader.setContentHandler(handler);
			xmlReader.parse(inputSource);
		} catch (Exception e) {
			// Any exception from parser setup or parsing lands here, including a
			// NumberFormatException raised in the handler; fields already set before the failure
			// are kept.
			setStatus("-2");
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理同步回调的结果
	 * @param result 同步回调结果
	 */
	public void processResult(String result) {
		// A null or empty result leaves every result field as it was.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		// Each part has the form key={value}, e.g. memo={abc}, and is checked against every key
		// whose name it starts with.
		String[] resultParams = result.split(";");
		for (String param : resultParams) {
			if (param.startsWith("resultStatus")) {
				resultStatus = gatValue(param, "resultStatus");
			}
			if (param.startsWith("result")) {
				this.result = gatValue(param, "result");
			}
			if (param.startsWith("memo")) {
				memo = gatValue(param, "memo");
			}
			if (param.startsWith("success")) {
				success = gatValue(param, "success");
			}
		}
	}
	
	/**
	 * @return 支付结果 1成功；2支付中；0失败
	 */
	public int getPayResult() {
		// Success needs resultStatus 9000 and success "true"; TextUtils.equals accepts null, so an
		// unparsed result falls through to 0.
		if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(success, "true")) {
			return 1;//成功
		} else {
			// "8000"代表支付结果还在等待确认
			if (TextUtils.equals(resultStatus, "8000")) {
				// 8000 gives 2 whatever success holds.
				return 2;//支付中
			} else {
				// 其他值判断为支付失败
				return 0;//失败
			}
		}
	}
	
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("resultStatus:").append(resultStatus).append(">>\n\n");
		sb.append("result:").append(result).append(">>\n\n");
		sb.append("memo:").append(memo).append(">>\n\n");
		sb.append("success:").append(success).append(">>\n\n");
		sb.append("orderid:").append(orderId).append(">>\n\n");
		sb.append("money:").append(money).append(">>\n\n");
		sb.append("points").append(points).append(">>\n\n");
		return sb.toString();
	}
	
	/**
	 * Trace for content memo={abc} and key memo: prefix memo={ has length 6 and is found at 0, so
	 * the start is 6; the last } is at 9, which gives abc.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// lastIndexOf keeps any } inside the value, e.g. result={a{b}} gives a{b}.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}
	
	/**
	 * Remembers the name of the most recently started element and, at each end tag, copies
	 * tempBuilder's text into the matching PayOrder field; tags not listed are ignored.
	 */
	class PayOrderHandler extends PublicSaxHandler {

		private PayOrder itemBean = null;
		private String currentTag = "";
		public PayOrderHandler(PayOrder bean) {
			itemBean = bean;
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
			String data = tempBuilder.toString(); 
			if ("status".equals(currentTag)) {
				itemBean.setStatus(data);
			} else if ("statusTxt".equals(currentTag)) {
				itemBean.setStatusInfo(data);
			} else if ("order_id".equals(currentTag)) {
				itemBean.orderId = Integer.parseInt(data);
			} else if ("money".equals(currentTag)) {
				itemBean.money = Integer.parseInt(data);
			} else if ("points".equals(currentTag)) {
				itemBean.points = Integer.parseInt(data);
			} else if ("ordername".equals(currentTag)) {
				// When PublicUtils.YUYAN is 0, the name and detail text pass through
				// PublicUtils.toLong; otherwise they are stored as received.
				if (PublicUtils.YUYAN == 0) {
					itemBean.name = PublicUtils.toLong(data);
				} else {
					itemBean.name = data;
				}
			} else if ("orderdetail".equals(currentTag)) {
				if (PublicUtils.YUYAN == 0) {
					itemBean.detail = PublicUtils.toLong(data);
				} else {
					itemBean.detail = data;
				}
			} else if ("total_fee".equals(currentTag)) {
				// total_fee stays text, unlike money and points, which are parsed to int.
				itemBean.price = data;
			} else if ("out_trade_no".equals(currentTag)) {
				itemBean.orderNo = data;
			} else if ("order_flag".equals(currentTag)) {
				itemBean.orderFlag = Integer.parseInt(data);
			} else if ("helper_id".equals(currentTag)) {
				itemBean.helperId = Integer.parseInt(data);
			}else if ("signeddata".equals(currentTag)) {
				itemBean.signeddata = data;
			} else if ("signparams".equals(currentTag)) {
				itemBean.signparams = data;
			}
		}
	}
}
