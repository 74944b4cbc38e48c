/*
 * Checks the rules document that ParseEmail01003007.getRecerJson returns. The first test parses
 * it, pins its identifying fields and its three match ids, and checks that repeated calls return
 * one cached String. objects() flattens the whole JSON tree through the recursive collect. This
 * lets the second test compile every regex and matchText, and lets pattern() find a node's regex
 * by its key. The date test feeds sample sentences to those patterns and checks what group 1
 * captures.
 */
package cn.com.xy.sms.sdk.Iservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ParseEmail01003007Test {

	@Test
	void returnsTheBillRulesAsOneCachedDocument() {
		// Kept so the last assertion can compare this exact instance with a second call.
		String text = ParseEmail01003007.getRecerJson();
		JSONObject rules = new JSONObject(text);
		assertEquals("01003007", rules.getString("id"));
		assertEquals("bank_cardbill_", rules.getString("prefix"));
		assertEquals("creditcard@cgbchina.com.cn", rules.getJSONArray("owners").getString(0));
		// The expected CJK text is written with escapes, so a build that reads the main source in
		// the wrong encoding fails here.
		assertEquals("\u5e7f\u53d1\u94f6\u884c", rules.getJSONObject("types").getString("bank_cardbill_bankname"));
		assertTrue(rules.getJSONObject("inKeywordRefs").isEmpty());
		assertEquals("\u5e7f\u53d1\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", rules.getString("sceneName"));
		JSONArray matchs = rules.getJSONArray("matchs");
		assertEquals(3, matchs.length());
		assertEquals("30141005", matchs.getJSONObject(0).getString("id"));
		assertEquals("30141006", matchs.getJSONObject(1).getString("id"));
		assertEquals("30151848", matchs.getJSONObject(2).getString("id"));
		assertFalse(rules.getString("inKeywordString").isEmpty());
		assertEquals(rules.getString("inKeywordString"), rules.getString("inKeywordPattern"));
		// assertSame checks reference identity, so getRecerJson must hand back the same String
		// object rather than building a new one on each call.
		assertSame(text, ParseEmail01003007.getRecerJson());
	}

	@Test
	void everyPatternCompilesAndEveryLastNodeRepeatsTheLastRecNode() {
		for (JSONObject node : objects()) {
			for (String field : new String[] { "regex", "matchText" }) {
				if (node.has(field)) {
					// Pattern.compile throws PatternSyntaxException on a bad pattern, which fails
					// the test without an explicit assertion.
					Pattern.compile(node.getString(field));
				}
			}
			if (node.has("recNodes") && node.has("lastNode")) {
				JSONArray recNodes = node.getJSONArray("recNodes");
				// similar compares content, not identity, so lastNode must match the last recNodes
				// element field for field; an empty recNodes makes index -1 throw.
				assertTrue(node.getJSONObject("lastNode").similar(recNodes.getJSONObject(recNodes.length() - 1)));
			}
		}
	}

	@Test
	void datePatternsCaptureTheFormsTheirCommentsList() {
		Pattern month = pattern("month");
		// Each sample puts the date inside a sentence, so the capture must exclude the surrounding
		// words.
		assertCaptures(month, "201603", "您201603的账单信息如下");
		assertCaptures(month, "2016年3月", "您2016年3月的账单信息如下");
		assertCaptures(month, "12月份", "您12月份的账单信息如下");
		assertCaptures(month, "上个月末", "您上个月末的账单信息如下");
		Pattern start = pattern("time_bill_start");
		assertCaptures(start, "2016/03/05", "2016/03/05");
		assertCaptures(start, "2016年03月05日", "2016年03月05日");
	}

	private static void assertCaptures(Pattern pattern, String expected, String text) {
		Matcher matcher = pattern.matcher(text);
		// The sample text is the failure message, so a miss shows which form failed.
		assertTrue(matcher.find(), text);
		assertEquals(expected, matcher.group(1));
	}

	/**
	 * Returns the regex of the first node in the document whose key is the given name.
	 */
	private static Pattern pattern(String key) {
		for (JSONObject node : objects()) {
			// optString yields an empty string for nodes without a key, so those nodes never
			// match.
			if (key.equals(node.optString("key")) && node.has("regex")) {
				return Pattern.compile(node.getString("regex"));
			}
		}
		throw new AssertionError("no regex for " + key);
	}

	/**
	 * Returns every JSON object in the document, parents before their children.
	 */
	private static List<JSONObject> objects() {
		List<JSONObject> out = new ArrayList<>();
		// Parses a fresh copy on every call, so no test sees objects changed by another.
		collect(new JSONObject(ParseEmail01003007.getRecerJson()), out);
		return out;
	}

	private static void collect(Object value, List<JSONObject> out) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			out.add(object);
			for (String name : object.keySet()) {
				collect(object.get(name), out);
			}
		} else if (value instanceof JSONArray) {
			for (Object item : (JSONArray) value) {
				collect(item, out);
			}
		}
	}
}
