// Stand-in for the emoji keyboard library com.tb.emoji, which cannot be had.
package com.tb.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji set and the turning of their codes ("[name]") in a text into pictures.
 */
public class EmojiUtil {

	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static List<Emoji> emojiList;

	/** The emojis the keyboard offers, in keyboard order. */
	public static synchronized List<Emoji> getEmojiList(Context context) {
		if (emojiList == null) {
			List<Emoji> list = new ArrayList<Emoji>();
			list.add(new Emoji("[微笑]", R.drawable.emoji_smile));
			list.add(new Emoji("[大笑]", R.drawable.emoji_laugh));
			list.add(new Emoji("[流泪]", R.drawable.emoji_cry));
			list.add(new Emoji("[生气]", R.drawable.emoji_angry));
			list.add(new Emoji("[爱心]", R.drawable.emoji_heart));
			list.add(new Emoji("[赞]", R.drawable.emoji_good));
			list.add(new Emoji("[惊讶]", R.drawable.emoji_surprise));
			list.add(new Emoji("[睡觉]", R.drawable.emoji_sleep));
			emojiList = list;
		}
		return emojiList;
	}

	/**
	 * Shows content in the TextView (or EditText) with every known emoji code drawn as its picture,
	 * at the size of the view's text; unknown codes stay text. IOException is part of the library's
	 * form (callers catch it); the pictures here are resources, so it is not thrown.
	 */
	public static void handlerEmojiText(TextView textView, String content, Context context) throws IOException {
		if (content == null) {
			content = "";
		}
		SpannableString text = new SpannableString(content);
		int size = (int) (textView.getTextSize() * 1.2f);
		Matcher m = CODE.matcher(content);
		while (m.find()) {
			Emoji emoji = find(context, m.group());
			if (emoji != null) {
				Drawable d = context.getResources().getDrawable(emoji.getImageRes());
				d.setBounds(0, 0, size, size);
				text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(text);
	}

	private static Emoji find(Context context, String code) {
		for (Emoji emoji : getEmojiList(context)) {
			if (emoji.getContent().equals(code)) {
				return emoji;
			}
		}
		return null;
	}
}
