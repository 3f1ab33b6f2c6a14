/*
 * Small static helpers that take URL strings apart with java.net.URL (IP host, port, path,
 * protocol, query parameters) plus a slash-based domain cut. addParam rebuilds a URL from these
 * parts and appends one parameter. getParams runs its RxJava chain without a scheduler, so the
 * consumer finishes before the call returns, which addParam depends on.
 */
package com.cydavio.library.utils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * Scratch buffer shared by every addParam call.
     */
    private static String httpUrl;

    /**
     * Returns the host only when it is a literal IP address; for a named host or a malformed URL
     * it returns "", which isContainIp treats as "no IP".
     */
    public static String getIp(String urlStr) {
        String ipStr = "";
        try {
            URL url = new URL(urlStr);
            String host = url.getHost();
            if (RegexUtils.isIP(host)) {
                ipStr = host;
            } else {
                throw new IllegalStateException("非 ip url");
            }
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
        return ipStr;
    }

    /**
     * 是否含有ip的url
     */
    public static boolean isContainIp(String urlStr) {
        return ObjectUtils.isNotEmpty(getIp(urlStr));
    }

    public static String getPort(String urlStr) {
        int port = -1;
        try {
            URL url = new URL(urlStr);
            port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        } catch (Exception e) {
        }
        return port + "";
    }

    public static String getIpPort(String urlStr) {
        return getIp(urlStr) + ":" + getPort(urlStr);
    }

    public static void getParams(String urlStr, Consumer<HashMap<String, String >> consumer) {
        final HashMap<String, String> params = new HashMap<>(10);
        // The query is split on "&", and each pair is split on the first "=" only, so "a=b=c" maps
        // a to "b=c". Pairs without "=" are dropped and a repeated key keeps its last value. A URL
        // without a query, or a malformed one, ends in the error handler, which still hands over
        // the pairs gathered so far, possibly none.
        Observable.fromCallable(() -> {
            URL url = new URL(urlStr);
            return url.getQuery();
        })
                .flatMap(s -> Observable.fromArray(s.split("&")))
                .doOnNext(s -> {
                    String[] strings = s.split("=", 2);
                    if (strings.length == 2) {
                        params.put(strings[0], strings[1]);
                    }
                }).toList().map(strings -> params).subscribe(consumer, throwable -> {
                    consumer.accept(params);
                }).dispose();

    }

    /**
     * 通过url获取域名
     */
    public static String getDomain(String urlStr) {
        int start = 0, end = urlStr.length(), index = 0, len = urlStr.length();
        for (int i = 0; i < len; i++) {
            if (urlStr.charAt(i) == '/') {
                index++;
                if (index == 2) {
                    start = i;
                } else if (index == 3) {
                    end = i;
                }
            }
        }
        return urlStr.substring(start + 1, end);
    }

    public static String addParam(String urlStr, String key, String value) {
        httpUrl = getProtocol(urlStr) + "://" + getDomain(urlStr) + getPath(urlStr) + "?";
        getParams(urlStr, new Consumer<HashMap<String, String>>() {
            @Override
            public void accept(HashMap<String, String> params) throws Exception {
                String query = "";
                for (Map.Entry<String, String> entry: params.entrySet()) {
                    query += entry.getKey() + "=" + entry.getValue() + "&";
                }
                query = query + key + "=" + value;
                httpUrl = httpUrl + query;
            }
        });
        return httpUrl;
    }

    private static String getProtocol(String urlStr) {
        try {
            return new URL(urlStr).getProtocol();
        } catch (MalformedURLException e) {
            return "http";
        }
    }

    public static String getPath(String urlPath) {
        String path = "/";
        try {
            URL url = new URL(urlPath);
            path = url.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path;
    }


}
