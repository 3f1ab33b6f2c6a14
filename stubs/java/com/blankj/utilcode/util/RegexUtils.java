/*
 * Stand-in for utilcode's RegexUtils: an IPv4 address and a mainland mobile number.
 */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    private static final Pattern IP = Pattern.compile(OCTET + "(\\." + OCTET + "){3}");
    /**
     * Looser than utilcode, which admits only listed three-digit prefixes.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isIP(CharSequence input) {
        return input != null && IP.matcher(input).matches();
    }

    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE.matcher(input).matches();
    }
}
