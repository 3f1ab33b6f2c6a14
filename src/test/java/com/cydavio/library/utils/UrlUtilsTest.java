/*
 * Checks how UrlUtils reads the host, port and query of an address and how it adds a parameter.
 */
package com.cydavio.library.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void ipAddressAndHostName() {
        assertEquals("127.0.0.1", UrlUtils.getIp("http://127.0.0.1:8080/app/index.htm"));
        assertEquals("127.0.0.1:8080", UrlUtils.getIpPort("http://127.0.0.1:8080/app/index.htm"));
        assertTrue(UrlUtils.isContainIp("http://127.0.0.1:8080/"));
        assertFalse(UrlUtils.isContainIp("http://park.example/app/"));
        // When the address names no port, the reported port is 80.
        assertEquals("80", UrlUtils.getPort("http://park.example/app/"));
        assertEquals("park.example", UrlUtils.getDomain("http://park.example/app/index.htm"));
        // A host with no path still yields its domain.
        assertEquals("park.example", UrlUtils.getDomain("http://park.example"));
    }

    @Test
    public void queryAndAddParam() throws Exception {
        Map<String, String> params = new HashMap<>();
        // Each pair splits at its first '=' only, so sign keeps a=b, and a key with nothing after
        // '=' maps to the empty string; params::putAll receives the parsed map.
        UrlUtils.getParams("http://park.example/a/b.htm?siteId=3&name=x&sign=a=b&empty=", params::putAll);
        assertEquals("3", params.get("siteId"));
        assertEquals("x", params.get("name"));
        assertEquals("a=b", params.get("sign"));
        assertEquals("", params.get("empty"));

        // An address that already has a query gets the new pair after '&'; one without a query
        // gets '?', even when there is no path.
        assertEquals("http://park.example/a/b.htm?siteId=3&token=t1",
                UrlUtils.addParam("http://park.example/a/b.htm?siteId=3", "token", "t1"));
        assertEquals("https://park.example/a?token=t1", UrlUtils.addParam("https://park.example/a", "token", "t1"));
        assertEquals("https://park.example?token=t1", UrlUtils.addParam("https://park.example", "token", "t1"));
    }
}
