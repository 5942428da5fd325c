/*
 * Holds one parsed server reply: a Header with result code, description, mid and session id, plus
 * an untyped body.
 */
package com.eldevan.common.utils;

/**
 * @ClassName: ResponseJson
 */
public class ResponseJson {

    /**
     * 等待回复
     */
    public static final int WAIT_ANSWER = 2;

    /**
     * 成功
     */
    public static final int SUCCESS = 1;

    /**
     * 拒绝
     */
    public static final int REFUSE = 2;

    /**
     * 连接失败
     */
    public static final int FAIL = 0;

    /**
     * session 失效
     */
    public static final int FAIL_SESSION_INVALID = -6;

    public static final int NOT_EXIST = -5;

    public static final int EXIST = -4;

    public Object body;
    public Header head;

    public ResponseJson() {
        head = new Header();
    }

    public class Header {
        public int result;
        public String resultDesc;
        public String mid;
        public String sessionId;
    }

    /**
     * False only for FAIL_SESSION_INVALID (-6); any other code, including FAIL, counts as valid.
     */
    public boolean isSessionValid() {
        return (head.result != FAIL_SESSION_INVALID);
    }
}
