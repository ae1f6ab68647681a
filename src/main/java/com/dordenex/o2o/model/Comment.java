package com.dordenex.o2o.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务人员收到的评论。评论人的信息与评论在同一个json对象中
 */
public class Comment {

	private String avatar_middle;

	private User user;

	// 评分，整数字符串
	private String grade;

	private String time;

	private String content;

	/**
	 * avatar_middle, grade, ctime and content are required, plus the keys User(JSONObject) needs
	 * (uid, uname, login, avatar_middle, avatar_big, avatar, isfinance) on the same object.
	 */
	public Comment(JSONObject commentObj) throws JSONException {
		this.avatar_middle = commentObj.getString("avatar_middle");
		this.user = new User(commentObj);
		this.grade = commentObj.getString("grade");
		this.time = commentObj.getString("ctime");
		this.content = commentObj.getString("content");
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public User getUser() {
		return user;
	}

	public String getGrade() {
		return grade;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
