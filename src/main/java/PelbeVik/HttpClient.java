/*
 * Holds the request state of one connector: options, headers and query parameters persist across
 * calls and go with every request until changed or cleared. send rewrites the URL for HostName,
 * appends the encoded parameters and retries rate-limited answers using an owner that is a
 * GoogleDriveConnector; request performs one HttpURLConnection exchange and records the status
 * line, headers and response bytes for reading through option. listFiles, listDrives and
 * fetchChildren keep the parsed answers, and the index accessors read only the latest of them.
 * Every failure surfaces as SqlException, with the HTTP status or 500.
 */
package PelbeVik;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The driver's HTTP client for Google Drive v3 and Sheets v4: GET requests, and PUT/POST with a JSON
 * body for writes, whose JSON answers are parsed with org.json. Options are "Name=Value" strings, names case-insensitive; HostName replaces
 * the scheme and host of every Google URL.
 */
public class HttpClient {
	/**
	 * isFolder compares a file's mimeType against this value.
	 */
	static final String FOLDER_MIME = "application/vnd.google-apps.folder";
	/**
	 * The Drive file fields that the file accessors below read.
	 */
	static final String FILE_FIELDS = "id,name,description,fileExtension,mimeType,createdTime,modifiedTime,size,"
			+ "owners(displayName,emailAddress),starred,trashed,viewedByMe,parents,driveId";
	// in the order of GoogleDriveConnector.fillDriveMetadata's descriptions: bit x is entry x
	private static final String[] CAPABILITIES = { "canAddChildren", "canChangeCopyRequiresWriterPermissionRestriction",
			"canChangeDomainUsersOnlyRestriction", "canChangeDriveBackground", "canChangeDriveMembersOnlyRestriction",
			"canComment", "canCopy", "canDeleteChildren", "canDeleteDrive", "canDownload", "canEdit", "canListChildren",
			"canManageMembers", "canReadRevisions", "canRename", "canRenameDrive", "canShare", "canTrashChildren" };

	/**
	 * send takes retry settings from the owner only when it is a GoogleDriveConnector.
	 */
	private DataConnector owner;
	private final Hashtable<String, String> options = new Hashtable<String, String>();
	private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	/**
	 * Diagnostics of the latest request, read back through option.
	 */
	private String statusLine = "", sentHeaders = "", transferredHeaders = "", sentBody = "";
	/**
	 * Replaced for each request; collects the response bytes read.
	 */
	private TrafficLogger traffic = new TrafficLogger();
	/**
	 * The latest listFiles and listDrives answers, which the index accessors read.
	 */
	private JSONArray files = new JSONArray(), drives = new JSONArray();
	/**
	 * Children collected for folder childrenOf; childToken is that folder's pending page token.
	 */
	private final ArrayList<String> childIds = new ArrayList<String>(), childLinks = new ArrayList<String>();
	private String childrenOf, childToken, nextPageToken;
	/** SOCKS5 firewall logins by "host:port". */
	private static final Hashtable<String, PasswordAuthentication> socksLogins = new Hashtable<String, PasswordAuthentication>();

	public void attach(DataConnector owner) {
		this.owner = owner;
	}

	/** "Name=Value" sets an option; a bare name reads it (StatusLine, SentHeaders, Transferred*, or any set option). */
	public String option(String text) {
		// eq > 0 requires a name before '='; text without '=' or starting with '=' is a read. The
		// value is kept untrimmed, e.g. "Timeout= 30" stores " 30".
		int eq = text.indexOf('=');
		if (eq > 0) {
			options.put(text.substring(0, eq).trim().toLowerCase(), text.substring(eq + 1));
			// Setting returns an empty string; reading an option never set returns null.
			return "";
		}
		switch (text.trim().toLowerCase()) {
		case "statusline": return statusLine;
		case "sentheaders": return sentHeaders;
		case "transferredheaders": return transferredHeaders;
		case "transferredrequest": return sentBody;
		case "transferreddata": return traffic.toString();
		default: return options.get(text.trim().toLowerCase());
		}
	}

	private void set(String name, Object value) {
		// A null value removes the option, so the default takes over again.
		if (value == null) options.remove(name); else options.put(name, String.valueOf(value));
	}

	private static String pick(String[] names, int i) {
		// An index out of range gives null, which set turns into removal; e.g. setFirewallType(3)
		// stores SOCKS5 and setFirewallType(9) clears the type.
		return i >= 0 && i < names.length ? names[i] : null;
	}

