/*
 * Uploads a batch of local files in the background through one uploader, renaming each file to its
 * content hash first. doInBackground turns the given paths into FileItems with buildFileList, then
 * calls the uploader's blocking uploadFile on each one in order. Each call adds either its
 * UploadResult or, when it throws, its FileItem to a BatchResult. A failure is logged and does not
 * stop the remaining files. With no uploader set, the task returns null instead of a BatchResult.
 */
package upload;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.log.Logger;
import app.util.Md5Utils;
import upload.base.BaseUploader;
import upload.result.UploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadTask extends AsyncTask<String, Void, UploadTask.BatchResult> {

    public BaseUploader uploader;

    public UploadTask(BaseUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public BatchResult doInBackground(String... paths) {
        if (uploader == null) {
            return null;
        }

        BatchResult result = new BatchResult();
        List<FileItem> files = buildFileList(paths);
        for (FileItem file : files) {
            try {
                // The MIME type is passed as null. The hash-based name becomes the uploaded file
                // name.
                UploadResult uploadResult = uploader.uploadFile(file.getPath(), file.getName(), null);
                result.addSuccess(uploadResult);
            } catch (Exception e) {
                // Any exception counts against this file only, and the loop goes on with the next
                // path.
                result.addFailure(file);
                Logger.logError("upload onError:" + e);
            }
        }

        return result;
    }

    // Names each file after its hash, keeping the original extension.
    public List<FileItem> buildFileList(String... files) {
        List<FileItem> result = new ArrayList<>();
        // Null or empty input gives an empty list, so doInBackground returns a BatchResult whose
        // two lists are both still null.
        if (files == null || files.length < 1) {
            return result;
        }

        for (String filePath : files) {
            File file = new File(filePath);

            String hash = Md5Utils.fileMd5(file);
            String fileName = file.getName();
            // An empty hash keeps the original name. Example: "photo.tar.gz" with hash "abc"
            // becomes "abc.gz", because only the text from the last dot onward is kept.
            if(!TextUtils.isEmpty(hash)) {
                int index = fileName.lastIndexOf(".");
                if(index >= 0) {
                    fileName = hash + fileName.substring(index);
                } else {
                    // A name with no dot gets the bare hash as its name, with no extension.
                    fileName = hash;
                }
            }
            // The hash is stored as returned, even when empty, beside the absolute path and the
            // chosen name.
            result.add(new FileItem(file.getAbsolutePath(), hash, fileName));
        }

        return result;
    }

    public static class FileItem {
        public String path;
        public String hash;
        public String name;

        public FileItem(String path, String hash, String name) {
            this.path = path;
            this.hash = hash;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getHash() {
            return hash;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }
    }

    /**
     * Each list is created on its first add, so a list stays null when nothing was added to it.
     * Readers must null-check both lists.
     */
    public static class BatchResult {
        public List<UploadResult> successes;
        public List<FileItem> failures;

        public List<FileItem> getFailures() {
            return failures;
        }

        public List<UploadResult> getSuccesses() {
            return successes;
        }

        public void setFailures(List<FileItem> failures) {
            this.failures = failures;
        }

        public void setSuccesses(List<UploadResult> successes) {
            this.successes = successes;
        }

        public void addSuccess(UploadResult res) {
            if (successes == null) {
                successes = new ArrayList<>();
            }
            successes.add(res);
        }

        public void addFailure(FileItem file) {
            if (failures == null) {
                failures = new ArrayList<>();
            }
            failures.add(file);
        }
    }
}
