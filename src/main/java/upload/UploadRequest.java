/*
 * Mutable holder pairing a path string with a map of string parameters, exposed both as public
 * fields and through getters and setters.
 */
package upload;

import java.util.Map;

public class UploadRequest {

    public String path;
    public Map<String, String> params;

    public String getPath() {
        return path;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
