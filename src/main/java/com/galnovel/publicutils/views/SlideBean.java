/*
 * Holds the parsed slide reply: a status inherited from HttpRetBean, a picture root and a list of
 * items. analyseBean runs the XML bytes through a SAX parser with SlideHandler, which writes into
 * this bean as elements close; any parse or number error sets the status to "-2".
 */
package com.galnovel.publicutils.views;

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

/**
 * 滚动面板返回bean。
 * 
 */
public class SlideBean extends HttpRetBean
{
	/**
	 * Message what value PublicSlideView matches to recognise a delivered SlideBean.
	 */
	public static final int TAG=1;
	/**
	 * Status text PublicSlideView treats as success.
	 */
	public static final String SUCC = "1";
	public ArrayList<SlideItemBean> itemBeans=new ArrayList<SlideItemBean>();
	public String picRoot;	
	@Override
	public void analyseBean(byte[] xmlData)
	{
		SlideHandler handler = new SlideHandler(this);
		try
		{
			SAXParserFactory factory=SAXParserFactory.newInstance();
			SAXParser parser=factory.newSAXParser();
			// Bytes are decoded with the platform default charset before parsing.
			StringReader read=new StringReader(new String(xmlData));
			InputSource source=new InputSource(read);
			XMLReader xmlReader=parser.getXMLReader();
			xmlReader.setContentHandler(handler);
			xmlReader.parse(source);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			setStatus("-2");
		}
	}
	
	class SlideHandler extends PublicSaxHandler
	{
        private String currentTag="";
        private SlideBean slideBean=null;
        private SlideItemBean itemBean=null;
		public SlideHandler(SlideBean bean)
		{
			super();
			this.slideBean=bean;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException
		{
			super.startElement(uri, localName, qName, attributes);
			// The last opened element name chooses the field in endElement, where the collected
			// text is read.
			currentTag=localName;
			if("item".equals(localName))
			{
				// A fresh bean per item; item fields must lie inside an item element, since
				// itemBean is only created here.
				itemBean=new SlideItemBean();
			}
		}		
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException
		{
			String text=tempBuilder.toString();
			if("status".equals(currentTag))
			{
				slideBean.setStatus(text);				
			}
			else if("statusTxt".equals(currentTag))
			{
				slideBean.setStatusInfo(text);
			}
			else if("id".equals(currentTag))
			{
				// Non-numeric id, type or is_needlogin text throws, which analyseBean catches and
				// turns into status "-2".
				itemBean.id=Integer.parseInt(text);
			}
			else if("detail".equals(currentTag))
			{
				if(PublicUtils.YUYAN==0)
				{
					itemBean.detail=PublicUtils.toLong(text);
				}
				else
					itemBean.detail=text;
			}
			else if("type".equals(currentTag))
			{
				itemBean.type=Integer.parseInt(text);
			}
			else if("picroot".equals(currentTag))
			{
				slideBean.picRoot=text;
			}
			else if("pic".equals(currentTag))
			{
				itemBean.picDir=text;
			}
			else if("helpinfo".equals(currentTag))
			{
				itemBean.helpInfo=text;
			}
			else if("extra".equals(currentTag))
			{
				itemBean.extra=text;
			}	
			else if("is_needlogin".equals(currentTag))
			{
				itemBean.isNeedLogin=Integer.parseInt(text);
			}
			// The item is added when its own element closes, after its child fields are set.
			if("item".equals(localName))
			{
				slideBean.itemBeans.add(itemBean);
			}
		}
	}
	
	public class SlideItemBean
	{
		public int id;
		public String detail;
		public int type;
		public String picDir;
		public String helpInfo;
		public String extra;
		public int isNeedLogin=0;
	}
}
