/*
 * Decides, for one character of a line being laid out, whether the line should break around it,
 * measuring glyphs with a Paint. Both entry methods write three flags into the caller's array:
 * break needed, break possible, and move the current character to the next line. A CJK character
 * is kept with the run of punctuation after it, and an opening bracket that would end a full line
 * is pushed down. A possible break is flagged when the next two characters are ASCII letters that
 * overflow. Helper predicates classify characters.
 */
package com.mivaro.mobile.subook.textutil;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 文本断句工具类
 */
public final class LineBreakUtil {
	private static final String LB_LEFT_SBRACKET = "(|[|{|<|《|（|“|【|『|｛|［|〖|〔|〈|「|‘";

	/**
	 * 检查可能断行
	 * 
	 * @param strText
	 *            文本内容
	 * @param sTextCharSequence
	 *            文本字符列表
	 * @param ff
	 *            已处理字符总宽度
	 * @param iWidth
	 *            行宽度
	 * @param i
	 *            索引位置
	 * @param textPaint
	 *            文本绘制对象
	 * @param needLB
	 *            结果：[0] 需要断行，[1] 可能断行，[2] 当前字符移至下一行
	 */
	public static void checkLineBreak(final String strText,
			final char[] sTextCharSequence, final float ff, final int iWidth,
			final int i, final Paint textPaint, final Boolean[] needLB) {
		checkLineBreakSpaced(strText, sTextCharSequence, ff, iWidth, i,
				textPaint, needLB, false);
	}

	/**
	 * 检查可能断行
	 * 
	 * @param strText
	 *            文本内容
	 * @param sTextCharSequence
	 *            文本字符列表
	 * @param ff
	 *            已处理字符总宽度
	 * @param iWidth
	 *            行宽度
	 * @param i
	 *            索引位置
	 * @param textPaint
	 *            文本绘制对象
	 * @param needLB
	 *            结果：[0] 需要断行，[1] 可能断行，[2] 当前字符移至下一行
	 * @param spaced
	 *            为 true 时字符宽度不加 0.5 的间距
	 */
	public static void checkLineBreakSpaced(final String strText,
			final char[] sTextCharSequence, final float ff, final int iWidth,
			final int i, final Paint textPaint, Boolean[] needLB,
			final Boolean spaced) {
		if (needLB == null || needLB.length < 3) {
			needLB = new Boolean[3];
		}
		int currentChar = i;
		final String curChar = strText.substring(currentChar,
				currentChar + 1);
		boolean lineBreak = false;
		boolean mayLineBreak = false;
		boolean moveToNextLine = false;
		float fl = 0.0f;
		// Index 0 never breaks, so every flag is false there.
		if (!(currentChar > 0)) {
			needLB[0] = lineBreak;
			needLB[1] = mayLineBreak;
			needLB[2] = moveToNextLine;
			return;
		}
		String nextChar = null;
		// fl is the width of the following character plus 0.5 unless spaced. At the last character
		// it stays 0 and nextChar stays null.
		if (currentChar + 1 < sTextCharSequence.length) {
			nextChar = Character.valueOf(sTextCharSequence[currentChar + 1])
					.toString();
			fl = (spaced.booleanValue() ? 0.0f : 0.5f)
					+ textPaint.measureText(nextChar);
		}
		float textLength = textPaint.measureText(curChar);
		// textLength is the line width including this character. For example, ff 100 plus a
		// 12-wide glyph, unspaced, gives 112.5.
		textLength = (spaced.booleanValue() ? 0.0f : 0.5f) + textLength;
		textLength += ff;
		// If this character already overflows, or it is the last one, all three flags are false.
		if (textLength > iWidth || TextUtils.isEmpty(nextChar)) {
			mayLineBreak = false;
			lineBreak = false;
			moveToNextLine = false;
			needLB[0] = lineBreak;
			needLB[1] = mayLineBreak;
			needLB[2] = moveToNextLine;
			return;
		}
		char cjkTrim = sTextCharSequence[currentChar];
		// 11904 is U+2E80, the lowest code point isCjkCharacter accepts, so smaller characters
		// skip the CJK check.
		if (cjkTrim >= 11904) {
			final boolean currentIsCJK = isCjkCharacter(cjkTrim, true);
			if (currentIsCJK
					&& !isCjkCharacter(sTextCharSequence[currentChar + 1],
							false)) {
				// This runs only when a CJK character is followed by a non-CJK one. The scan walks
				// forward while characters match \p{P}, leaving nextSignIndex at the last
				// punctuation mark in the run, or at -1 if there is none.
				int nextSignIndex = -1;
				String text = "";
				int k = currentChar + 1;
				while (true) {
					if (k >= strText.length()) {
						break;
					}
					text = strText.substring(k, k + 1);
					if (Pattern.compile("\\p{P}").matcher(text).matches()) {
						nextSignIndex = k;
					} else {
						break;
					}
					k++;
				}
				float punctuationWidth = 0.0f;
				// Widths are summed from the current character up to, but not including,
				// nextSignIndex, each plus 0.5. For example, at index 3 with punctuation at 4 and
				// 5, characters 3 and 4 are measured.
				if (nextSignIndex > currentChar) {
					final String cjkStr = strText.substring(currentChar,
							nextSignIndex);
					for (int j = 0; j < cjkStr.length(); j++) {
						punctuationWidth = punctuationWidth
								+ textPaint.measureText(cjkStr.substring(j,
										j + 1)) + 0.5f;
					}
				}
				// If the character plus its trailing punctuation does not fit, the character is
				// moved to the next line.
				if (currentChar > 0 && textLength + punctuationWidth > iWidth) {
					moveToNextLine = true;
					lineBreak = true;
				}
			}
		}
		// When the next two characters are ASCII letters and this character plus both of them
		// exceed the width, the break is only marked as possible.
		if (!moveToNextLine
				&& isAsciiLetter(sTextCharSequence[currentChar + 1])
				&& currentChar + 2 < sTextCharSequence.length
				&& isAsciiLetter(sTextCharSequence[currentChar + 2])
				&& ((spaced.booleanValue() ? 0.0f : 0.5f)
						+ textPaint.measureText(String
								.valueOf(sTextCharSequence[currentChar + 2]))
						+ fl + textLength > iWidth)) {
			mayLineBreak = true;
		}
		// An opening bracket that would leave no room for the following character moves to the
		// next line.
		if (isLeftSingleBracket(curChar) && textLength + fl > iWidth) {
			lineBreak = true;
			moveToNextLine = true;
		}
		needLB[0] = lineBreak;
		needLB[1] = mayLineBreak;
		needLB[2] = moveToNextLine;
		return;
	}

