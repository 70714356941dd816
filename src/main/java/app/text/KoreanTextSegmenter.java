package app.text;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Segments Korean Text into separate words; currently only a wrapper for regex to include all characters in the
 * Hangul Unicode range as word tokens
 *
 */

public class KoreanTextSegmenter {
	/**
	 * Covers the Hangul syllables block only; separate jamo fall outside it.
	 */
	public static final Pattern HANGUL_PATTERN = Pattern.compile("[\\uAC00-\\uD7AF]+");
	/**
	 * The \x{...} escapes include supplementary-plane ranges, so matching is by code point rather
	 * than by char.
	 */
	public static final Pattern CJK_PATTERN = Pattern.compile("[\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}" +
	           "\\x{3400}-\\x{4DBF}\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}" +
	           "\\x{2B740}-\\x{2B81F}\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}]+");
	private static final Pattern NON_HANGUL_PATTERN = Pattern.compile("[^\\uAC00-\\uD7AF]+");
	private static final Pattern NON_CJK_PATTERN = Pattern.compile("[^\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}" +
	           "\\x{3400}-\\x{4DBF}\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}" +
	           "\\x{2B740}-\\x{2B81F}\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}]+");

	/**
	 * segments a passed-in String into tokens
	 *
	 * @param koreanText	Korean text to segment into words
	 * @return koreanText segmented by (Korean) language-appropriate rules
	 */
	public static String segment(final String koreanText) {
		// The result still carries the "*" suffix on each token.
		return toPrefixQuery(koreanText, false);
	}

	/**
	 * creates a prefix query string, ex: 이름* 성*
	 *
	 * @param koreanText	Korean text to segment into words
	 * @param uniqueHangul	whether to reduce each word to its unique Hangul/CJK characters
	 * @return space-separated list of tokens
	 */
	public static String toPrefixQuery(final String koreanText, final boolean uniqueHangul) {
		String normalizedText = normalizeText(koreanText);
		// Runs of spaces are collapsed so the split yields no empty tokens between words; other
		// whitespace is not a separator. Empty text splits to one empty token, which the filter
		// below drops, giving "".
		String[] tokenizedText = normalizedText.trim().replaceAll("[ ][ ]*", " ").split(" ");
		String prefixQuery = "";
		List<String> tokens = new ArrayList<String>();

		for (String token : tokenizedText) {
			// Keeps only tokens made wholly of Hangul or CJK, so a mixed token such as "abc가" is
			// dropped; the duplicate check compares the token as it is listed.
			if (token.matches(String.format(Locale.KOREAN, "[%s%s]+", "\\uAC00-\\uD7AF",
					"\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}\\x{3400}-\\x{4DBF}\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}\\x{2B740}-\\x{2B81F}\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}"))
					&& ! tokens.contains(uniqueHangul ? uniqueHangulChars(token) : token)) {
				tokens.add(uniqueHangul ? uniqueHangulChars(token) : token);
			}
		}

		for (String token : tokens) {
			prefixQuery += token + "* ";
		}

		// Removes the space left after the last "*".
		return prefixQuery.trim();
	}

	/**
	 * moves enclosed non-Korean words and CJK runs to the end of the text and removes empty pairs of quotes or
	 * brackets
	 *
	 * @param koreanText	Korean text
	 * @return the rearranged koreanText
	 */
	public static String stripEnclosedPhrases(final String koreanText) {
		String reducedText = koreanText;
		Pattern enclosedEnglishPhrases = Pattern.compile(String.format(Locale.KOREAN, "(([%s%s])([^%s%s\\s]+)([%s%s]))",
				"\\'\\\"\uFF07", "\\(\\[\\{\u300C\u300E\u2018\u201C\u300A\u3008",
				"\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}\\x{3400}-\\x{4DBF}\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}\\x{2B740}-\\x{2B81F}\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}",
				"\\uAC00-\\uD7AF",
				"\\'\\\"\uFF07", "\\)\\]\\}\u300D\u300F\u2019\u201D\u300B\u3009"));
		// This matcher keeps scanning the text it was created on, while reducedText is rebuilt on
		// each pass.
		Matcher matcher = enclosedEnglishPhrases.matcher(reducedText);

		// first, move each enclosed non-Korean word to the end of the text, dropping its enclosing marks
		while (matcher.find()) {
			String.format(Locale.KOREAN, "english to end-%s|%s|%s|%s|", matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4));

			// The word is appended first, so the replaceFirst below removes the earlier occurrence
			// inside the text and not the appended copy.
			String replacementText = reducedText + " " + matcher.group(3);
			String targetText = matcher.group(3);

			// remove the enclosing marks along with the word
			if (matcher.group(2).length() * matcher.group(4).length() != 0) {
				targetText = matcher.group(1);
			}

			// \Q...\E makes the target match literally, so regex characters in the phrase are not
			// treated as syntax.
			reducedText = replacementText.replaceFirst("\\Q" + targetText + "\\E", "");
		}

