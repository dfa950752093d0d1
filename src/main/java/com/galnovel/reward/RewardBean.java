/*
 * Holds a reward reply: status and status text, the user's money, points, level and membership
 * type, and the reward's type, amounts, date and help id. analyseBean runs a SAX parse with a
 * RewardHandler that copies each recognised element's text into the matching field. Numeric
 * elements go through Integer.parseInt, so a non-numeric value aborts the parse with status "-2"
 * while fields set earlier keep their values. The two listeners are only carried here for whoever
 * receives the bean.
 */
package com.galnovel.reward;

import android.content.DialogInterface;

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

public class RewardBean  extends HttpRetBean{
	public static final int TAG = 1;
	/**
	 * Compared with the parsed status string; a reward reply counts "2" as success, unlike
	 * MarkerBean's "1".
	 */
	public static final String SUCC = "2";
	public static final String REWAEDED = "3";
	/**
	 * userLevel starts at 1 and isMemberType at 0; the others are 0 until the reply sets them.
	 */
	public int helpId, rewardType, rewardMoney, rewardPoints, userMoney, userPoints, userLevel = 1, isMemberType = 0;
	/**
	 * rewardDate stays null when the reply lacks reward_date.
	 */
	public String rewardDate, levelName = "";
	public OnResultListener mResultListener = null;
	public DialogInterface.OnDismissListener mOnDismissListener = null;
	
	/**
	 * Seeds rewardType and helpId from the request, so a failure bean that is never parsed still
	 * reports them; a reply may overwrite both.
	 */
	public RewardBean(int rewardType, int helpId, OnResultListener listener, DialogInterface.OnDismissListener mOnDismissListener){
		this.rewardType = rewardType;
		this.mResultListener = listener;
		this.mOnDismissListener = mOnDismissListener;
		this.helpId = helpId;
	}
	/**
	 * 解析接收的字节流数组
	 * @param ret 字节流数组
	 */
	@Override
	public void analyseBean(byte[] ret)  {
		RewardHandler  clubHandler = new RewardHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser       parser  = factory.newSAXParser();
			StringReader    reader  = new StringReader(new String(ret));
			InputSource     source  = new InputSource(reader);
			XMLReader       xmlRead = parser.getXMLReader();
			xmlRead.setContentHandler(clubHandler);
			xmlRead.parse(source);
		} catch(Exception ex){
			setStatus("-2");
			ex.printStackTrace();
		}
	}
	
	/**
	 * 解析器
	 */
	class RewardHandler extends PublicSaxHandler {
		private RewardBean itemBean = null;
		private String currentTag = "";
		public RewardHandler(RewardBean itemBean){
			this.itemBean = itemBean;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			this.currentTag = localName;
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)throws SAXException {
			// Unknown tags fall through every branch and change nothing.
			String value = tempBuilder.toString();
			if ("status".equals(currentTag)){
				itemBean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)){
				itemBean.setStatusInfo(value);
			} else if ("u_money".equals(currentTag)){
				itemBean.userMoney = Integer.parseInt(value);
			} else if ("u_points".equals(currentTag)){
				itemBean.userPoints = Integer.parseInt(value);
			} else if ("reward_date".equals(currentTag)){
				itemBean.rewardDate = value;
			} else if ("reward_type".equals(currentTag)){
				itemBean.rewardType = Integer.parseInt(value);
			} else if ("reward_money".equals(currentTag)){
				itemBean.rewardMoney = Integer.parseInt(value);
			} else if ("reward_points".equals(currentTag)){
				itemBean.rewardPoints = Integer.parseInt(value);
			} else if ("level_id".equals(currentTag)){
				itemBean.userLevel = Integer.parseInt(value);
			} 
			else if ("level_name".equals(currentTag)){
				// With PublicUtils.YUYAN equal to 0 the name goes through PublicUtils.toLong
				// before being stored.
				if(PublicUtils.YUYAN==0){
						itemBean.levelName = PublicUtils.toLong(value);
				}
				else{
					itemBean.levelName=value;
				}
			}
			else if ("help_id".equals(currentTag)){
				itemBean.helpId = Integer.parseInt(value);
				
			} else if ("is_membertype".equals(currentTag)){
				itemBean.isMemberType = Integer.parseInt(value);
			}
		}
	}
	
	public interface OnResultListener {
		public void onSuccess(int tag);
		public void onFail();
	}

}
