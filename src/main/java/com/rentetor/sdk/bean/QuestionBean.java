/*
 * Describes one security question as a numeric id, a display name and an integer state. Only
 * getters and setters are provided, with no checks, so any values are accepted as set.
 */
package com.rentetor.sdk.bean;

public class QuestionBean {

	
	private int QuestionId ;
	private String QuestionName;
	private int QuestionState;
	
	 public int getQuestionId() {
		 return QuestionId;
	 }
     public void setQuestionId(int questionId) {
    	 QuestionId = questionId;
     }
     public String getQuestionName() {
    	 return QuestionName;
     }
     public void setQuestionName(String questionName) {
    	 QuestionName = questionName;
     }
     public int getQuestionState() {
    	 return QuestionState;
     }
     public void setQuestionState(int questionState) {
    	 QuestionState = questionState;
     }
}