	/**
	 * 判断左括号集合中是否存在该字符
	 * 
	 * @param strCharacter
	 *            检查的字符
	 * @return 是/否
	 */
	private static boolean isLeftSingleBracket(final String strCharacter) {
		final String ACTIVE_NOT_LB = LB_LEFT_SBRACKET;
		// Splitting on "|" gives one-character entries, none of them letters, so the
		// case-insensitive compare acts as an exact match.
		final String[] string = ACTIVE_NOT_LB.split("\\|");
		for (final String s : string) {
			if (s.equalsIgnoreCase(strCharacter)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否为ASCII字母
	 * 
	 * @param strCharacter
	 *            字符
	 * @return 结果
	 */
	public static final boolean isAsciiLetter(final char strCharacter) {
		return (strCharacter >= 'a' && strCharacter <= 'z')
				|| (strCharacter >= 'A' && strCharacter <= 'Z');
	}

	/**
	 * 是否中文判断
	 * 
	 * @param ch
	 *            判断字符
	 * @param allow
	 *            为 false 时小写假名等假名符号不算作中文字符
	 * @return 是/否
	 */
	private static boolean isCjkCharacter(final char ch, final boolean allow) {
		boolean is = true;
		// The ideographic space and U+2E80–U+2FFF always count. Hiragana and katakana count,
		// except for the listed small kana and marks when allow is false. Otherwise only the
		// ideograph, compatibility, Yi, small-form and fullwidth-digit ranges below count.
		if (ch >= '⺀' && ch <= '\u2fff' || '　' == ch) {
			// CJK radicals and the ideographic space always count
		} else if (ch >= '぀' && ch <= 'ゟ') {
			if (!allow) {
				switch (ch) {
				case 'ぁ':
				case 'ぃ':
				case 'ぅ':
				case 'ぇ':
				case 'ぉ':
				case 'っ':
				case 'ゃ':
				case 'ゅ':
				case 'ょ':
				case 'ゎ':
				case 'ゕ':
				case 'ゖ':
				case '゛':
				case '゜':
				case 'ゝ':
				case 'ゞ':
					is = false;
					break;
				default:
					break;
				}
			}
		} else if (ch >= '゠' && ch <= 'ヿ') {
			if (!allow) {
				switch (ch) {
				case '゠':
				case 'ァ':
				case 'ィ':
				case 'ゥ':
				case 'ェ':
				case 'ォ':
				case 'ッ':
				case 'ャ':
				case 'ュ':
				case 'ョ':
				case 'ヮ':
				case 'ヵ':
				case 'ヶ':
				case '・':
				case 'ー':
				case 'ヽ':
				case 'ヾ':
					is = false;
					break;
				default:
					break;
				}
			}
		} else if ((ch < '㐀' || ch > '䶵') && (ch < '一' || ch > '鿻')
				&& (ch < '\uf900' || ch > '\ufad9') && (ch < 'ꀀ' || ch > '꒏')
				&& (ch < '꒐' || ch > '꓏') && (ch < '﹢' || ch > '﹦')
				&& (ch < '０' || ch > '９')) {
			is = false;
		}
		return is;
	}

	/**
	 * 是否不是空格
	 * 
	 * @param strCharacter
	 *            判断字符
	 * @return 是/否
	 */
	public static boolean isNotSpace(final String strCharacter) {
		// Only the ASCII space is rejected, so an ideographic space or null returns true.
		return !" ".equals(strCharacter);
	}
}
