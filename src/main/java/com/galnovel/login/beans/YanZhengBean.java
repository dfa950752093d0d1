/*
 * Parses the reply to a verification-code submission. The status, the status text and the granted
 * reward's id and name go onto this bean. YanZhengActivity picks its message from these status
 * constants and stores rewardId and rewardName on success. A parse failure, including a
 * non-numeric reward_id, sets the status to "-2", and the activity shows that as a parse error.
 */
package com.galnovel.login.beans;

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

public class YanZhengBean extends HttpRetBean {
	public static final int TAG = 9;
    /**
     * SUCC and DEVICE_REWARDED both lead the activity to show the status text and store the
     * reward. The other three codes are toasted with the server's text.
     */
    public static final String SUCC = "4";
    public static final String SHARECODE_ERROR = "2";
    public static final String DEVICE_REWARDED = "3";
    public static final String NOTNEWUSER = "6";
    public static final String UNKONW_ERROR = "5";
    /**
     * Stays 0 if the reply has no reward_id, and rewardName stays null if there is no reward_name.
     */
    public int rewardId;
    public String rewardName;

	@Override
    public void analyseBean(byte[] data) {
		YanZhengHandler yanZhengHandler = new YanZhengHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			String content = new String(data);
			StringReader sr = new StringReader(content);
			InputSource is = new InputSource(sr);
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(yanZhengHandler);
			xmlReader.parse(is);
		} catch (Exception e) {
			setStatus("-2");
			e.printStackTrace();
		}

    }

    class YanZhengHandler extends PublicSaxHandler {
        private String currentTag = "";
        private YanZhengBean itemBean = null;

        public YanZhengHandler(YanZhengBean itemBean) {
            super();
            this.itemBean = itemBean;
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            currentTag = localName;
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            // Keys on the last opened element name, with text gathered in tempBuilder.
            String val = tempBuilder.toString();
            if ("status".equals(currentTag)) {
                itemBean.setStatus(val);
            } else if ("statusTxt".equals(currentTag)) {
                // When YUYAN is 0, both the status text and the reward name pass through
                // PublicUtils.toLong first.
                if (PublicUtils.YUYAN == 0) {
                    itemBean.setStatusInfo(PublicUtils.toLong(val));
                } else {
                    itemBean.setStatusInfo(val);
                }
			} else if ("reward_id".equals(currentTag)) {
				// A non-numeric reward_id throws, which aborts the parse and turns the status into
				// "-2".
				itemBean.rewardId = Integer.parseInt(val);
			} else if ("reward_name".equals(currentTag)) {
				if (PublicUtils.YUYAN == 0) {
					itemBean.rewardName = PublicUtils.toLong(val);
				} else {
					itemBean.rewardName = val;
				}
			}
        }
    }
}