		Pattern enclosedKoreanPhrases = Pattern.compile(String.format(Locale.KOREAN, "(([%s%s]?)(%s+)([%s%s]?))",
				"\\'\\\"\uFF07", "\\(\\[\\{\u300C\u300E\u2018\u201C\u300A\u3008", CJK_PATTERN.pattern(),
				"\\'\\\"\uFF07", "\\)\\]\\}\u300D\u300F\u2019\u201D\u300B\u3009"));
		matcher = enclosedKoreanPhrases.matcher(reducedText);
		String replacementText = "";

		// then move each CJK run to the end of the text; its marks go with it only when it is enclosed on both sides
		while (matcher.find()) {
			String appendedText = reducedText + " " + matcher.group(3);
			String targetText = matcher.group(3);

			// The product is nonzero only when both an opening and a closing mark are present.
			if (matcher.group(2).length() * matcher.group(4).length() != 0) {
				targetText = matcher.group(1);
			}

			// from the first run without any marks on, removed runs leave a space behind
			if (matcher.group(2).length() == 0 && matcher.group(4).length() == 0) {
				replacementText = " ";
			}

			reducedText = appendedText.replaceFirst("\\Q" + targetText + "\\E", replacementText);
		}

		// \s*? also removes the marks of pairs that enclose only whitespace, keeping that whitespace,
		// so the closing and opening quotes between two quoted words leave the words apart.
		reducedText = reducedText.replaceAll(String.format(Locale.KOREAN, "[%s|%s](\\s*?)[%s|%s]",
			"\\'\\\"\uFF07", "\\(\\[\\{\u300C\u300E\u2018\u201C\u300A\u3008",
			"\\'\\\"\uFF07", "\\)\\]\\}\u300D\u300F\u2019\u201D\u300B\u3009"), "$1");

