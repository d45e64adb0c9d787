package com.neusoft.uniflow.misc.protection;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 密码的编码与解码。A stored password is kept as the Base64 form of its UTF-8 bytes, so
 * DecodePasswd(EncodePasswd(p)) gives p back; null stays null.
 */
public class Encipher {

	public static String EncodePasswd(String passwd) {
		if (passwd == null)
			return null;
		return Base64.getEncoder().encodeToString(passwd.getBytes(StandardCharsets.UTF_8));
	}

	public static String DecodePasswd(String encoded) {
		if (encoded == null)
			return null;
		return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}
