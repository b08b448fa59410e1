// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: ChangeableText. It draws nothing.
package org.anddev.andengine.d.f;

public class a_2 extends org.anddev.andengine.d.d.c {
	private final org.anddev.andengine.f.b.a_2 font;
	private final int maxChars;
	private String text;

	public a_2(float x, float y, org.anddev.andengine.f.b.a_2 font, String text, org.anddev.andengine.g.e align, int maxChars) {
		super(x, y, font.measure(text), font.getLineHeight());
		this.font = font;
		this.maxChars = maxChars;
		this.text = text;
	}

	/** Set text; at most the maximum characters given at construction are kept. */
	public void a(String text) {
		this.text = text.length() > maxChars ? text.substring(0, maxChars) : text;
		setSize(font.measure(this.text), font.getLineHeight());
	}

	public String getText() {
		return text;
	}
}
