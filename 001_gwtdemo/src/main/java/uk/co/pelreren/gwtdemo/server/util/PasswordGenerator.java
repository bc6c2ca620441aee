package uk.co.pelreren.gwtdemo.server.util;

import java.security.SecureRandom;

/**
 * Makes random passwords and registration codes.
 */
public class PasswordGenerator {

	/** Letters and digits that are hard to confuse when read from a mail: no 0, O, 1, I or l. */
	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
	/**
	 * With 56 characters and a length of 8, there are 56^8 possible passwords.
	 */
	private static final int LENGTH = 8;
	private static final SecureRandom random = new SecureRandom();

	private PasswordGenerator() {
	}

	public static String generatePassword() {
		StringBuilder sb = new StringBuilder(LENGTH);
		for (int i = 0; i < LENGTH; i++) {
			// nextInt(56) gives each character the same chance.
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
