/*
 * Links a question to a chosen answer by their ids, as an entity with its own inherited id.
 */
package com.ixtanor.witest.general.result;

import com.ixtanor.witest.general.AbstractEntity;

import java.io.Serializable;

public final class QuestionAnswer extends AbstractEntity{

    private static final long serialVersionUID = -6920611917281779052L;
    /**
     * Ids are typed Serializable, so any serializable key such as a Long or a String can be
     * stored, and callers cast on read.
     */
    private Serializable questionId;
    private Serializable answerId;

    public Serializable getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Serializable questionId) {
        this.questionId = questionId;
    }

    public Serializable getAnswerId() {
        return answerId;
    }

    public void setAnswerId(Serializable answerId) {
        this.answerId = answerId;
    }

    /**
     * Prints the inherited id first, for example QuestionAnswer(5){questionId=2, answerId=7}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QuestionAnswer(");
        sb.append(id).append("){");
        sb.append("questionId=").append(questionId);
        sb.append(", answerId=").append(answerId);
        sb.append('}');
        return sb.toString();
    }
}
