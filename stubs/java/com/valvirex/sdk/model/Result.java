package com.valvirex.sdk.model;

/**
 * Stand-in for the video SDK's model type (the SDK jar is not served): the outcome handed to the make-call and create-meeting callbacks.
 */
public class Result {
    private int code;
    private String msg;

    public Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static Result succeed() {
        return new Result(200, "succeed");
    }

    public static Result fail(String msg) {
        return new Result(0, msg);
    }

    public static Result fail(int code, String msg) {
        return new Result(code, msg);
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg=" + msg + "}";
    }

}
