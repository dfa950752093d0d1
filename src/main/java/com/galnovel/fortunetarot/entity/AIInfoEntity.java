/*
 * Serializable record of string fields, reached only through getters and setters. newjumper alone
 * has a default, "1"; every other field stays null until set. equals is overridden to compare
 * records by id only, so list lookups such as contains, indexOf or remove match two objects whose
 * ids are equal, whatever their other fields hold.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

public class AIInfoEntity extends BaseEntity implements Serializable {

	private String id;
	private String userid;
	private String face;
	private String username;
	private String count;
	private String counttip;
	
	private String xuqiuid;
	private String expertid;
	private String expertuserid;
	private String expertname;
	private String content;
	private String facontent;
	private String yonghuname;
	private String ordername;
	
	private String time;
	private String pricelevel;
	private String pricetip;
	
	private String jncontent;
	private String xfcontent;
	private String facontenttip;

	private String expertface;

	private String contenttip;

	/**
	 * Defaults to "1" until setNewjumper replaces it.
	 */
	private String newjumper = "1";

	public String getCounttip() {
		return counttip;
	}

	public void setCounttip(String counttip) {
		this.counttip = counttip;
	}

	public String getExpertface() {
		return expertface;
	}

	public void setExpertface(String expertface) {
		this.expertface = expertface;
	}

	public String getContenttip() {
		return contenttip;
	}

	public void setContenttip(String contenttip) {
		this.contenttip = contenttip;
	}

	public String getNewjumper() {
		return newjumper;
	}

	public void setNewjumper(String newjumper) {
		this.newjumper = newjumper;
	}

	public String getFacontenttip() {
		return facontenttip;
	}

	public void setFacontenttip(String facontenttip) {
		this.facontenttip = facontenttip;
	}

	public String getFacontent() {
		return facontent;
	}

	public void setFacontent(String facontent) {
		this.facontent = facontent;
	}

	public String getYonghuname() {
		return yonghuname;
	}
	public void setYonghuname(String yonghuname) {
		this.yonghuname = yonghuname;
	}
	public String getOrdername() {
		return ordername;
	}

	public void setOrdername(String ordername) {
		this.ordername = ordername;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getXuqiuid() {
		return xuqiuid;
	}
	public void setXuqiuid(String xuqiuid) {
		this.xuqiuid = xuqiuid;
	}
	public String getExpertid() {
		return expertid;
	}
	public void setExpertid(String expertid) {
		this.expertid = expertid;
	}
	public String getExpertuserid() {
		return expertuserid;
	}
	public void setExpertuserid(String expertuserid) {
		this.expertuserid = expertuserid;
	}
	public String getExpertname() {
		return expertname;
	}
	public void setExpertname(String expertname) {
		this.expertname = expertname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPricelevel() {
		return pricelevel;
	}
	public void setPricelevel(String pricelevel) {
		this.pricelevel = pricelevel;
	}
	public String getPricetip() {
		return pricetip;
	}
	public void setPricetip(String pricetip) {
		this.pricetip = pricetip;
	}
	public String getJncontent() {
		return jncontent;
	}
	public void setJncontent(String jncontent) {
		this.jncontent = jncontent;
	}
	public String getXfcontent() {
		return xfcontent;
	}
	public void setXfcontent(String xfcontent) {
		this.xfcontent = xfcontent;
	}


	/**
	 * Returns false whenever this id is null, even when comparing an object with itself. Otherwise
	 * the argument is cast to AIInfoEntity: any other type throws ClassCastException, and a null
	 * argument throws NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		return id != null && id.equals(((AIInfoEntity)obj).getId());
	}
}
