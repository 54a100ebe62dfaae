/*
 * Helpers for parsing text into booleans and integers, splitting, joining, formatting and encoding
 * strings, and writing error settings. Several methods just forward to others: isEmpty,
 * getBoolean, parseBoolean, getInt and getMessage, so changing the target changes them too.
 * Settings helpers work through QueryParams and write into it in place.
 */
package PelbeVik;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Small text helpers. Everything is null-safe unless noted.
 */
public class StringUtils {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(String s) {
		return isNullOrEmpty(s);
	}

	public static boolean isBlank(String s) {
		// trim removes every character up to a space, so "  \t" counts as blank.
		return s == null || s.trim().length() == 0;
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		// Two nulls count as equal; null against a non-null string never does.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String defaultIfEmpty(String s, String def) {
		return isNullOrEmpty(s) ? def : s;
	}

	/** true/yes/on/1 and false/no/off/0 in any case; anything else gives def. */
	public static boolean toBoolean(String s, boolean def) {
		if (s == null) return def;
		// The text is trimmed and lowercased first: " YES " gives true, while "2" gives def.
		switch (s.trim().toLowerCase()) {
			case "true": case "yes": case "on": case "1": return true;
			case "false": case "no": case "off": case "0": return false;
			default: return def;
		}
	}

	public static boolean getBoolean(String s, boolean def) {
		return toBoolean(s, def);
	}

	public static boolean parseBoolean(String s, boolean def) {
		return toBoolean(s, def);
	}

