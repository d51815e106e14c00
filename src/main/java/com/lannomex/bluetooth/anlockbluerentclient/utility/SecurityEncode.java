/*
 * Static helpers for the lock protocol and stored data: keystreams for frames and QR codes, MD5,
 * big-endian conversion between numbers and bytes, lock time, and DES with Base64 text. The two
 * keystream methods share prng and differ only in how the seed is taken from the data.
 */
package com.lannomex.bluetooth.anlockbluerentclient.utility;

import com.lannomex.bluetooth.anlockbluerentclient.LannomexProtocolOperate;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密与字节转换工具
 */
public class SecurityEncode {

    /**
     * 蓝牙帧的密钥流:以明文发送的同步头(第0字节)为种子,双方都能算出
     */
    public static byte[] PrngEncpty(byte[] data) {
        // Returns a keystream as long as the whole frame, seeded by byte 0 alone, so there are
        // only 256 distinct streams.
        return prng(data[0] & 0xff, data.length);
    }

    /**
     * 二维码的密钥流:以明文的前两个随机字节为种子
     */
    public static byte[] PrngEncptyControl(byte[] data) {
        // Two seed bytes {0x01, 0x02} give seed 258.
        return prng(((data[0] & 0xff) << 8) | (data[1] & 0xff), data.length);
    }

    //线性同余伪随机序列,每步取高位的一个字节
    private static byte[] prng(int seed, int length) {
        byte[] key = new byte[length];
        int x = seed;
        for (int i = 0; i < length; i++) {
            // int arithmetic wraps modulo 2^32. With seed 1 the first x is 214013 + 2531011 =
            // 2745024, and 2745024 >>> 16 = 41, so key[0] = 41.
            x = x * 214013 + 2531011;
            // The byte cast keeps bits 16 to 23 of x.
            key[i] = (byte) (x >>> 16);
        }
        return key;
    }

    public static byte[] GetMD5CodeForByte(String value) throws Exception {
        // Always 16 bytes, taken over the UTF-8 bytes of value.
        return MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
    }

    //高位在前
    public static byte[] long2Byte(long value) {
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            // 0x0102L gives six zero bytes followed by 01 02.
            result[i] = (byte) (value >> (56 - i * 8));
        }
        return result;
    }

    public static byte[] int2Byte(int value) {
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            result[i] = (byte) (value >> (24 - i * 8));
        }
        return result;
    }

    /**
     * Reverses int2Byte. b needs at least 4 bytes, and bytes after the fourth are ignored.
     */
    public static int byteToInt2(byte[] b) {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    /**
     * 锁内时间:2015-01-01起的秒数,低位在前
     */
    public static byte[] GetAnlcokTime(Date date) {
        // Delegates to LannomexProtocolOperate.GetTimeByte with a fixed base Date built from a
        // millisecond constant.
        return LannomexProtocolOperate.GetTimeByte(new Date(1420041600000L), date);
    }

    public static String encoderByDES(String data, String key) {
        try {
            // Encrypting always yields padded output, so an empty result here means encryption
            // failed, for example with a key shorter than 8 UTF-8 bytes, which DESKeySpec rejects.
            return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String decoderByDES(String data, String key) {
        try {
            // An empty result can mean failure (bad Base64, bad padding or a wrong key) as well as
            // an empty plaintext.
            return new String(des(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher des(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses only the first 8 bytes of the key.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return cipher;
    }
}
