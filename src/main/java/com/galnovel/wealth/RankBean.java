/*
 * Turns a ranking XML response into a status, a status text, a picture root, the caller's own rank
 * and a list of RankItemBean entries. analyseBean runs a SAX parser whose RankHandler writes
 * directly into this bean. Each opening user element starts a new RankItemBean, its child elements
 * fill it, and the closing user element appends it to itemBeans. A parse or number failure sets
 * status "-2", which RankActivity reports as an analysis error. NOMORE ("2") is the status
 * RankActivity treats as no further data.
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

public class RankBean extends HttpRetBean {
	public static final String SUCC = "1";
	public static final String NOMORE = "2";
	public static final int TAG = 1;
	public ArrayList<RankItemBean> itemBeans = new ArrayList<RankItemBean>();
	/**
	 * Stays null unless the response has a myrank element; in that case RankActivity leaves the
	 * header unfilled.
	 */
	public RankItemBean myRank = null;
	/**
	 * Prefix for face URLs; it must be parsed before any u_face element, because each face URL is
	 * built when its element ends.
	 */
	public String picRoot = "";

	@Override
	public void analyseBean(byte[] xmlBuffer) {
		RankHandler handler = new RankHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			// Decoded with the platform default charset; a parseInt failure anywhere in the
			// handler ends parsing through the outer catch.
			String socioString = new String(xmlBuffer);
			StringReader stringReader = new StringReader(socioString);
			InputSource source = new InputSource(stringReader);
			XMLReader reader = parser.getXMLReader();
			// keep external entities out of the server response
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// parser does not support these features
			}
			reader.setContentHandler(handler);
			reader.parse(source);

		} catch (Exception e) {
			e.printStackTrace();
			setStatus("-2");
		}
	}

	class RankHandler extends PublicSaxHandler {
		private String currentTag = "";
		private RankBean rankBean = null;
		private RankItemBean itemBean = null;

		public RankHandler(RankBean rankBean) {
			this.rankBean = rankBean;
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Text is routed by the most recently opened element, not by the element being closed.
			currentTag = localName;
			if ("user".equals(localName)) {
				itemBean = new RankItemBean();
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			String value = tempBuilder.toString();

			if ("status".equals(currentTag)) {
				rankBean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				rankBean.setStatusInfo(value);
			} else if ("rank_picroot".equals(currentTag)) {
				rankBean.picRoot = value;
			} else if("myrank".equals(currentTag)){
				// myrank yields a fresh RankItemBean with only its rank set, kept separate from
				// the list entries.
				rankBean.myRank = new RankItemBean();
				rankBean.myRank.rank = Integer.parseInt(value);
			}else if ("id".equals(currentTag)) {
				itemBean.id = Integer.parseInt(value);
			} else if ("u_name".equals(currentTag)) {
				if ( PublicUtils.YUYAN == 0 ) {
					itemBean.name = PublicUtils.toLong(value);
				} else {
					itemBean.name = value;
				}
			} else if ("u_face".equals(currentTag)) {
				// For example, picRoot "img/" and value "42.png" give "img/42.png"; if no
				// rank_picroot has been seen yet, the value stands alone.
				StringBuffer facetmp = new StringBuffer(rankBean.picRoot)
						.append(value);
				itemBean.faceURL = facetmp.toString();
			} else if ("u_points".equals(currentTag)) {
				itemBean.points = Integer.parseInt(value);
			} else if ("u_money".equals(currentTag)) {
				itemBean.money = Integer.parseInt(value);
			} else if ("level_name".equals(currentTag)) {
				if ( PublicUtils.YUYAN == 0 ) {
					itemBean.levelName = PublicUtils.toLong(value);
				} else {
					itemBean.levelName = value;
				}
			} else if ("level_id".equals(currentTag)) {
				itemBean.levelId = Integer.parseInt(value);
			}

			// A user entry joins the list only when its closing tag is reached.
			if ("user".equals(localName)) {
				rankBean.itemBeans.add(itemBean);
			}
		}

	}

}