	public static int toInt(String s, int def) {
		try {
			// Any failure gives def: null, blank, non-numeric or outside int range; " 12 " gives
			// 12 and "12.0" gives def.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static int getInt(String s, int def) {
		return toInt(s, def);
	}

	/** Throws NumberFormatException when s is not an integer. */
	public static int parseInt(String s) {
		// A null s reaches Integer.parseInt(null), which throws NumberFormatException.
		return Integer.parseInt(s == null ? null : s.trim());
	}

	public static String intToString(int i) {
		return Integer.toString(i);
	}

	/** Splits on sep, trimming the parts and dropping empty ones. */
	public static String[] split(String s, String sep) {
		return split(s, true, sep, true);
	}

	public static String[] split(String s, boolean trim, String sep, boolean dropEmpty) {
		ArrayList<String> parts = new ArrayList<String>();
		if (s == null) return new String[0];
		int start = 0;
		while (true) {
			// sep is found as literal text, not a regex; split("a, ,b", ",") gives [a, b], and
			// with dropEmpty false gives [a, , b].
			int end = s.indexOf(sep, start);
			String part = s.substring(start, end < 0 ? s.length() : end);
			if (trim) part = part.trim();
			if (!dropEmpty || part.length() > 0) parts.add(part);
			if (end < 0) break;
			start = end + sep.length();
		}
		return parts.toArray(new String[0]);
	}

	public static ArrayList<String> toArrayList(String[] items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	public static String[] toArray(Vector<String> items) {
		return items.toArray(new String[0]);
	}

	public static String join(String[] items, String sep) {
		// A null separator means ","; null items give null, which setErrorPaths stores as is.
		return items == null ? null : String.join(sep == null ? "," : sep, items);
	}

	/** String form of a value; the message for an exception. */
	public static String toText(Object o) {
		if (o instanceof Throwable) return describe((Throwable) o);
		return o == null ? null : o.toString();
	}

	/** The exception's message, or its class and text when it has none. */
	public static String describe(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	public static String getMessage(Throwable e) {
		return describe(e);
	}

	/** Replaces {0}, {1}, ... with the arguments. */
	public static String format(String pattern, Object[] args) {
		if (pattern == null || args == null) return pattern;
		for (int i = 0; i < args.length; i++) {
			// Placeholders are replaced by plain text in index order, with null arguments shown as
			// "null": "Table '{0}'" with t gives Table 't'.
			pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return pattern;
	}

	/** Encodes a URL path segment (spaces as %20). */
	public static String encode(String s) {
		// URLEncoder writes a space as '+' and a literal '+' as %2B, so replacing '+' afterwards
		// touches only spaces; s must not be null.
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** A string whose length() is the UTF-8 byte length of s. */
	public static String utf8Bytes(String s) {
		// Each UTF-8 byte maps to one ISO-8859-1 character, so "é" (two bytes) gives length 2.
		return new String(s.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
	}

	/** Keeps letters, digits and underscores; any other character becomes '_'. */
	public static String toIdentifier(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			// isLetterOrDigit is Unicode-aware, so accented letters are kept; "a-b c" gives
			// "a_b_c".
			sb.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
		}
		return sb.toString();
	}

	public static boolean containsText(String text, String part, boolean ignoreCase) {
		if (text == null || part == null) return false;
		return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
	}

	/** The keys, sorted: numerically when every key is a number, else as text. */
	public static String[] keysOf(Hashtable table) {
		String[] keys = new String[table.size()];
		int i = 0;
		boolean numeric = true;
		for (Object k : table.keySet()) {
			keys[i++] = k.toString();
			// At most 18 digits always fits a long, so the numeric sort cannot overflow;
			// {"10","9"} sorts 9, 10 instead of text order. An empty table stays numeric and gives
			// an empty array.
			numeric &= keys[i - 1].matches("-?\\d{1,18}");
		}
		if (numeric) {
			Arrays.sort(keys, (a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
		} else {
			Arrays.sort(keys);
		}
		return keys;
	}

	public static Enumeration keys(HashMap map) {
		return Collections.enumeration(map.keySet());
	}

	/** Adds each non-empty header line (except the one named exclude) to list; returns them, one per line. */
	public static String formatHeaders(List<String> list, String headers, String exclude, boolean sort) {
		if (headers != null) {
			// Lines split on LF or CRLF; exclude matches a header name before ':' ignoring case,
			// so exclude "Accept" drops "accept: x".
			for (String line : headers.split("\r?\n")) {
				if (line.trim().length() == 0) continue;
				if (exclude != null && line.toLowerCase().startsWith(exclude.toLowerCase() + ":")) continue;
				list.add(line);
			}
		}
		// The list is changed in place and keeps earlier entries, which are sorted and written out
		// too, each ending in CRLF.
		if (sort) Collections.sort(list);
		StringBuilder sb = new StringBuilder();
		for (String line : list) sb.append(line).append("\r\n");
		return sb.toString();
	}

	/** Copies every value of from into to; with keepExisting, names that to already has are left alone. */
	public static void copyValues(QueryParams from, QueryParams to, boolean keepExisting) {
		for (String name : from.names()) {
			// With keepExisting, a name whose value in to is already non-null is skipped;
			// otherwise its old values are removed first.
			if (keepExisting && to.get(name) != null) continue;
			to.remove(name);
			for (int i = 0; i < from.count(name); i++) {
				// Each value is set under the name plus '#', once per value in index order.
				to.set(name + "#", from.getAt(name, i));
			}
		}
	}

	/** Stores where errors are found in an answer into settings (lists joined with ','). */
	public static void setErrorPaths(QueryParams settings, String[] messagePaths, String[] codePaths, String[] codePath,
			String[] rateLimitCodes, String compare, String successPath, String successValue, String format) {
		settings.set("ErrorMessagePaths", join(messagePaths, ","));
		settings.set("ErrorCodePaths", join(codePaths, ","));
		settings.set("ErrorCodePath", join(codePath, ","));
		settings.set("RateLimitCodes", join(rateLimitCodes, ","));
		settings.set("ErrorCompare", compare);
		// These two are written only when given, so earlier values stay; the other keys are always
		// written, even as null.
		if (successPath != null) settings.set("SuccessPath", successPath);
		if (successValue != null) settings.set("SuccessValue", successValue);
		settings.set("ErrorFormat", format);
	}
}
