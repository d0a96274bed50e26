/*
 * Groups a user id, a token and an update token with a list of question-id and answer entries.
 * Getters and setters only; nothing is checked or copied, so the list passed in is the one stored.
 */
package com.rentetor.sdk.bean;

import java.util.List;

public class BindQuestionBean {

	private String UId ;
	private String Token ;
	private String UpdateToken ;
	private List<BindQuestionInfoBean> QuestionAnswer ;
	public String getUId() {
		return UId;
	}
	public void setUId(String uId) {
		UId = uId;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	
	public String getUpdateToken() {
		return UpdateToken;
	}
	public void setUpdateToken(String updateToken) {
		UpdateToken = updateToken;
	}
	public List<BindQuestionInfoBean> getQuestionAnswer() {
		return QuestionAnswer;
	}
	public void setQuestionAnswer(List<BindQuestionInfoBean> questionAnswer) {
		QuestionAnswer = questionAnswer;
	}
}
