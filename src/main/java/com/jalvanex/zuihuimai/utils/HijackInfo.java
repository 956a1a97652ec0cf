/*
 * Holds three string and three int values behind plain getters and setters that store and return
 * them unchanged, with no checks.
 */
package com.jalvanex.zuihuimai.utils;

public class HijackInfo {
	/**
	 * Fields are package-private, so code in this package can bypass the accessors; until set, the
	 * ints read as 0 and the strings as null.
	 */
	int bReDown;
	String strFilename;
	String strPath;
	String strDownFilePath;
	int nFileSizeHijact;
	int nStatusCode;
	public int getbReDown() {
		return bReDown;
	}
	public void setbReDown(int bReDown) {
		this.bReDown = bReDown;
	}
	public String getStrFilename() {
		return strFilename;
	}
	public void setStrFilename(String strFilename) {
		this.strFilename = strFilename;
	}
	public String getStrPath() {
		return strPath;
	}
	public void setStrPath(String strPath) {
		this.strPath = strPath;
	}
	public String getStrDownFilePath() {
		return strDownFilePath;
	}
	public void setStrDownFilePath(String strDownFilePath) {
		this.strDownFilePath = strDownFilePath;
	}
	public int getnFileSizeHijact() {
		return nFileSizeHijact;
	}
	public void setnFileSizeHijact(int nFileSizeHijact) {
		this.nFileSizeHijact = nFileSizeHijact;
	}
	public int getnStatusCode() {
		return nStatusCode;
	}
	public void setnStatusCode(int nStatusCode) {
		this.nStatusCode = nStatusCode;
	}
}
