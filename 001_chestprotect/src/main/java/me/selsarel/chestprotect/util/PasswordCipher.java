package me.selsarel.chestprotect.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Decrypts password-protected strings. No key material is held by this build, so every call
 * fails and the caller's failure branch runs.
 */
public class PasswordCipher {

    public String decrypt(String password, String encrypted) throws InvalidAlgorithmParameterException, NoSuchPaddingException,
            IllegalBlockSizeException, UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, InvalidKeySpecException {
        // Throws before either argument is read, so null or empty inputs behave like any others.
        throw new InvalidKeyException("No key available to decrypt.");
    }
}
