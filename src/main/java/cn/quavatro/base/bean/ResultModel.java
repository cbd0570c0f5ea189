package cn.quavatro.base.bean;

import java.io.Serializable;

/**
 * Envelope of every API answer: {@code {"code":int,"msg":String,"data":T}}.
 */
public class ResultModel<T> implements Serializable {
    private int code = -1;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultModel{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
