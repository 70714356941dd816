/*
 * Mutable pair of strings whose parts both default to empty. set and copyFrom overwrite them in
 * place and return the same object for chaining.
 */
package kr.ixrotia.ehanja.detail;

public class WordPair {
    private String first = "";
    private String second = "";

    private WordPair() {

    }

    public WordPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public static WordPair empty() {
        return new WordPair();
    }

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }

    public WordPair set(String first, String second) {
        this.first = first;
        this.second = second;
        return this;
    }

    /**
     * Copies both values from w, so later changes to w do not affect this pair.
     */
    public WordPair copyFrom(WordPair w) {
        this.first = w.getFirst();
        this.second = w.getSecond();
        return this;
    }
}
