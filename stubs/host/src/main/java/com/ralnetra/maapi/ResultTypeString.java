// Part of the stand-in for the host application's API: a query value as text.
package com.ralnetra.maapi;

public class ResultTypeString {
    private final String value;

    ResultTypeString(String value) {
        this.value = value;
    }

    public String stringValue() {
        return value;
    }
}
