/*
 * Plain holder for a response status code and its body text, which the uploaders read to decide
 * success and to build error messages.
 */
package upload.result;

public class ResponseInfo {
    public int code;
    public String body;

    public ResponseInfo() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public ResponseInfo(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
