/*
 * Carries the fields of one profile-edit request and reads the server's XML reply back into the
 * same object. The caller picks the edit kind through the constructor and sets the fields it
 * needs. analyseBean then runs a SAX parse whose inner handler writes status, status text and the
 * returned profile values onto this bean. If parsing fails, the status is set to "-2", and any
 * fields already written stay as they are.
 */
package com.galnovel.login.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class EditInfoBean extends HttpRetBean {
	public static final int TAG = 0;
	/**
	 * Edit kinds held in editType; no kind uses the value 2.
	 */
	public static final int EDIT_NICHENG = 0;
	public static final int EDIT_PWD = 1;
	public static final int EDIT_CHENGSHI = 3;
	public static final int EDIT_FACE = 4;
	public static final int EDIT_QIANMING=5;
	public static final int EDIT_OTHER=6;
	
	/**
	 * Status strings the reply's status element is compared against; they are separate from the
	 * negative local codes.
	 */
	public static final String INFOINCOMPLTE = "2";
	public static final String OLDPWD_ERROR = "3";
	public static final String NEWPWD_ERROR = "4";
	public static final String EXIST_NICHENG = "5";
	public static final String SUCC = "6";
	/**
	 * The zodiac, sex and blood-type ids are kept as raw text here, while LoginBean parses them to
	 * ints.
	 */
	public String xingzuo;
	public String birthday;
	public String xingbie;
	public String xuexing;
	public String qianMing;
	private int editType;
	private File faceFile;

	public File getFaceFile() {
		return faceFile;
	}

	public void setFaceFile(File faceFile) {
		this.faceFile = faceFile;
	}

	public EditInfoBean(int editType) {
		this.editType = editType;
	}

	public void setEditType(int editType) {
		this.editType = editType;
	}

	public int getEditType() {
		return editType;
	}

	private String name;
	private String face;
	private String city;
	private String oldPwd;
	private String newPwd;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	@Override
	public void analyseBean(byte[] data) {
		FaTieHandler faTieHandler = new FaTieHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// Decodes the bytes with the platform default charset.
			String content = new String(data);
			StringReader sr = new StringReader(content);
			InputSource is = new InputSource(sr);
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(faTieHandler);
			xmlReader.parse(is);
		} catch (Exception e) {
			// Marks an unparseable reply; values the handler set before the exception are not
			// cleared.
			setStatus("-2");
			e.printStackTrace();
		}

	}

	/**
	 * The handler keeps the last opened element name. endElement keys on that name, not on the
	 * element that is closing, and reads the text gathered by PublicSaxHandler in tempBuilder.
	 */
	class FaTieHandler extends PublicSaxHandler {
		private String currentTag = "";
		private EditInfoBean itemBean = null;

		public FaTieHandler(EditInfoBean itemBean) {
			super();
			this.itemBean = itemBean;
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String val = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				itemBean.setStatus(val);
			} else if ("statusTxt".equals(currentTag)) {
				itemBean.setStatusInfo(val);
			} else if ("u_name".equals(currentTag)) {
				// u_name and u_face go through the setters; the remaining profile fields are
				// written directly to the public fields.
				itemBean.setName(val);
			} else if ("u_face".equals(currentTag)) {
				itemBean.setFace(val);
			} else if ("xingzuoid".equals(currentTag)) {
				itemBean.xingzuo = val;
			}else if("birthday".equals(currentTag)){
				itemBean.birthday=val;
			}else if("xingbieid".equals(currentTag)){
				itemBean.xingbie=val;
			}else if("xuexingid".equals(currentTag)){
				itemBean.xuexing=val;
			}else if("qianming".equals(currentTag)){
				itemBean.qianMing=val;
			}
		}

	}
}
