/*
 * Checks two screens under the shared AppTest harness: the home screen inflates its refresh layout
 * and its list, and the rote-image screen shows a GestureImageView that ends up with a drawable
 * fetched over HTTP from the harness server.
 */
package com.evdavex.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.evdavex.AppTest;
import com.evdavex.R;
import com.ggd.view.GestureImageView;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class SmallScreensTest extends AppTest {

    @Test
    public void homeShowsTheDutyListLayout() {
        HomeActivity home = launch(HomeActivity.class);
        assertNotNull(home.findViewById(R.id.sr_layout));
        assertNotNull(home.findViewById(R.id.rv_list));
    }

    /** The screen's image has a fixed host: the stand-in serves it as an HTTP proxy for that host. */
    @Test
    public void roteImageShowsTheRemoteImage() throws IOException {
        try (InputStream png = getClass().getResourceAsStream("/placeholder.png")) {
            // The key is the path of the screen's fixed image URL, and the bytes are the test
            // resource placeholder.png, so the proxied request for that path finds an image.
            server.uploads.put("archival_information/vehicle_information/20201020/090ff0deb85b8b3669967f0faeb1a00f.jpg", png.readAllBytes());
        }
        URI stand = URI.create(server.url());
        // Proxy settings are JVM-wide system properties; they are set before the launch so the
        // screen's first image request already goes to the local server's host and port.
        System.setProperty("http.proxyHost", stand.getHost());
        System.setProperty("http.proxyPort", String.valueOf(stand.getPort()));
        try {
            RoteImageActivity screen = launch(RoteImageActivity.class);
            ImageView image = screen.findViewById(R.id.img);
            assertTrue(image instanceof GestureImageView);
            // The drawable appears only once the proxied download has been decoded, so waiting for
            // it proves the whole request path worked.
            waitFor(() -> image.getDrawable() != null);
        } finally {
            // Cleared in finally so a failed wait does not leave later tests running through the
            // proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
