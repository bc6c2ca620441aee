package uk.co.pelreren.gwtdemo.client.util;

/**
 * Null-safe string helpers for the client; GWT-translatable.
 */
public final class StringUtil {

	private StringUtil(){
		/*static only*/
	}

	/**
	 * Shortens a single long word to maxLength characters, so that text which cannot wrap does not
	 * stretch the layout. Text containing whitespace can wrap and is returned unchanged, as is
	 * null or text no longer than maxLength.
	 */
	public static String trimToLengthIfNoWhitespace(String s, int maxLength) {
		// A negative maxLength returns s unchanged, because substring(0, maxLength) would throw
		// for it.
		if(s == null || s.length() <= maxLength || maxLength < 0){
			return s;
		}
		// One whitespace character anywhere is enough to let the browser wrap, so no trimming is
		// needed.
		for(int i = 0; i < s.length(); i++){
			if(Character.isWhitespace(s.charAt(i))){
				return s;
			}
		}
		// For example, "Supercalifragilistic" with maxLength 10 becomes "Supercalif".
		return s.substring(0, maxLength);
	}

	/**
	 * @return "" for null, otherwise the string itself
	 */
	public static String getEmptyIfNullOrEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * For HTML table cells, which collapse when empty.
	 * @return "&amp;nbsp;" for null or "", otherwise the string itself
	 */
	public static String getHTMLSpaceIfNullOrEmpty(String s) {
		if(s == null || s.length() == 0){
			return "&nbsp;";
		}
		return s;
	}

}
