package com.garrora.stubs.server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SMS gateway that sends login codes (it can't be had here), shared by the
 * replacement server's /system/sms and the account layer's stand-in (AccountEndpoints). A six-digit
 * code is made per phone number and printed as the phone would show it; only the newest code of
 * that number logs in, once, within {@link #TTL} seconds.
 */
public class SmsCodes {

    /** How long a code logs in, seconds. */
    public static final long TTL = 300;

    private static class Sent {
        final String code;
        final long sentAt;

        Sent(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Sent> sent = new LinkedHashMap<>();

    SmsCodes(ApiServer server) {
        this.server = server;
    }

    /** Makes a new code for the phone and "sends" it: prints it as the phone would show it. */
    synchronized String send(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sent.put(phone, new Sent(code, server.now()));
        System.out.println("[SMS to " + phone + "] 您的验证码是 " + code + "，" + TTL / 60 + "分钟内有效。");
        return code;
    }

    /** Whether the code is the phone's newest and still valid; a code that logs in is used up. */
    synchronized boolean use(String phone, String code) {
        Sent last = sent.get(phone);
        if (last == null || !last.code.equals(code) || server.now() - last.sentAt > TTL) {
            return false;
        }
        sent.remove(phone);
        return true;
    }

    /** The code last sent to the phone, as its owner reads it off the screen; null when none. */
    public synchronized String lastCode(String phone) {
        Sent last = sent.get(phone);
        return last == null ? null : last.code;
    }
}
