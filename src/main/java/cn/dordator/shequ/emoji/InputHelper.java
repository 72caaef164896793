package cn.dordator.shequ.emoji;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in text. Text holds each emoji as its tag, such as "[微笑]"; the display calls lay a span
 * over each known tag that draws its emoji character instead, and the input calls type a tag at
 * the cursor of an EditText (drawn the same way) or delete the character or tag before it.
 */
public class InputHelper {

	private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

	private static final Map<String, String> EMOJI = new LinkedHashMap<String, String>();

	static {
		String[][] table = {
				{"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE03"}, {"[哈哈]", "\uD83D\uDE04"},
				{"[笑哭]", "\uD83D\uDE02"}, {"[可爱]", "\uD83D\uDE0A"}, {"[色]", "\uD83D\uDE0D"},
				{"[亲亲]", "\uD83D\uDE18"}, {"[调皮]", "\uD83D\uDE1C"}, {"[酷]", "\uD83D\uDE0E"},
				{"[得意]", "\uD83D\uDE0F"}, {"[害羞]", "\uD83D\uDE33"}, {"[思考]", "\uD83E\uDD14"},
				{"[流汗]", "\uD83D\uDE05"}, {"[无语]", "\uD83D\uDE11"}, {"[白眼]", "\uD83D\uDE44"},
				{"[难过]", "\uD83D\uDE1E"}, {"[大哭]", "\uD83D\uDE2D"}, {"[流泪]", "\uD83D\uDE22"},
				{"[发怒]", "\uD83D\uDE21"}, {"[惊讶]", "\uD83D\uDE2E"}, {"[惊恐]", "\uD83D\uDE31"},
				{"[睡]", "\uD83D\uDE34"}, {"[生病]", "\uD83D\uDE37"}, {"[晕]", "\uD83D\uDE35"},
				{"[再见]", "\uD83D\uDC4B"}, {"[强]", "\uD83D\uDC4D"}, {"[弱]", "\uD83D\uDC4E"},
				{"[握手]", "\uD83E\uDD1D"}, {"[胜利]", "\u270C\uFE0F"}, {"[OK]", "\uD83D\uDC4C"},
				{"[鼓掌]", "\uD83D\uDC4F"}, {"[抱拳]", "\uD83D\uDE4F"}, {"[爱心]", "\u2764\uFE0F"},
				{"[心碎]", "\uD83D\uDC94"}, {"[玫瑰]", "\uD83C\uDF39"}, {"[礼物]", "\uD83C\uDF81"},
				{"[蛋糕]", "\uD83C\uDF82"}, {"[咖啡]", "\u2615"}, {"[啤酒]", "\uD83C\uDF7A"},
				{"[太阳]", "\u2600\uFE0F"}, {"[月亮]", "\uD83C\uDF19"}, {"[炸弹]", "\uD83D\uDCA3"},
		};
		for (String[] row : table) {
			EMOJI.put(row[0], row[1]);
		}
	}

	private InputHelper() {
	}

	/** All emoji of the keyboard, in its order. */
	public static List<Emojicon> getEmojicons() {
		List<Emojicon> list = new ArrayList<Emojicon>();
		for (Map.Entry<String, String> entry : EMOJI.entrySet()) {
			list.add(new Emojicon(entry.getKey(), entry.getValue()));
		}
		return Collections.unmodifiableList(list);
	}

	/** Text with each known tag drawn as its emoji; null counts as empty. */
	public static Spannable displayEmoji(Resources res, CharSequence text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		applyEmojiSpans(spannable, 0, spannable.length());
		return spannable;
	}

	public static Spannable toEmojiSpannable(Resources res, CharSequence text) {
		return displayEmoji(res, text);
	}

	public static Spannable replaceContentWithEmoji(Resources res, CharSequence text) {
		return displayEmoji(res, text);
	}

	public static Spannable parseEmoji(Resources res, CharSequence text) {
		return displayEmoji(res, text);
	}

	public static Spannable toEmojiText(Resources res, CharSequence text) {
		return displayEmoji(res, text);
	}

	/** Types the emoji's tag at the cursor, replacing a selection, and draws it as the emoji. */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		Editable editable = editText.getText();
		int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
		int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
		String tag = emojicon.getName();
		editable.replace(start, end, tag);
		applyEmojiSpans(editable, start, start + tag.length());
		editText.setSelection(Math.min(start + tag.length(), editable.length()));
	}

	public static void insertEmoji(EditText editText, Emojicon emojicon) {
		input(editText, emojicon);
	}

	/**
	 * Deletes the selection, else the whole emoji tag that ends at the cursor, else the character
	 * before the cursor, and returns how many emojis went with it.
	 */
	public static int backspace(EditText editText) {
		if (editText == null) {
			return 0;
		}
		Editable editable = editText.getText();
		int emojis = editable.getSpans(0, editable.length(), EmojiSpan.class).length;
		deleteBack(editText);
		return emojis - editable.getSpans(0, editable.length(), EmojiSpan.class).length;
	}

	private static void deleteBack(EditText editText) {
		Editable editable = editText.getText();
		int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
		int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
		if (start < 0) {
			return;
		}
		if (start != end) {
			editable.delete(start, end);
			return;
		}
		if (start == 0) {
			return;
		}
		EmojiSpan[] spans = editable.getSpans(start - 1, start, EmojiSpan.class);
		for (EmojiSpan span : spans) {
			if (editable.getSpanEnd(span) == start) {
				int spanStart = editable.getSpanStart(span);
				editable.removeSpan(span);
				editable.delete(spanStart, start);
				return;
			}
		}
		// A character outside the basic plane is two chars: both go.
		int previous = Character.offsetByCodePoints(editable, start, -1);
		editable.delete(previous, start);
	}

	private static void applyEmojiSpans(Spannable spannable, int from, int to) {
		Matcher matcher = TAG.matcher(spannable);
		int start = Math.max(0, from);
		while (matcher.find(start)) {
			if (matcher.start() >= to) {
				break;
			}
			String value = EMOJI.get(matcher.group());
			if (value != null) {
				spannable.setSpan(new EmojiSpan(value), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start = matcher.end();
			if (start >= spannable.length()) {
				break;
			}
		}
	}

	/** Draws an emoji character in place of the tag it covers. */
	public static class EmojiSpan extends ReplacementSpan {
		private final String value;

		public EmojiSpan(String value) {
			this.value = value;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			if (fm != null) {
				Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
				fm.ascent = metrics.ascent;
				fm.descent = metrics.descent;
				fm.top = metrics.top;
				fm.bottom = metrics.bottom;
			}
			return Math.round(paint.measureText(value));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
				int y, int bottom, Paint paint) {
			canvas.drawText(value, x, y, paint);
		}
	}
}
