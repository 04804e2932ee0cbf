// Part of the stand-in for the host application's API: what an expect call found: the index of
// the pattern that matched, the text before the match and the matched text.
package com.ralnetra.ned;

public class NedExpectResult {
    private final int hit;
    private final String text;
    private final String match;

    public NedExpectResult(int hit, String text, String match) {
        this.hit = hit;
        this.text = text;
        this.match = match;
    }

    public int getHit() {
        return hit;
    }

    public String getText() {
        return text;
    }

    public String getMatch() {
        return match;
    }
}
