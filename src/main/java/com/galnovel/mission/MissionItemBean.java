/*
 * Describes one mission row: a numeric type, the name and icon resources initType picks for it,
 * reward amounts with display tips, and a completion flag.
 */
package com.galnovel.mission;

import com.galnovel.wealth.R;

public class MissionItemBean {
	/**
	 * Set only through initType, so the type always matches the name and icon resources.
	 */
	private int type;
	public int iconRes;
	public int nameRes;
	public String moneyTip;
	public int money;
	public String pointsTip;
	public int points;
	public boolean isComplete = false;
	public String date;
	/**
	 * Used by the XML handler, which learns the type only later, from a child element.
	 */
	public MissionItemBean() {		
	}
	
	public MissionItemBean(int type) {
		initType(type);
	}

	public int getType() {
		return type;
	}

	/**
	 * Types with no case here, such as 6 or 11, keep their earlier nameRes and iconRes, which are
	 * 0 in a fresh object.
	 */
	public void initType(int type) {
		this.type = type;
		switch (type) {
		case 1:
			nameRes = R.string.mission_open;
			iconRes = R.drawable.mission_open;
			break;
		case 2:
			nameRes = R.string.mission_fatie;
			iconRes = R.drawable.mission_fatie;
			break;
		case 3:
			nameRes = R.string.mission_share;
			iconRes = R.drawable.mission_share;
			break;
		case 4:
			nameRes = R.string.mission_cmt;
			iconRes = R.drawable.mission_cmt;
			break;
		case 5:
			nameRes = R.string.mission_pinglun_zan;
			iconRes = R.drawable.mission_pinglun_zan;
			break;
		case 7:
			nameRes = R.string.mission_huati_zan;
			iconRes = R.drawable.mission_huati_zan;
			break;
		case 8:
			nameRes = R.string.mission_install;
			iconRes = R.drawable.mission_install;
			break;
		case 9:
			nameRes = R.string.mission_chongzhi;
			iconRes = R.drawable.mission_pay;
			break;
		case 10:
			nameRes = R.string.mission_newuser;
			iconRes = R.drawable.mission_newuser;
			break;
		case 12:
			nameRes = R.string.mission_yunshi;
			iconRes = R.drawable.mission_yunshi;
			break;
		}
	}	
}
