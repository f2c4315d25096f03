/*
 * Serializes a collection of question/answer id pairs into a versioned question-answers element
 * and parses it back. Each pair becomes one question-answer child that carries both ids as
 * attributes. unwrap rejects any version other than "1" before unwrapV1 walks the children.
 */
package com.ixtanor.witest.serialization.xml;

import static com.ixtanor.witest.serialization.xml.XMLHelper.createRootElement;
import static com.ixtanor.witest.serialization.xml.XMLHelper.getVersion;

import com.ixtanor.witest.general.result.QuestionAnswer;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class XMLQuestionAnswersHelper {

	private static final String VERSION_1 = "1";
	private static final String CURRENT_VERSION = VERSION_1;

	public static final String TAG_ROOT = "question-answers";
	private static final String TAG_QUESTION_ANSWER = "question-answer";

	private static final String ATTR_QUESTION_ID = "question-id";
	private static final String ATTR_ANSWER_ID = "answer-id";

	private XMLQuestionAnswersHelper() {
		// utility class
	}

	public static Element wrap(Document doc, Collection<QuestionAnswer> questionAnswers) {
		Element element = createRootElement(doc, TAG_ROOT, CURRENT_VERSION);
		// Every pair needs non-null ids, because toString on a null id throws NullPointerException
		// and aborts the whole wrap, whereas unwrapV1 tolerates bad entries.
		for (QuestionAnswer qa : questionAnswers) {
			Element subElement = doc.createElement(TAG_QUESTION_ANSWER);
			subElement.setAttribute(ATTR_QUESTION_ID, qa.getQuestionId().toString());
			subElement.setAttribute(ATTR_ANSWER_ID, qa.getAnswerId().toString());
			element.appendChild(subElement);
		}

		return element;
	}

	public static Collection<QuestionAnswer> unwrap(Element element) {
		String version = getVersion(element);
		if (!VERSION_1.equals(version))
			throw new IllegalArgumentException("Unknown element version: " + version);

		return unwrapV1(element);
	}

	private static Collection<QuestionAnswer> unwrapV1(Element element) {
		// Matches question-answer elements at any depth below the root, in document order, so the
		// result keeps the order in which wrap appended them.
		NodeList questionAnswerNodes = element.getElementsByTagName(TAG_QUESTION_ANSWER);
		// Sized to the node count, which is an upper bound because skipped entries are never
		// added.
		Collection<QuestionAnswer> questionAnswers = new ArrayList<QuestionAnswer>(questionAnswerNodes.getLength());
		for (int i = 0; i < questionAnswerNodes.getLength(); i++) {
			Element subelement = (Element) questionAnswerNodes.item(i);
			try {
				QuestionAnswer qa = new QuestionAnswer();
				// Long.valueOf throws NumberFormatException for a missing or non-numeric id, and
				// the catch below drops that entry while keeping the rest. For example,
				// question-id "7" with answer-id "x" is lost entirely, because add runs only after
				// both ids parse.
				qa.setQuestionId(Long.valueOf(subelement.getAttribute(ATTR_QUESTION_ID)));
				qa.setAnswerId(Long.valueOf(subelement.getAttribute(ATTR_ANSWER_ID)));
				questionAnswers.add(qa);
			} catch (Exception e) {
				// malformed entries are skipped
			}
		}

		return questionAnswers;
	}

}
