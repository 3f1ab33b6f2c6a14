package testsupport;

import android.graphics.Bitmap;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.junit.rules.ExternalResource;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackEndServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back end's stand-in on a free loopback port and points the app at it through the
 * preference that HttpConstants.getBaseUrl() reads.
 */
public class BackEnd extends ExternalResource {

    public BackEndServer server;

    @Override
    protected void before() throws Throwable {
        Fresh.reset();
        server = new BackEndServer();
        server.start(0);
        SPUtils.getInstance().put("bset_http_url", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Points the app at a loopback port where nothing listens, so its requests fail. */
    public void offline() throws Exception {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SPUtils.getInstance().put("bset_http_url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed.getLocalPort() + "/");
        }
    }

    public void online() {
        SPUtils.getInstance().put("bset_http_url", server.baseUrl());
    }

    /** Runs the main looper until the server has seen the path and every call has been answered. */
    public void answered(String path) {
        await(() -> Arrays.stream(server.log().toArray(new String[0])).anyMatch(line -> line.contains(path))
                && OkGo.getClient().dispatcher().runningCallsCount() == 0);
    }

    /** Runs the main looper until the condition holds; HTTP answers arrive on it. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS code that the server last "sent" to the mobile, read from its log. */
    public String smsCode(String mobile) {
        String code = null;
        Pattern sms = Pattern.compile("SMS to " + mobile + ": code (\\d+)");
        for (String line : server.log().toArray(new String[0])) {
            Matcher matcher = sms.matcher(line);
            if (matcher.find()) {
                code = matcher.group(1);
            }
        }
        return code;
    }

    /** Reads the four digits drawn into an image code picture. */
    public static String readImageCode(Bitmap bitmap) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            StringBuilder cells = new StringBuilder();
            for (int cell = 0; cell < 15; cell++) {
                cells.append((bitmap.getPixel(13 + i * 27 + cell % 3 * 6, 12 + cell / 3 * 6) & 0xFFFFFF) == 0 ? '1' : '0');
            }
            code.append(java.util.Arrays.asList(BackEndServer.DIGITS).indexOf(cells.toString()));
        }
        return code.toString();
    }

    /** A StringCallback that keeps the answer. */
    public static class Answer extends StringCallback {
        public Response<String> success;
        public Response<String> error;

        @Override
        public void onSuccess(Response<String> response) {
            success = response;
        }

        @Override
        public void onError(Response<String> response) {
            error = response;
        }

        public Answer await() {
            BackEnd.await(() -> success != null || error != null);
            return this;
        }
    }
}
