package com.teltator.up.vo;

/**
 * One category of the server with its score, 1 to 5.
 */
public class AppCategory {

	private String cateId;
	private String cateName;
	private int score;

	public String getCateId() {
		return cateId;
	}
	public void setCateId(String cateId) {
		this.cateId = cateId;
	}
	public String getCateName() {
		return cateName;
	}
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
}