	public void setHeader(String name, String value) {
		// Headers go with every later request; the same name replaces its value.
		headers.put(name, value);
	}

	public void setAuthorization(String value) {
		setHeader("Authorization", value);
	}

	public void setTimeout(int seconds) {
		set("timeout", seconds);
	}

	/**
	 * proxy treats only the text "true" as on.
	 */
	public void setProxyAuto(boolean auto) {
		set("proxyauto", auto);
	}

	public void setProxyServer(String server) {
		set("proxyserver", server);
	}

	public void setProxyPort(int port) {
		set("proxyport", port);
	}

	public void setProxyAuthScheme(int scheme) {
		set("proxyauthscheme", pick(new String[] { "BASIC", "DIGEST", "PROPRIETARY", "NONE", "NTLM" }, scheme));
	}

	public void setProxyUser(String user) {
		set("proxyuser", user);
	}

	public void setProxyPassword(String password) {
		set("proxypassword", password);
	}

	public void setProxySslType(int type) {
		set("proxyssltype", pick(new String[] { "AUTO", "ALWAYS", "NEVER", "TUNNEL" }, type));
	}

	/**
	 * With every firewall option removed, proxy falls back to proxyauto or proxyserver.
	 */
	public void clearFirewall() {
		for (String name : new String[] { "firewallserver", "firewallport", "firewalluser", "firewallpassword", "firewalltype" }) {
			options.remove(name);
		}
	}

	public void setFirewallServer(String server) {
		set("firewallserver", server);
	}

	public void setFirewallPort(int port) {
		set("firewallport", port);
	}

	public void setFirewallUser(String user) {
		set("firewalluser", user);
	}

	public void setFirewallPassword(String password) {
		set("firewallpassword", password);
	}

	public void setFirewallType(int type) {
		set("firewalltype", pick(new String[] { "NONE", "TUNNEL", "SOCKS4", "SOCKS5" }, type));
	}

	public void setSecurityMode(int mode) {
		set("securitymode", mode);
	}

	public void setParam(String name, String value) {
		// Parameters persist until clearParams, and fetchChildren writes q, fields and pageToken
		// into this same map.
		params.put(name, value);
	}

	public void clearParams() {
		params.clear();
	}

