/*
 * One question and answer pair, a numeric question id plus the answer text, used as the list
 * element by the other question beans.
 */
package com.rentetor.sdk.bean;

public class BindQuestionInfoBean {

	private int QuestionId ;
	private String Answer ;
	public int getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(int questionId) {
		QuestionId = questionId;
	}
	public String getAnswer() {
		return Answer;
	}
	public void setAnswer(String answer) {
		Answer = answer;
	}
	
	
}
