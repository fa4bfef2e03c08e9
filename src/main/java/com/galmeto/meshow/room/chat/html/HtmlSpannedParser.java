/*
 * Builds a styled Spanned from a chat line's HTML by acting as the SAX handler that convert()
 * installs on the given TagSoup parser. A start tag pushes a {tag, start offset, span} record, and
 * the matching end tag pops it and covers the text appended since then, so each span is set only
 * when its element closes. Text comes through characters() with white space collapsed. Tags it
 * does not know go to the optional TagHandler on open and close. setMode must come before
 * convert(), but the listener is read only when a link is tapped.
 */
package com.galmeto.meshow.room.chat.html;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.galmeto.meshow.room.chat.LinkSpan;
import com.galmeto.meshow.room.chat.listener.ChatListener;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Turns the HTML of a chat line into spans, read with TagSoup as Html.fromHtml does: b/strong,
 * i/em, u, font color, br, p/div, img (through the ImageGetter) and a href, which becomes a link that
 * hands its address to the ChatListener. The whole text is tinted with the colour given to setMode.
 */
public final class HtmlSpannedParser implements ContentHandler {
	private String source;
	private Html.ImageGetter imageGetter;
	private Html.TagHandler tagHandler;
	private Parser reader;
	private SpannableStringBuilder builder = new SpannableStringBuilder();
	/** Open tags that carry a span: {tag, start, span}. */
	private ArrayList<Object[]> openTags = new ArrayList<Object[]>();
	/**
	 * Zero means no tint. Any other value is taken as an ARGB colour for the whole text.
	 */
	private int colour;
	private ChatListener chatListener;

	public HtmlSpannedParser(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler,
			Parser reader) {
		this.source = source;
		this.imageGetter = imageGetter;
		this.tagHandler = tagHandler;
		this.reader = reader;
	}

	public void setMode(int colour) {
		this.colour = colour;
	}

	public void setChatListener(ChatListener listener) {
		this.chatListener = listener;
	}

	public Spanned convert() {
		if (colour != 0) {
			// A zero-length INCLUSIVE_INCLUSIVE span at 0 widens with every append, so once
			// parsing ends it covers the whole text.
			builder.setSpan(new ForegroundColorSpan(colour), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		// The handler is set before parse so every SAX callback lands in this object and writes
		// into builder.
		reader.setContentHandler(this);
		try {
			reader.parse(new InputSource(new StringReader(source)));
		} catch (IOException e) {
			// Parse failures are rethrown unchecked, so convert() declares no checked exceptions.
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}
		return builder;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Lower-casing lets <B> and <b> take the same branch, and the record keeps this lower-case
		// name so endElement can match it.
		String tag = localName.toLowerCase();
		Object span = null;
		if (tag.equals("br")) {
			builder.append('\n');
		} else if (tag.equals("p") || tag.equals("div")) {
			newLine();
		} else if (tag.equals("b") || tag.equals("strong")) {
			span = new StyleSpan(Typeface.BOLD);
		} else if (tag.equals("i") || tag.equals("em")) {
			span = new StyleSpan(Typeface.ITALIC);
		} else if (tag.equals("u")) {
			span = new UnderlineSpan();
		} else if (tag.equals("font")) {
			String color = attributes.getValue("", "color");
			if (color != null) {
				try {
					// Color.parseColor takes forms such as #RRGGBB, #AARRGGBB or a colour name.
					// Anything else throws and leaves no span.
					span = new ForegroundColorSpan(Color.parseColor(color));
				} catch (IllegalArgumentException e) {
					// an unknown colour leaves the text as it is
				}
			}
		} else if (tag.equals("a")) {
			final String href = attributes.getValue("", "href");
			if (href != null) {
				span = new LinkSpan() {
					@Override
					public void onClick(View widget) {
						super.onClick(widget);
						// The listener field is read at tap time, so one set after convert() still
						// receives the address.
						if (chatListener != null) {
							chatListener.openUrl(href);
						}
					}
				};
			}
		} else if (tag.equals("img")) {
			String src = attributes.getValue("", "src");
			Drawable drawable = imageGetter != null ? imageGetter.getDrawable(src) : null;
			if (drawable != null) {
				int start = builder.length();
				// U+FFFC, the object replacement character, holds the place the ImageSpan draws
				// over. Without a drawable nothing is appended.
				builder.append('\uFFFC');
				builder.setSpan(new ImageSpan(drawable, src), start, builder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if (tagHandler != null) {
			tagHandler.handleTag(true, tag, builder, reader);
		}
		if (span != null) {
			// The start is the current length, so the span begins at the element's first
			// character.
			openTags.add(new Object[] { tag, Integer.valueOf(builder.length()), span });
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String tag = localName.toLowerCase();
		if (tag.equals("p") || tag.equals("div")) {
			newLine();
			return;
		}
		// Searching from the end closes the innermost open element of that name: in
		// <b><b>x</b>y</b> the inner span covers x and the outer one covers xy.
		for (int i = openTags.size() - 1; i >= 0; i--) {
			Object[] open = openTags.get(i);
			if (open[0].equals(tag)) {
				openTags.remove(i);
				int start = ((Integer) open[1]).intValue();
				// An element that enclosed no text, such as <u></u>, gets no span.
				if (builder.length() > start) {
					builder.setSpan(open[2], start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				return;
			}
		}
		// br and img already produced their output in startElement.
		if (tagHandler != null && !tag.equals("br") && !tag.equals("img")) {
			tagHandler.handleTag(false, tag, builder, reader);
		}
	}

	/**
	 * Adds a break only after text that does not already end in one: <p>a</p><p>b</p> yields
	 * "a\nb\n", with no leading or doubled break.
	 */
	private void newLine() {
		int length = builder.length();
		if (length > 0 && builder.charAt(length - 1) != '\n') {
			builder.append('\n');
		}
	}

	/** Runs of white space count as one space, as in a browser. */
	@Override
	public void characters(char[] ch, int start, int length) {
		// Example at the start of the text: "  a \n b" becomes "a b". The first two spaces are
		// dropped, the space after a is kept, and the line break and space after it are dropped.
		StringBuilder text = new StringBuilder();
		for (int i = start; i < start + length; i++) {
			char c = ch[i];
			if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
				int len = text.length();
				// With nothing pending, the previous character is the builder's last one, or a
				// line break when the builder is empty. This drops white space at the very start
				// and after a break.
				char prev = len > 0 ? text.charAt(len - 1)
						: (builder.length() > 0 ? builder.charAt(builder.length() - 1) : '\n');
				if (prev != ' ' && prev != '\n') {
					text.append(' ');
				}
			} else {
				text.append(c);
			}
		}
		builder.append(text);
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) {
	}

	@Override
	public void endPrefixMapping(String prefix) {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) {
	}

	@Override
	public void processingInstruction(String target, String data) {
	}

	@Override
	public void skippedEntity(String name) {
	}
}
