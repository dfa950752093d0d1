/*
 * Parses a user-refresh reply. The status goes onto this bean. Money, points, level and unread
 * count go into the shared UserInfoUtils.sUserInfo, and membership goes into AdUtils.isMember.
 * Whether a new-mission tip should show is kept in isNewMissionTip. A parse failure, including a
 * non-numeric count, sets the status to "-2", and values written before the failure stay in
 * sUserInfo.
 */
package com.galnovel.login.beans;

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

public class UserUpdate extends HttpRetBean {
    public static final int TAG=1;
    public static final String SUCC = "2";
    /**
     * True only when the reply's newmission_tip text is exactly "yes". It stays false when the
     * element is missing.
     */
    public boolean isNewMissionTip = false;

    @Override
    public void analyseBean(byte[] data) {
        UserUpdateHandler updateHandler = new UserUpdateHandler(this);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            String content = new String(data);
            StringReader sr = new StringReader(content);
            InputSource is = new InputSource(sr);
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setContentHandler(updateHandler);
            xmlReader.parse(is);
        } catch (Exception e) {
            setStatus("-2");
            e.printStackTrace();
        }
    }

    class UserUpdateHandler extends PublicSaxHandler {
        private String currentTag = "";
        private UserUpdate userUpdate = null;

        public UserUpdateHandler(UserUpdate userupdate) {
            super();
            userUpdate = userupdate;
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            currentTag = localName;
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            String val = tempBuilder.toString();
            if ("status".equals(currentTag)) {
                userUpdate.setStatus(val);
            } else if ("statusTxt".equals(currentTag)) {
                userUpdate.setStatusInfo(val);
            } else if ("user_money".equals(currentTag)) {
                // parseInt throws on empty or non-numeric text, which ends the whole parse and
                // lands in the "-2" catch.
                UserInfoUtils.sUserInfo.setUserMoney(Integer.parseInt(val));
            } else if ("user_points".equals(currentTag)) {
                UserInfoUtils.sUserInfo.setUserPoints(Integer.parseInt(val));
            } else if ("is_member".equals(currentTag)) {
                // Any value other than "1" clears membership.
                AdUtils.isMember = "1".equals(val);
            } else if ("level_id".equals(currentTag)) {
                UserInfoUtils.sUserInfo.setLevel(Integer.parseInt(val));
            } else if ("level_name".equals(currentTag)) {
                if (PublicUtils.YUYAN == 0) {
                    UserInfoUtils.sUserInfo.setLevelName(PublicUtils.toLong(val));
                } else {
                    UserInfoUtils.sUserInfo.setLevelName(val);
                }
            } else if ("level_points".equals(currentTag)) {
                // level points are not stored
            } else if ("unread_msg".equals(currentTag)) {
                // The unread-message count is set only from this reply; the login reply has no
                // such element.
                UserInfoUtils.sUserInfo.setUnReadMsg(Integer.parseInt(val));
            } else if ("newmission_tip".equals(currentTag)) {
                if ("yes".equals(val)) {
                    // Writes the outer instance's field. analyseBean passes this to the handler,
                    // so that instance is the same object as userUpdate.
                    isNewMissionTip = true;
                } else {
                    isNewMissionTip = false;
                }
            }
        }
    }
}
