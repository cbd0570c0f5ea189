/*
 * Uploads files through the Qiniu, COS and OSS uploaders over OkHttpUploadClient to an
 * ObjectStoreStandIn server. It checks what the server stored, the URLs returned, the errors on
 * refusal and the form fields each uploader builds. The params helpers give every provider the
 * same url, host and up/ folder, then add that provider's own fields. UploadTask runs a batch over
 * one uploader and reports successes and failures separately.
 */
package vip.banet.vdonghua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static vip.banet.vdonghua.AppRunner.*;

import android.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.net.media.okhttp.OkHttpUploadClient;
import app.util.Md5Utils;
import stubs.store.ObjectStoreStandIn;
import upload.UploadTask;
import upload.base.BaseUploader;
import upload.provider.CosUploader;
import upload.provider.OssUploader;
import upload.provider.QiniuUploader;
import upload.result.UploadResult;

/** File uploads to the object stores, one at a time and as a batch. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private static ObjectStoreStandIn store;

    @BeforeClass
    public static void startStore() throws Exception {
        // Built with ak-123, the key the passing uploads present; tests pass wrong instead to get
        // a refusal.
        store = new ObjectStoreStandIn("ak-123");
    }

    @AfterClass
    public static void stopStore() {
        store.stop();
    }

    private static File file(String name, String text) throws Exception {
        File file = new File(app().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static Map<String, String> params(String provider, String... pairs) {
        Map<String, String> params = new HashMap<>();
        params.put("url", store.url(provider));
        params.put("host", "http://cdn.example/" + provider);
        params.put("folder", "up/");
        // pairs are read as key, value, key, value; an odd count reads past the end and throws.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private static Map<String, String> qiniu(String token) {
        return params("qiniu", "token", token);
    }

    private static Map<String, String> cos(String ak) {
        // COS gets a policy, key time, access key and signature on top of the shared fields.
        return params("cos", "policy", "{\"expiration\":\"2030-01-01\"}", "q-key-time", "1;2", "q-ak", ak, "q-signature", "sig");
    }

    private static Map<String, String> oss(String ak) {
        return params("oss", "policy", "{\"conditions\":[]}", "OSSAccessKeyId", ak, "Signature", "sig");
    }

    @Test
    public void eachProviderStoresTheFileUnderItsKey() throws Exception {
        File photo = file("photo.jpg", "picture bytes");
        BaseUploader[] uploaders = {
                new QiniuUploader(new OkHttpUploadClient(), qiniu("ak-123")),
                new CosUploader(new OkHttpUploadClient(), cos("ak-123")),
                new OssUploader(new OkHttpUploadClient(), oss("ak-123"))};
        String[] providers = {"qiniu", "cos", "oss"};
        for (int i = 0; i < uploaders.length; i++) {
            // Each provider stores the file under folder plus name, returns the host URL for that
            // key and sends the name as the file form field.
            UploadResult result = uploaders[i].uploadFile(photo.getPath(), "a1.jpg", "image/jpeg");
            assertEquals("http://cdn.example/" + providers[i] + "/up/a1.jpg", result.getUrl());
            assertArrayEquals("picture bytes".getBytes(StandardCharsets.UTF_8), store.object(providers[i], "up/a1.jpg"));
            assertEquals("a1.jpg", store.form(providers[i], "up/a1.jpg").get("file"));
        }
    }

    @Test
    public void refusedUploadsFailWithTheServersMessage() throws Exception {
        File photo = file("photo.jpg", "picture bytes");
        try {
            // The synchronous call throws with the upload-failed prefix followed by the server's
            // error text.
            new QiniuUploader(new OkHttpUploadClient(), qiniu("wrong")).uploadFile(photo.getPath(), "b.jpg", null);
            fail();
        } catch (Exception e) {
            assertEquals("上传失败：bad token", e.getMessage());
        }
        CompletableFuture<Exception> failure = new CompletableFuture<>();
        // The async path reports the refusal through onFailure. A success completes with null
        // instead, so the getMessage check below would throw and the test would fail.
        new OssUploader(new OkHttpUploadClient(), oss("wrong")).uploadFileAsync(photo.getPath(), "b.jpg", null, new BaseUploader.UploadCallback() {
            public void onSuccess(UploadResult result) {
                failure.complete(null);
            }

            public void onFailure(Exception exception) {
                failure.complete(exception);
            }
        });
        assertEquals("上传失败：AccessDenied", failure.get(10, TimeUnit.SECONDS).getMessage());
        // A refused upload leaves nothing stored.
        assertNull(store.object("oss", "up/b.jpg"));
    }

    @Test
    public void asyncUploadReportsTheUrl() throws Exception {
        File photo = file("photo.jpg", "async bytes");
        CompletableFuture<UploadResult> done = new CompletableFuture<>();
        new CosUploader(new OkHttpUploadClient(), cos("ak-123")).uploadFileAsync(photo.getPath(), "c.jpg", null, new BaseUploader.UploadCallback() {
            public void onSuccess(UploadResult result) {
                done.complete(result);
            }

            public void onFailure(Exception exception) {
                done.completeExceptionally(exception);
            }
        });
        assertEquals("http://cdn.example/cos/up/c.jpg", done.get(10, TimeUnit.SECONDS).getUrl());
    }

    @Test
    public void providersBuildTheirFormFields() throws Exception {
        Map<String, String> q = new QiniuUploader(null, qiniu("ak-123")).buildParams(null, "n.jpg", null);
        // Qiniu sends only the key, folder plus name, and the token.
        assertEquals(Map.of("key", "up/n.jpg", "token", "ak-123"), q);

        Map<String, String> c = new CosUploader(null, cos("ak-123")).buildParams(null, "n.jpg", null);
        // COS adds its sign algorithm and sends the policy Base64 encoded, so the test decodes it
        // back to compare.
        assertEquals("sha1", c.get("q-sign-algorithm"));
        assertEquals("up/n.jpg", c.get("key"));
        assertEquals("{\"expiration\":\"2030-01-01\"}", new String(Base64.decode(c.get("policy"), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("1;2", c.get("q-key-time"));

        Map<String, String> o = new OssUploader(null, oss("ak-123")).buildParams(null, "n.jpg", null);
        assertEquals("ak-123", o.get("OSSAccessKeyId"));
        assertEquals("sig", o.get("Signature"));
        assertEquals("{\"conditions\":[]}", new String(Base64.decode(o.get("policy"), Base64.DEFAULT), StandardCharsets.UTF_8));

        try {
            // An OSS params map holding only a policy is refused already in the constructor.
            new OssUploader(null, params("oss", "policy", "p"));
            fail();
        } catch (Exception e) {
            assertEquals("OSS参数不完整!", e.getMessage());
        }
    }

    @Test
    public void batchUploadsEachFileUnderItsHashAndKeepsGoingAfterAFailure() throws Exception {
        File one = file("one.txt", "first");
        File two = file("two", "second");
        // big is one byte over the store's size limit, so its upload is refused; gone is never
        // created.
        String big = file("big.bin", new String(new char[ObjectStoreStandIn.MAX_OBJECT_BYTES + 1]).replace('\0', 'x')).getPath();
        String gone = new File(app().getCacheDir(), "gone.png").getPath();
        UploadTask task = new UploadTask(new QiniuUploader(new OkHttpUploadClient(), qiniu("ak-123")));
        // Order is one, big, gone, two; two is uploaded after both failures, so a failure does not
        // stop the batch.
        task.execute(one.getPath(), big, gone, two.getPath());
        UploadTask.BatchResult result = task.get(10, TimeUnit.SECONDS);

        assertEquals(2, result.getSuccesses().size());
        assertEquals(2, result.getFailures().size());
        // Failures come in input order: big, then gone.
        assertEquals(big, result.getFailures().get(0).getPath());
        assertEquals("gone.png", result.getFailures().get(1).getName());
        // Each key is the folder, the file's MD5 and the original extension; two has no extension,
        // so its key is the bare hash.
        String oneKey = "up/" + Md5Utils.fileMd5(one) + ".txt";
        assertEquals("http://cdn.example/qiniu/" + oneKey, result.getSuccesses().get(0).getUrl());
        assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), store.object("qiniu", "up/" + Md5Utils.fileMd5(two)));
        assertTrue(store.form("qiniu", oneKey).containsKey("token"));
    }
}
