/*
 * Wraps one Recommend as its body, which is null until setBody is called.
 */
package com.eldevan.common.news.model;

public class RecommendDataMode {
    private Recommend body;

    public Recommend getBody() {
        return body;
    }

    public void setBody(Recommend body) {
        this.body = body;
    }
}
