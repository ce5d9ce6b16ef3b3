/*
 * Pairs a position index with a word; both setters return this for chaining, the index defaults to
 * 0 and the word to null.
 */
package com.brivenix.model.entity;

public class SearchResultInfo {
    private int index;
    private String word;

    public int getIndex() {
        return index;
    }

    public SearchResultInfo setIndex(int index) {
        this.index = index;
        return this;
    }

    public String getWord() {
        return word;
    }

    public SearchResultInfo setWord(String word) {
        this.word = word;
        return this;
    }

    @Override
    public String toString() {
        return "SearchResultInfo{" +
                "index=" + index +
                ", word='" + word + '\'' +
                '}';
    }
}
