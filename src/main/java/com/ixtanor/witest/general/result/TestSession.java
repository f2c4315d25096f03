/*
 * Holds one measurement session as a mutable bean: when it started and when final results arrived,
 * its status, the measured values keyed by indicator type, the questionnaire answers, and where
 * the client came from. Every field is read and written through plain accessors with no checks or
 * defaults, so any field may be null until a caller sets it. The two getters ending in
 * TimestampTime give the dates as epoch milliseconds and return null instead of throwing when a
 * date is unset.
 */
package com.ixtanor.witest.general.result;

import com.ixtanor.witest.general.AbstractEntity;
import com.ixtanor.witest.general.address.City;
import com.ixtanor.witest.general.agent.Agent;
import com.ixtanor.witest.general.reference.Reference;
import com.ixtanor.witest.general.result.enums.IndicatorType;
import com.ixtanor.witest.general.result.enums.TestSessionStatus;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public final class TestSession extends AbstractEntity {

	private static final long serialVersionUID = 2424121109364191030L;

	private ClientInformation clientInformation;
	private Agent agent;
	private Date startTimestamp;//Момент старта (дата + время)
	private Date stopTimestamp;//Момент получения окончательных результатов
	private TestSessionStatus status;//Статус
	private Map<IndicatorType, Double> results;//Набор измерений
	private Collection<QuestionAnswer> questionAnswers; //Набор ответов на вопросы (анкета)
	private String referer;
	private String clientId;
	private Reference reference;
	private City city;
	private String speedLimit;

	public ClientInformation getClientInformation() {
		return clientInformation;
	}

	public void setClientInformation(ClientInformation clientInformation) {
		this.clientInformation = clientInformation;
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public Date getStartTimestamp() {
		return startTimestamp;
	}

	/**
	 * Milliseconds since the epoch from Date.getTime(); null while no start has been set, so
	 * callers that unbox to long must check first.
	 */
	public Long getStartTimestampTime() {
		return startTimestamp == null ? null : startTimestamp.getTime();
	}

	public void setStartTimestamp(Date startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public Date getStopTimestamp() {
		return stopTimestamp;
	}

	/**
	 * Same conversion for the stop moment; stays null while stopTimestamp is unset, for example
	 * during a session still in progress.
	 */
	public Long getStopTimestampTime() {
		return stopTimestamp == null ? null : stopTimestamp.getTime();
	}

	public void setStopTimestamp(Date stopTimestamp) {
		this.stopTimestamp = stopTimestamp;
	}

	public TestSessionStatus getStatus() {
		return status;
	}

	public void setStatus(TestSessionStatus status) {
		this.status = status;
	}

	public Map<IndicatorType, Double> getResults() {
		return results;
	}

	/**
	 * Keeps the caller's map itself rather than a copy, so later changes made through the caller's
	 * reference show up here too.
	 */
	public void setResults(Map<IndicatorType, Double> results) {
		this.results = results;
	}

	public Collection<QuestionAnswer> getQuestionAnswers() {
		return questionAnswers;
	}

	/**
	 * Stored by reference like results, so the caller and this session share one collection.
	 */
	public void setQuestionAnswers(Collection<QuestionAnswer> questionAnswers) {
		this.questionAnswers = questionAnswers;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public Reference getReference() {
		return reference;
	}

	public void setReference(Reference reference) {
		this.reference = reference;
	}

	public String getSpeedLimit() {
		return speedLimit;
	}

	public void setSpeedLimit(String speedLimit) {
		this.speedLimit = speedLimit;
	}

	@Override
	public String toString() {
		// Prints every field declared here except clientId; nested objects print through their own
		// toString, and the two plain strings are wrapped in single quotes.
		return "TestSession{" +
				"clientInformation=" + clientInformation +
				", agent=" + agent +
				", startTimestamp=" + startTimestamp +
				", stopTimestamp=" + stopTimestamp +
				", status=" + status +
				", results=" + results +
				", questionAnswers=" + questionAnswers +
				", referer='" + referer + '\'' +
				", reference=" + reference +
				", city=" + city +
				", speedLimit='" + speedLimit + '\'' +
				'}';
	}
}
