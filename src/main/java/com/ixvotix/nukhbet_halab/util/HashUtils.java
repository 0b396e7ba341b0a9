package com.ixvotix.nukhbet_halab.util;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class HashUtils {

    private HashUtils() {
    }

    /**
     * Lower-case, 32-character hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : hash) {
                // & 0xff turns the signed byte into 0 to 255, and %02x pads to two digits: byte -1
                // gives "ff", byte 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform ships MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hash of the list's content: the md5 of its JSON, so a null list hashes as "null".
     */
    public static String hashList(List list) {
        // Element order counts; equal hashes need identical JSON from Gson.
        return md5(new Gson().toJson(list));
    }
}
