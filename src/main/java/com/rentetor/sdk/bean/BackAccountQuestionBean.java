/*
 * Pairs a user name with a list of question-id and answer entries, giving a plain
 * getter-and-setter container with no validation of its own.
 */
package com.rentetor.sdk.bean;

import java.util.List;

public class BackAccountQuestionBean {

	private String UserName; 
	private List<BindQuestionInfoBean> QuestionAnswer ;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public List<BindQuestionInfoBean> getQuestionAnswer() {
		return QuestionAnswer;
	}

	public void setQuestionAnswer(List<BindQuestionInfoBean> questionAnswer) {
		QuestionAnswer = questionAnswer;
	}

}
