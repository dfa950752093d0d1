/*
 * Plain holder of a record id, a name, jianjie text, two index numbers, two file names and a list
 * of CardBean. Every scalar has a getter and a setter.
 */
package com.galnovel.zyytarot.beans;

import java.util.ArrayList;

/**
 * 一个牌阵：名称、简介、各牌位，以及它来自的资源目录和文件
 */
public class DivineBean {

	private String recordId;

	private String name;

	private String jianjie;

	private int index;

	private String fileName;

	private String matrixFileName;

	private int matrixIndex;

	/**
	 * Starts empty and has no setter; callers fill the returned list in place, so everyone holding
	 * it sees the same cards.
	 */
	private ArrayList<CardBean> cards = new ArrayList<CardBean>();

	public ArrayList<CardBean> getCards() {
		return cards;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(final String recordId) {
		this.recordId = recordId;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getJianjie() {
		return jianjie;
	}

	public void setJianjie(final String jianjie) {
		this.jianjie = jianjie;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public String getMatrixFileName() {
		return matrixFileName;
	}

	public void setMatrixFileName(final String matrixFileName) {
		this.matrixFileName = matrixFileName;
	}

	public int getMatrixIndex() {
		return matrixIndex;
	}

	public void setMatrixIndex(final int matrixIndex) {
		this.matrixIndex = matrixIndex;
	}
}
