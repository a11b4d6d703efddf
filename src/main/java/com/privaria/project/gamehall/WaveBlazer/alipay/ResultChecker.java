package com.privaria.project.gamehall.WaveBlazer.alipay;

/**
 * Reads the payment app's answer: resultStatus={..};memo={..};result={..&success="true"..}.
 */
public class ResultChecker {

	private static final String RESULT = "result={";
	private static final String SUCCESS = "success=\"";

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/** The value of success="..." inside result={...}, or null if there is none. */
	public String getSuccess() {
		int start = mContent.indexOf(RESULT);
		if (start == -1) {
			return null;
		}
		start += RESULT.length();
		int end = mContent.lastIndexOf("}");
		if (end < start) {
			return null;
		}
		String result = mContent.substring(start, end);
		int s = result.indexOf(SUCCESS);
		if (s == -1) {
			return null;
		}
		s += SUCCESS.length();
		int e = result.indexOf("\"", s);
		if (e == -1) {
			return null;
		}
		return result.substring(s, e);
	}
}
