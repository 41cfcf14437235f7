/* Stand-in for AndEngine's Text, written from the game's calls, not from AndEngine's source:
 * a string in a font, sized as it would be drawn: the widest line by the lines' height, with
 * words wrapped at the options' width. It holds at most maxChars characters. */
package org.andengine.entity.text;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends Shape {
	private final Font font;
	private final int maxChars;
	private final TextOptions options;
	private CharSequence text;

	public Text(float x, float y, Font font, CharSequence text, int maxChars,
			VertexBufferObjectManager vertexBufferObjectManager) {
		this(x, y, font, text, maxChars, new TextOptions(HorizontalAlign.LEFT),
				vertexBufferObjectManager);
	}

	public Text(float x, float y, Font font, CharSequence text, int maxChars,
			TextOptions options, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, 0, 0);
		this.font = font;
		this.maxChars = maxChars;
		this.options = options;
		setText(text);
	}

	public CharSequence getText() {
		return text;
	}

	public void setText(CharSequence text) {
		if (text.length() > maxChars) {
			throw new IllegalArgumentException("Text of " + text.length()
					+ " characters is over its capacity of " + maxChars);
		}
		this.text = text;
		List<String> lines = getLines();
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, font.measureText(line));
		}
		setSize(width, lines.size() * font.getLineHeight());
	}

	private List<String> getLines() {
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.toString().split("\n", -1)) {
			if (options.autoWrap != AutoWrap.WORDS) {
				lines.add(paragraph);
				continue;
			}
			String line = "";
			for (String word : paragraph.split(" ")) {
				String longer = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && font.measureText(longer) > options.autoWrapWidth) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.add(line);
		}
		return lines;
	}
}
