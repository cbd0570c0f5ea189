/*
 * Describes one finished upload: the public URL, the stored key (kept in name), the local file
 * path, and an optional map of extra string values. The uploaders fill the first three through the
 * three-argument constructor.
 */
package upload.result;

import java.util.HashMap;
import java.util.Map;

public class UploadResult {
    public String url;
    public String name;
    public String path;
    /**
     * Stays null until setParams or putParam is called. putParam creates a HashMap on first use.
     */
    public Map<String, String> params;

    public UploadResult() {
    }

    public String getName() {
        return this.name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        return "UploadResult{url='" + this.url + '\'' + ", name='" + this.name + '\'' + ", path='" + this.path + '\'' + ", params=" + this.params + '}';
    }

    /**
     * Uploaders pass the joined URL, the object key and the local absolute path, in that order.
     */
    public UploadResult(String url, String name, String path) {
        this.url = url;
        this.name = name;
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public String getPath() {
        return this.path;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void putParam(String key, String value) {
        // Creating the map here lets callers add entries without first checking it or setting it.
        if (this.params == null) {
            this.params = new HashMap<>();
        }

        this.params.put(key, value);
    }
}
