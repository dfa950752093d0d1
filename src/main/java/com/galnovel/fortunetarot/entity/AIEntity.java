/*
 * Serializable holder of strings and nested objects: three text lines in two variants, two tips, a
 * total, three XuQiuFA values, one AIInfoEntity, and lists of AIInfoEntity and HotZhanBu. It also
 * carries screen state with defaults: selectedIndex 2, justForZB false, isindex "1", and
 * currentcontent. Apart from accessors, the only logic is isHaveXuQiu, which reads havexuqiu as a
 * flag.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AIEntity extends BaseEntity implements Serializable {

	private AIInfoEntity xuqiu;
	
	private String textline01text;
	private String textline02text;
	private String textline03text;
	
	private String textline01textv3;
	private String textline02textv3;
	private String textline03textv3;

	private String totaltip1v3;
	private String totaltip2v3;

	private String totalnum;

	private XuQiuFA fa1;
	private XuQiuFA fa2;
	private XuQiuFA fa3;
	
	private String havexuqiu;
	
	/**
	 * Defaults to "1" until a setter replaces it.
	 */
	private String isindex = "1";

	/**
	 * Public as well as exposed by accessors, so it can be read or written directly. It starts at
	 * 2.
	 */
	public int selectedIndex = 2;
	/**
	 * Starts false and changes only through setJustForZB.
	 */
	private boolean justForZB = false;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	private String currentcontent;

	public String getCurrentcontent() {
		return currentcontent;
	}

	public void setCurrentcontent(String currentcontent) {
		this.currentcontent = currentcontent;
	}

	public boolean isJustForZB() {
		return justForZB;
	}

	public void setJustForZB(boolean justForZB) {
		this.justForZB = justForZB;
	}

	public String getTextline01textv3() {
		return textline01textv3;
	}

	public void setTextline01textv3(String textline01textv3) {
		this.textline01textv3 = textline01textv3;
	}

	public String getTextline02textv3() {
		return textline02textv3;
	}

	public void setTextline02textv3(String textline02textv3) {
		this.textline02textv3 = textline02textv3;
	}

	public String getTextline03textv3() {
		return textline03textv3;
	}

	public void setTextline03textv3(String textline03textv3) {
		this.textline03textv3 = textline03textv3;
	}

	public XuQiuFA getFa1() {
		return fa1;
	}

	public void setFa1(XuQiuFA fa1) {
		this.fa1 = fa1;
	}

	public XuQiuFA getFa2() {
		return fa2;
	}

	public void setFa2(XuQiuFA fa2) {
		this.fa2 = fa2;
	}

	public XuQiuFA getFa3() {
		return fa3;
	}

	public void setFa3(XuQiuFA fa3) {
		this.fa3 = fa3;
	}

	public String getIsindex() {
		return isindex;
	}

	public void setIsindex(String isindex) {
		this.isindex = isindex;
	}

	/**
	 * Both lists stay null until their setters are called.
	 */
	private ArrayList<AIInfoEntity> allaipls;
	private ArrayList<HotZhanBu> hotzhanbus;
	public ArrayList<AIInfoEntity> getAllaipls() {
		return allaipls;
	}

	public void setAllaipls(ArrayList<AIInfoEntity> allaipls) {
		this.allaipls = allaipls;
	}

	public ArrayList<HotZhanBu> getHotzhanbus() {
		return hotzhanbus;
	}

	public void setHotzhanbus(ArrayList<HotZhanBu> hotzhanbus) {
		this.hotzhanbus = hotzhanbus;
	}

	public String getTextline01text() {
		return textline01text;
	}

	public void setTextline01text(String textline01text) {
		this.textline01text = textline01text;
	}

	public String getTextline02text() {
		return textline02text;
	}

	public void setTextline02text(String textline02text) {
		this.textline02text = textline02text;
	}

	public String getTextline03text() {
		return textline03text;
	}

	public void setTextline03text(String textline03text) {
		this.textline03text = textline03text;
	}

	public String getHavexuqiu() {
		return havexuqiu;
	}

	public void setHavexuqiu(String havexuqiu) {
		this.havexuqiu = havexuqiu;
	}

	public AIInfoEntity getXuqiu() {
		return xuqiu;
	}

	public void setXuqiu(AIInfoEntity xuqiu) {
		this.xuqiu = xuqiu;
	}

	/**
	 * True only when havexuqiu is exactly "1". Null or any other text gives false. Calling equals
	 * on the constant means a null havexuqiu does not throw.
	 */
	public boolean isHaveXuQiu() {
		return "1".equals(havexuqiu);
	}

	public String getTotaltip1v3() {
		return totaltip1v3;
	}

	public void setTotaltip1v3(String totaltip1v3) {
		this.totaltip1v3 = totaltip1v3;
	}

	public String getTotaltip2v3() {
		return totaltip2v3;
	}

	public void setTotaltip2v3(String totaltip2v3) {
		this.totaltip2v3 = totaltip2v3;
	}

	public String getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(String totalnum) {
		this.totalnum = totalnum;
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing AIEntity to be
	 * created. It keeps a reference to that AIEntity, which is serialized along with it.
	 */
	public class HotZhanBu implements  Serializable{
		private String title;
		private String content;
		private String titlev2;
		private String contentv2;

		public String getContentv2() {
			return contentv2;
		}

		public void setContentv2(String contentv2) {
			this.contentv2 = contentv2;
		}

		public String getTitlev2() {
			return titlev2;
		}

		public void setTitlev2(String titlev2) {
			this.titlev2 = titlev2;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