	/**
	 * A firewall (TUNNEL as HTTP, SOCKS4/5 as SOCKS) wins over proxy_auto's system proxy for url, which wins over a
	 * proxy server; none gives a direct connection. A SOCKS5 firewall's user and password answer its login request.
	 */
	private Proxy proxy(String url) {
		String type = firewallType();
		String server = options.get("firewallserver");
		if (!type.equals("NONE")) {
			// firewallType returns NONE when there is no server, so server is set here; the port
			// defaults to 1080 for SOCKS types and 80 otherwise.
			int port = StringUtils.toInt(options.get("firewallport"), type.startsWith("SOCKS") ? 1080 : 80);
			if (type.equals("SOCKS5") && options.get("firewalluser") != null) {
				// Logins are keyed by lower-cased host and port, the same form SocksLogins looks
				// up.
				socksLogins.put(server.toLowerCase() + ":" + port, new PasswordAuthentication(options.get("firewalluser"),
						options.getOrDefault("firewallpassword", "").toCharArray()));
				answerSocksLogins();
			}
			// Any type not starting with SOCKS, TUNNEL and unknown names included, is used as an
			// HTTP proxy.
			return new Proxy(type.startsWith("SOCKS") ? Proxy.Type.SOCKS : Proxy.Type.HTTP, new InetSocketAddress(server, port));
		}
		if ("true".equalsIgnoreCase(options.get("proxyauto")) && ProxySelector.getDefault() != null) {
			// Only the system selector's first choice is taken; an empty list connects directly.
			List<Proxy> found = ProxySelector.getDefault().select(URI.create(url));
			return found.isEmpty() ? Proxy.NO_PROXY : found.get(0);
		}
		server = options.get("proxyserver");
		if (StringUtils.isNullOrEmpty(server)) return Proxy.NO_PROXY;
		// proxyport defaults to 80.
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server, StringUtils.toInt(options.get("proxyport"), 80)));
	}

	/** The firewall type in use: NONE without a firewall server. */
	private String firewallType() {
		return StringUtils.isNullOrEmpty(options.get("firewallserver")) ? "NONE" : options.getOrDefault("firewalltype", "NONE").toUpperCase();
	}

	/** Puts in an Authenticator that answers SOCKS5 logins from socksLogins and hands every other request to the one before it. */
	private static synchronized void answerSocksLogins() {
		// Installs the wrapper once; a later call finds it already installed and returns, so
		// wrappers never stack.
		if (Authenticator.getDefault() instanceof SocksLogins) return;
		Authenticator.setDefault(new SocksLogins(Authenticator.getDefault()));
	}

	private static class SocksLogins extends Authenticator {
		private final Authenticator before;

		SocksLogins(Authenticator before) {
			this.before = before;
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			// Only SOCKS5 requests consult the table; other requests and misses go to the earlier
			// authenticator, or get null when there is none.
			PasswordAuthentication login = "SOCKS5".equals(getRequestingProtocol())
					? socksLogins.get(String.valueOf(getRequestingHost()).toLowerCase() + ":" + getRequestingPort()) : null;
			return login != null || before == null ? login : before.requestPasswordAuthenticationInstance(getRequestingHost(),
					getRequestingSite(), getRequestingPort(), getRequestingProtocol(), getRequestingPrompt(), getRequestingScheme(),
					getRequestingURL(), getRequestorType());
		}
	}

	/** GETs url (plus the params set) and returns the JSON answer; a non-2xx answer raises SqlException. */
	public JSONObject get(String url) throws SqlException {
		return send("GET", url, null);
	}

	/**
	 * Sends body (JSON, may be null) with method (PUT, POST) to url, as get does. A 429 answer is sent
	 * again after the connector's retryWaitTime seconds, at most maxRetries times.
	 */
	public JSONObject send(String method, String url, JSONObject body) throws SqlException {
		String host = options.get("hostname");
		if (!StringUtils.isNullOrEmpty(host)) {
			url = url.replaceFirst("^https://(www|sheets)\\.googleapis\\.com", host.replaceAll("/+$", ""));
		}
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			// The first parameter opens with '?' unless url already has a query, later ones with
			// '&'; names and values are form-encoded, so a space becomes '+', and a null value is
			// sent empty.
			query.append(query.length() == 0 && !url.contains("?") ? "?" : "&").append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), StandardCharsets.UTF_8));
		}
		url += query;
		// attempt counts retries already made: with maxRetries 2 the request is sent at most three
		// times.
		for (int attempt = 0; ; attempt++) {
			try {
				return request(method, url, body);
			} catch (SqlException e) {
				GoogleDriveConnector connector = owner instanceof GoogleDriveConnector ? (GoogleDriveConnector) owner : null;
				// Without a GoogleDriveConnector owner, or for a status outside RATE_LIMIT_CODES,
				// the error is thrown straight away.
				if (connector == null || attempt >= connector.maxRetries || !Arrays.asList(SheetsRequestBuilder.RATE_LIMIT_CODES).contains(e.getStatusCode())) {
					throw e;
				}
				try {
					// retryWaitTime is in seconds, e.g. 5 waits 5000 ms before each retry.
					Thread.sleep(connector.retryWaitTime * 1000L);
				} catch (InterruptedException i) {
					// Restores the interrupt flag and gives up with the last error instead of
					// retrying.
					Thread.currentThread().interrupt();
					throw e;
				}
			}
		}
	}

	/** One request to url; a rate-limit answer (RATE_LIMIT_CODES) is sent again by send. */
	private JSONObject request(String method, String url, JSONObject body) throws SqlException {
		// Reset first, so a failure before any answer leaves the status line and response headers
		// empty.
		statusLine = "";
		transferredHeaders = "";
		traffic = new TrafficLogger();
		try {
			Proxy proxy = proxy(url);
			HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection(proxy);
			// Seconds to milliseconds, 60 s by default, used for both connecting and reading.
			int timeout = StringUtils.toInt(options.get("timeout"), 60) * 1000;
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod(method);
			// A per-request copy, so User-Agent, Connection, Proxy-Authorization and Content-Type
			// added below never stay on the client.
			LinkedHashMap<String, String> sent = new LinkedHashMap<String, String>(headers);
			if (options.containsKey("useragent")) sent.put("User-Agent", options.get("useragent"));
			if ("false".equalsIgnoreCase(options.get("keepalive"))) sent.put("Connection", "close");
			// a TUNNEL firewall takes its own user and password, Basic; a proxy its token, or its user and password
			String login = firewallType().equals("TUNNEL") ? "firewall" : "proxy";
			// A ready proxyauthorization value wins for a proxy; otherwise the user and password
			// are sent as Basic, e.g. u and p give "Basic dTpw". SOCKS never gets this header,
			// since both branches need an HTTP proxy.
			if (proxy.type() == Proxy.Type.HTTP && login.equals("proxy") && options.get("proxyauthorization") != null) {
				sent.put("Proxy-Authorization", options.get("proxyauthorization"));
			} else if (proxy.type() == Proxy.Type.HTTP && options.get(login + "user") != null
					&& (login.equals("firewall") || "BASIC".equalsIgnoreCase(options.getOrDefault("proxyauthscheme", "BASIC")))) {
				String pair = options.get(login + "user") + ":" + options.getOrDefault(login + "password", "");
				sent.put("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
			}
			if (body != null) sent.put("Content-Type", "application/json");
			// sentHeaders is a readable HTTP/1.1-style copy for diagnostics; HttpURLConnection
			// writes the real request.
			StringBuilder sh = new StringBuilder(method + " " + url + " HTTP/1.1\r\n");
			for (Map.Entry<String, String> h : sent.entrySet()) {
				c.setRequestProperty(h.getKey(), h.getValue());
				sh.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
			}
			sentHeaders = sh.toString();
			sentBody = body == null ? "" : body.toString();
			if (body != null) {
				// Output must be enabled before getOutputStream; the body goes out as UTF-8.
				c.setDoOutput(true);
				try (java.io.OutputStream out = c.getOutputStream()) {
					out.write(sentBody.getBytes(StandardCharsets.UTF_8));
				}
			}
			// A 4xx or 5xx answer is returned as a code rather than thrown, so its body can still
			// be read below.
			int code = c.getResponseCode();
			// Header field 0 is the status line; without it a plain "HTTP/1.1 code" line is built.
			statusLine = c.getHeaderField(0) == null ? "HTTP/1.1 " + code : c.getHeaderField(0);
			StringBuilder th = new StringBuilder();
			// Starts at 1 to skip the status line and stops at the first missing key.
			for (int i = 1; c.getHeaderFieldKey(i) != null; i++) {
				th.append(c.getHeaderFieldKey(i)).append(": ").append(c.getHeaderField(i)).append("\r\n");
			}
			transferredHeaders = th.toString();
			// Error answers come from getErrorStream, which can be null when there is no body.
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			String text = "";
			if (in != null) {
				// The tee copies every response byte into traffic, readable as TransferredData.
				try (InputStream tee = new TeeInputStream(in, traffic, "response")) {
					text = new String(tee.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			// Text not starting with '{', such as an empty body, HTML or a top-level array,
			// becomes an empty object, so callers see missing fields rather than a parse error.
			JSONObject json = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
			if (code < 200 || code > 299) {
				JSONObject error = json.optJSONObject("error");
				// The message is tried in order: error.message, then error_description, then a
				// string error, then the status line.
				String message = error != null ? error.optString("message", statusLine)
						: json.optString("error_description", json.optString("error", statusLine));
				if (code == 401) {
					// A 401 gets the "Authentication failed" text wrapped around the server's
					// message.
					throw new SqlException("401", JapaneseMessages.newError("401", "Authentication failed: {0}", message).getMessage());
				}
				throw new SqlException(String.valueOf(code), message);
			}
			return json;
		} catch (IOException | RuntimeException e) {
			throw new SqlException("500", StringUtils.describe(e), e);
		}
	}

	/** Drive files.list with the params set (q, pageToken, fields, corpora, ...); fills the per-row accessors. */
	public void listFiles() throws SqlException {
		JSONObject json = get("https://www.googleapis.com/drive/v3/files");
		// A missing files array becomes empty, so fileCount gives 0.
		files = json.optJSONArray("files") == null ? new JSONArray() : json.getJSONArray("files");
		// null on the last page, as optString returns the given default.
		nextPageToken = json.optString("nextPageToken", null);
	}

	/** Shared drives list with the params set; fills the sharedDrive* accessors. */
	public void listDrives() throws SqlException {
		JSONObject json = get("https://www.googleapis.com/drive/v3/drives");
		drives = json.optJSONArray("drives") == null ? new JSONArray() : json.getJSONArray("drives");
		nextPageToken = json.optString("nextPageToken", null);
	}

	/**
	 * One page of the children of folder id (q narrowed to 'id' in parents). Pages of the same
	 * folder accumulate while a nextPageToken is pending; it is sent with the next call.
	 */
	public void fetchChildren(String id) throws SqlException {
		// Starts over when no page is pending or the folder differs; otherwise the stored token
		// goes into the persistent params for this call.
		if (childToken == null || !id.equals(childrenOf)) {
			childIds.clear();
			childLinks.clear();
			childrenOf = id;
		} else {
			params.put("pageToken", childToken);
		}
		String q = params.get("q");
		// Backslashes are escaped before quotes so the quote escapes are not doubled, e.g. id a'b
		// gives 'a\'b' in parents; an existing q is joined after it with AND.
		params.put("q", "'" + id.replace("\\", "\\\\").replace("'", "\\'") + "' in parents" + (StringUtils.isNullOrEmpty(q) ? "" : " AND " + q));
		// Overwrites fields, so only id and webViewLink come back for children.
		params.put("fields", "nextPageToken,files(id,webViewLink)");
		JSONObject json = get("https://www.googleapis.com/drive/v3/files");
		JSONArray list = json.optJSONArray("files");
		for (int i = 0; list != null && i < list.length(); i++) {
			// A missing id or link is stored as null, which keeps the two lists index-aligned.
			childIds.add(list.getJSONObject(i).optString("id", null));
			childLinks.add(list.getJSONObject(i).optString("webViewLink", null));
		}
		// nextPageToken also takes the children page's token, replacing one left by listFiles.
		childToken = nextPageToken = json.optString("nextPageToken", null);
	}

	public String nextPageToken() {
		return nextPageToken;
	}

	public int childCount() {
		return childIds.size();
	}

	public String childId(int i) {
		return childIds.get(i);
	}

	public String childLink(int i) {
		return childLinks.get(i);
	}

	public int fileCount() {
		return files.length();
	}

	public int driveCount() {
		return drives.length();
	}

	private String file(int i, String name) {
		return files.getJSONObject(i).optString(name, null);
	}

	public String fileId(int i) {
		return file(i, "id");
	}

	public int isFolder(int i) {
		// 1 for folders, 0 otherwise, a missing mimeType included.
		return FOLDER_MIME.equals(mimeType(i)) ? 1 : 0;
	}

	public String name(int i) {
		return file(i, "name");
	}

	public String description(int i) {
		return file(i, "description");
	}

	public String extension(int i) {
		return file(i, "fileExtension");
	}

	public String mimeType(int i) {
		return file(i, "mimeType");
	}

	public String createdTime(int i) {
		return file(i, "createdTime");
	}

	public String modifiedTime(int i) {
		return file(i, "modifiedTime");
	}

	public long size(int i) {
		// optLong also accepts a numeric string; a missing size gives 0.
		return files.getJSONObject(i).optLong("size", 0);
	}

	private JSONObject owner(int i) {
		JSONArray owners = files.getJSONObject(i).optJSONArray("owners");
		// Only the first owner is read; no owners gives an empty object, so name and email read
		// null.
		return owners == null || owners.isEmpty() ? new JSONObject() : owners.getJSONObject(0);
	}

	public String ownerName(int i) {
		return owner(i).optString("displayName", null);
	}

	public String ownerEmail(int i) {
		return owner(i).optString("emailAddress", null);
	}

	public boolean starred(int i) {
		// A missing flag reads false, here and in trashed and viewed.
		return files.getJSONObject(i).optBoolean("starred");
	}

	public boolean trashed(int i) {
		return files.getJSONObject(i).optBoolean("trashed");
	}

	public boolean viewed(int i) {
		return files.getJSONObject(i).optBoolean("viewedByMe");
	}

	public String[] parentIds(int i) {
		JSONArray parents = files.getJSONObject(i).optJSONArray("parents");
		// null rather than an empty array when the file has no parents field.
		if (parents == null) return null;
		String[] ids = new String[parents.length()];
		for (int x = 0; x < ids.length; x++) ids[x] = parents.getString(x);
		return ids;
	}

	public String driveId(int i) {
		return file(i, "driveId");
	}

	public int capabilityFlags(int i) {
		// A drive without capabilities gives 0.
		JSONObject caps = drives.getJSONObject(i).optJSONObject("capabilities");
		int flags = 0;
		for (int x = 0; caps != null && x < CAPABILITIES.length; x++) {
			// Bit x is set when CAPABILITIES[x] is true, e.g. canAddChildren and canComment give 1
			// | 32 = 33.
			if (caps.optBoolean(CAPABILITIES[x])) flags |= 1 << x;
		}
		return flags;
	}

	public String sharedDriveId(int i) {
		return drives.getJSONObject(i).optString("id", null);
	}

	public String sharedDriveName(int i) {
		return drives.getJSONObject(i).optString("name", null);
	}

	public String sharedDriveCreatedTime(int i) {
		return drives.getJSONObject(i).optString("createdTime", null);
	}
}