		return reducedText;
	}

	/**
	 * checks whether passed-in text in the Hangul Unicode range
	 *
	 * @param koreanText	text to check whether any characters contained in the Hangul Unicode range
	 * @return true/false whether any characters contained in the Hangul Unicode range
	 */
	public static boolean containsHangul(final String koreanText) {
		return HANGUL_PATTERN.matcher(koreanText).find();
	}

	/**
	 * checks whether passed-in text in the CJK Unicode range
	 *
	 * @param koreanText	text to check whether any characters contained in the CJK Unicode range
	 * @return true/false whether any characters contained in the CJK Unicode range
	 */
	public static boolean containsCjk(final String koreanText) {
		return CJK_PATTERN.matcher(koreanText).find();
	}

	/**
	 * replaces each match of the pattern with its inner term; the term is set apart by spaces when it ends with a
	 * particle or when the text following it does not start with a particle
	 *
	 * @param particlePattern	regex whose groups are the whole enclosed term, the inner term and the text following it
	 * @param koreanText	Korean text
	 * @return koreanText with the matched terms replaced
	 */
	public static String replaceWithParticles(final String particlePattern, final String koreanText) {
		String normalizedText = koreanText;
		Pattern retain = Pattern.compile(particlePattern);
		Matcher retainMatcher = retain.matcher(normalizedText);

		// Resetting to the updated text restarts the search from the beginning, so the loop ends
		// only once no match remains. Each replacement has to remove the marks matched by the
		// pattern, or the same match is found again forever.
		while (retainMatcher.reset(normalizedText).find()) {
			String target = retainMatcher.group(1);
			String term = retainMatcher.group(2);
			String particleEnding = retainMatcher.group(3);

			// A term already ending in a particle syllable is set apart from its neighbours.
			if (term.matches(".+[은는이가을를의다]")) {
				term = " " + term + " ";
			}

			if (! particleEnding.matches("(^[\uc740\ub294\uc774\uac00\uc744\ub97c\ub4e4\ub77c\ub85c\uc5d0\uc758\uc640\uc778\uc77c\uacfc\ub3c4\ub9cc\ud55c\ud560\ud568\ud574\ub098\ubc0f\uad70\uc784]\\b" +
					"|^([\uacfc\uc640])[\ub294\ub3c4\ub97c\ub9cc\uc5d0\uc758]|^\uaed8|^\uae4c\uc9c0|^\ub144|^[\ub418\ub41c\ub420\ub428\ub3fc\ub410]|^\ub4e4[^\ub974]+|^\ub77c[^\ub514]|^\ub85c[^\ub9c8]+" +
					"|^\ub9cc[\uc5d0\uc73c\uc740\uc744\uc758\uc774]|^\ubcf4\ub2e4\ub3c4|^\uc2a4\ub7fd\uac8c|^\uc2dc[\ud0a4\ud0a8\ud0ac\ud0b4]|^\uc5d0\uc11c|^\uc73c\ub85c|^\uc774[\uac00\uac74\uac83\uac8c\uace0\uae30\ub098\ub0d0\ub294\ub2c8\ub2e4\ub358\ub418\ub4e0\ub77c\ub780\uba70\uba74\ubbc0\uc5b4\uc5c8\uc678\uc694\uc790\uc9c0]|^\uc774\uc57c\\b|^\uc778\ub370\\b|^\uc784[\uc5d0\uc740\uc744\uc758\uc774]" +
					"|^\ucc98\ub7fc|^\uce58\ub294|^\uce5c|^\ud558[\uac70\uac8c\uaca0\uace0\uae30\ub294\ub2c8\ub2e4\ub354\ub358\ub3c4\ub418\ub4e0\ub4ef\ub77c\ub7ec\ub824\ub974\uba74\ubbc0\uc2dc\uc2e0\uc2ec\uc5ec\uc600\uc790\uc9c0]|^\ud55c[\ub2e4]|^\ud568[^\uacbd]|^\ud588|^\ud788)")) {
				// A term can be padded by both checks, leaving double spaces; only the ends are
				// trimmed afterwards.
				term = " " + term + " ";
			}

			// Replaces the first literal occurrence, which is the match just found because the
			// search starts at the beginning; the term is put in as it is, so "$" or "\\" in it
			// stays text.
			normalizedText = normalizedText.replaceFirst(Pattern.quote(target), Matcher.quoteReplacement(term));
		}

		return normalizedText.trim();
	}

	/**
	 * normalizes symbols, rearranges enclosed phrases and removes quotes and brackets
	 *
	 * @param koreanText text to normalize
	 * @return the normalized text
	 */
	public static String normalizeText(final String koreanText) {
		// Symbols are normalized first, so marks attached to brackets such as "(-" are stripped
		// before enclosed phrases are matched; quote removal runs last.
		String symbolNormalizedText = normalizeSymbols(koreanText);
		String trimmedMatches = stripEnclosedPhrases(symbolNormalizedText);
		return removeQuotes(trimmedMatches);
	}

	/**
	 * unwraps bracketed and quoted terms, spacing them per the following particles, and removes the remaining
	 * quote and bracket marks
	 *
	 * @param trimmedMatches text to remove quotes from
	 * @return the text without quotes and brackets
	 */
	public static String removeQuotes(final String trimmedMatches) {
		// Group 3 lazily takes the text after the closing mark up to a word boundary, or nothing,
		// so it can be checked for a particle.
		String quotedNoun = "([\\'\\\"\uFF07]([^\\'\\\"\uFF07]*)[\\'\\\"\uFF07])(.+?\\b|)";
		String bracketedNoun = "([\\(\\[\\{\u300C\u300E\u2018\u201C\u300A\u3008]([^\\(\\[\\{\u300C\u300E\u2018\u201C\u300A\u3008\\)\\]\\}\u300D\u300F\u2019\u201D\u300B\u3009]*)" +
			"[\\)\\]\\}\u300D\u300F\u2019\u201D\u300B\u3009])(.+?\\b|)";
		// Bracketed terms are unwrapped before quoted ones.
		String strippedOutputText = replaceWithParticles(bracketedNoun, trimmedMatches);
		strippedOutputText = replaceWithParticles(quotedNoun, strippedOutputText);

		// remove brackets/quote marks
		Pattern quotePattern = Pattern.compile(String.format(Locale.KOREAN, "[%s%s%s]", "\\'\\\"\uFF07",
				"\\(\\[\\{\u300C\u300E\u2018\u201C\u300A\u3008", "\\)\\]\\}\u300D\u300F\u2019\u201D\u300B\u3009"));
		return quotePattern.matcher(strippedOutputText).replaceAll("");
	}

	/**
	 * replaces various symbols with spaces and strips marks attached to brackets
	 *
	 * @param koreanText text to normalize
	 * @return the normalized text
	 */
	public static String normalizeSymbols(final String koreanText) {
		String normalizedText = koreanText;
		String[] symbolPatterns = {
			// Hangul jamo, compatibility jamo, circled numbers and enclosed CJK / compatibility symbols
			"([\\u1100-\\u11FF\\u1100-\\u11FF\\u2460-\\u246F\\u3130-\\u318F\\u3200-\\u32FF\\u3300-\\u33FF])",
			"(\\()[=\\-]",
			"(\\))\\-",
			"\\-+([\\)|:])=",

			// CJK character followed by a down-pointing triangle
			"([\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}" +
			"\\x{3400}-\\x{4DBF}\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}" +
			"\\x{2B740}-\\x{2B81F}\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}])[\u25BC\u25BD]",
			"[,.](\\s?)",

			// assorted symbols replaced with a space
			"([~\\-:\u261E\u2192\u318D.!?+=\\|#%&*/;<>@^\u00AD\u00B0\u00B1\u00B2" +
			"\u00B3\u00B7\u00BD\u00D7\u00F7\u00F8\u0101\u014D\u0192\u0259" +
			"\u02DA\u03B1\u03B2\u03B3\u03B4\u03B8\u03BC\u03C0\u2015\u2020" +
			"\u2021\u2026\u2030\u2032\u2033\u2103\u2113\u2153\u2160\u2161" +
			"\u2162\u2190\u2194\u21D2\u2203\u221A\u221E\u222A\u2234\u2235" +
			"\u223C\u223D\u2252\u2260\u2282\u24DB\u253C\u25B3\u25BC\u25BD" +
			"\u25CB\u2630\u2634\u2668\u266A\u266D\u3013\u3014\u3015\uA7D9" +
			"\uE1A7\uEE88\uFF03\uFF04\uFF05\uFF0B\uFF0C\uFF0D\uFF0E\uFF1A" +
			"\uFF1B\uFF1C\uFF1D\uFF21\uFF22\uFF23\uFF24\uFF30\uFF4D\uFF58" +
			"\uFF59\uFF5C\uFF5E])"
		};

		// Patterns 0, 5 and 6 are replaced by a space; patterns 1, 3 and 4 keep group 1; pattern 2
		// keeps ")" followed by a space.
		for (int preventReplacementIndex = 0; preventReplacementIndex < 7; preventReplacementIndex++) {
			Pattern normalizePattern = Pattern.compile(symbolPatterns[preventReplacementIndex]);
			Matcher normalizeMatcher = normalizePattern.matcher(normalizedText);

			while (normalizeMatcher.find()) {
				// Rewinds past the match found by the check above, so the inner loop replaces
				// every match, including the first.
				normalizeMatcher.reset();
				StringBuffer output = new StringBuffer();

				while (normalizeMatcher.find()) {
					if (preventReplacementIndex == 0 || preventReplacementIndex == 5 || preventReplacementIndex == 6) {
						normalizeMatcher.appendReplacement(output, " ");
					} else {
						normalizeMatcher.appendReplacement(output, (preventReplacementIndex != 2) ? normalizeMatcher.group(1) : normalizeMatcher.group(1) + " ");
					}
				}

				normalizedText = normalizeMatcher.appendTail(output).toString();
			}
		}

		// U+3000, the ideographic space, becomes an ordinary space.
		return normalizedText.replaceAll("[\\u3000]", " ");
	}

	/**
	 * Returns the unique Hangul and CJK characters of the text, in order of first appearance
	 *
	 * @param koreanText text to reduce
	 * @return the unique Hangul and CJK characters joined into one string
	 */
	public static String uniqueHangulChars(final String koreanText) {
		Pattern hangulAndCjkPattern = Pattern.compile(String.format(Locale.KOREAN, "[%s%s]", "\\uAC00-\\uD7AF",
				"\\x{2E80}-\\x{2EFF}\\x{2F00}-\\x{2FDF}\\x{4E00}-\\x{9FFF}\\x{3400}-\\x{4DBF}\\x{20000}-\\x{2A6DF}\\x{2A700}-\\x{2B73F}\\x{2B740}-\\x{2B81F}\\x{2B820}-\\x{2CEAF}\\x{F900}-\\x{FAFF}\\x{2F800}-\\x{2FA1F}"));
		Matcher hangulMatcher = hangulAndCjkPattern.matcher(koreanText);
		List<String> chars = new ArrayList<String>();

		while (hangulMatcher.find()) {
			// group() returns a whole code point, so a supplementary CJK character is compared as
			// one unit, and first appearance sets the order.
			if (! chars.contains(hangulMatcher.group())) {
				chars.add(hangulMatcher.group());
			}
		}

		// Text with no Hangul or CJK yields an empty string.
		return TextUtils.join("", chars);
	}
}
