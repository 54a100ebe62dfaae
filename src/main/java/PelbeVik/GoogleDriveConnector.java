/*
 * Sets up an HTTP client for a file-storage web API from connection settings, and turns each
 * listed file or shared-drive row into named values in the shared config. configure must run
 * first: it creates the client, registers this object as its listener, applies authorization,
 * proxy, firewall and internal options, and stores config, which every other method reads. Before
 * each request, addCorporaParams and addSupportsAllDrivesParam add query parameters, and
 * logRequest and logResponse wrap the call. fillFileMetadata and fillDriveMetadata read one row's
 * fields from the client and write them back into config under fixed keys.
 */
package PelbeVik;

import java.util.ArrayList;

public class GoogleDriveConnector extends BaseConnector implements DataConnector {
	public static String namespace = "<ns name='http://www.acme.example/ns?GoogleDriveOps/v1/' />";
	protected HttpClient connection = null;
	protected String accessToken = "";
	protected String endpoint = null;
	protected int pageOffset;
	protected boolean supportsAllDrives = false;
	protected boolean domainSharedOnly = false;
	protected int maxRetries;
	protected int retryWaitTime;
	protected String resourceId;
	
	/**
	 * Input descriptors are joined behind the namespace element; each names a setting and its
	 * description, and some also give a source setting, the allowed values or a default.
	 */
	protected String inputSchema = namespace + 
	"<input name=OAuthAccessToken desc='The OAuth access token obtained by completing the GetOAuthAccessToken stored procedure.' />" +
	"<input name='timeout'           desc='The timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" +
	"<input name='proxy_server'      desc='The IP address or host name of the proxy server used for the request.' source='proxy_server' />"+
	"<input name='proxy_auto'        desc='Whether or not the proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />"+
	"<input name='proxy_port'        desc='The port number of the proxy server.' source='proxy_port' />"+
	"<input name='proxy_user'        desc='The user Id used to authenticate with the proxy server.' source='proxy_user' />"+
	"<input name='proxy_password'    desc='The password used to authenticate with the proxy server.' source='proxy_password' />"+
	"<input name='proxy_authscheme'  desc='The authentication scheme of the proxy server.'  values='BASIC,DIGEST,PROPRIETARY,NONE,NTLM,NEGOTIATE' def='BASIC' />"+
	"<input name='proxy_authtoken'   desc='The proxy authentication token.' />"+
	"<input name='proxy_ssltype'     desc='The SSL type of the proxy server.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>"+
	"<input name='firewall_server'   desc='The IP address or host name of the firewall.' source='firewall_host' />"+
	"<input name='firewall_port'     desc='The port number of the firewall.' source='firewall_port' />"+
	"<input name='firewall_user'     desc='The user Id used to authenticate with the firewall.' source='firewall_user' />"+
	"<input name='firewall_password' desc='The password used to authenticate with the firewall.' source='firewall_password' />"+
	"<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>"+
	"<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" + 
	"<input name=internalconfig#     desc='Sets an internal configuration setting.'/>" +
	"<input name='logfile'           desc='The file where exchanged/transferred data is logged.'/>" +
	"<input name='verbosity'         desc='The detail level to use when logging the exchanged/transferred data to the file specified by the logfile input.'/>";
	
	public void configure(ConnectionConfig config) throws SqlException {
		connection = new HttpClient();
		// Registers this connector as the client's listener; the callback methods further down
		// have empty bodies, so those events are ignored here.
		connection.attach(this);
		ConnectionOptions options = (ConnectionOptions) config.getObject("connection");
		// The shared connection options are applied first; every explicit option and setter below
		// runs after them on the same client, so it is the later write.
		ConnectionHelper.applyOptions(connection, options);
		this.settings = ConnectionHelper.buildSettings(options);
		connection.option("SSLIncludeCertChain=true");
		// The inherited client field and connection refer to the same HttpClient.
		this.client = connection;
		this.config = config;
		connection.option("UserAgent=Acme Provider Engine - www.acme.example - Accepts: gzip");
		pageOffset = 0;

		// ResourceId takes precedence over Id; when both are empty, resourceId keeps its current
		// value, which is null on a fresh instance.
		if (!StringUtils.isNullOrEmpty(config.get("ResourceId"))) {
			resourceId = config.get("ResourceId");
		} else if(!StringUtils.isNullOrEmpty(config.get("Id"))) {
			resourceId = config.get("Id");
		}
		supportsAllDrives = StringUtils.getBoolean(config.get("SupportsAllDrives"), false);
		domainSharedOnly = StringUtils.getBoolean(config.get("DomainSharedFilesOnly"), false);
		
		// 5 retries and a wait of 2 are the defaults passed to getInt.
		maxRetries = StringUtils.getInt(config.get("MaximumRequestRetries"), 5);
		retryWaitTime = StringUtils.getInt(config.get("RetryWaitTime"), 2);
		
		// OAuthAccessToken takes precedence over authtoken; with neither, accessToken stays empty.
		if (!StringUtils.isNullOrEmpty(config.get("OAuthAccessToken"))) {
			accessToken = config.get("OAuthAccessToken");
		} else if(!StringUtils.isNullOrEmpty(config.get("authtoken"))) { 
			accessToken = config.get("authtoken");
		}
		
		boolean hasApiKey = !StringUtils.isNullOrEmpty(config.get("apikey"));
		boolean hasAccessToken = !StringUtils.isNullOrEmpty(accessToken);
	
		// An apikey setting skips both the token check and the Bearer header, even when a token is
		// also given; without an apikey, a token is required. Example: apikey empty and both token
		// settings empty throws; apikey set and token set adds no Authorization here.
		if (!hasApiKey) {
			if (!hasAccessToken) {
				throw ErrorFactory2.create("", "You must supply the OAuthAccessToken.", new Object[0]);
			} else {
				connection.setAuthorization("Bearer " + accessToken);
			}
		}
		
		if (StringUtils.equalsIgnoreCase(config.get("OfflineTestsTcl"), "true")) {
			// When OfflineTestsTcl is true, requests go to a local HTTP server on the port given
			// by RandomTclServerPort.
			connection.option("HostName=http://127.0.0.1:" + config.get("RandomTclServerPort"));
		}

		int timeout = IntParser.parse(config.get("timeout"));
		// A parsed value of zero or less skips setTimeout, so the client keeps whatever timeout it
		// already had.
		if (timeout > 0) {
			this.connection.setTimeout(timeout);
		}
		
		// Advanced authentication and proxy properties
		if(StringUtils.equalsIgnoreCase(config.get("proxy_auto"), "true")) {
			// Automatic proxy detection also turns off raised proxy read errors.
			connection.option("RaiseProxyReadErrors=false");
			connection.setProxyAuto(true);
		}
		// Manual proxy settings apply only when a proxy server is given and proxy_auto reads
		// "false" in any letter case, so they never combine with auto-detection.
		if(!StringUtils.isNullOrEmpty(config.get("proxy_server")) && StringUtils.equalsIgnoreCase(config.get("proxy_auto"), "false")) {
			connection.setProxyServer(config.get("proxy_server"));
			// The port is set only when one is given; 0 is the default passed to getInt.
			if(!StringUtils.isNullOrEmpty(config.get("proxy_port"))) connection.setProxyPort(StringUtils.getInt(config.get("proxy_port"), 0));
			String authScheme = config.get("proxy_authscheme");
			// Scheme names map to the codes 0 to 4 in the order basic, digest, proprietary, none,
			// ntlm; any other name leaves the client's scheme as it was.
			if (!StringUtils.isNullOrEmpty(authScheme)) {
				if(authScheme.equalsIgnoreCase("basic")) {
					connection.setProxyAuthScheme(0);
				}else if (authScheme.equalsIgnoreCase("digest")) {
					connection.setProxyAuthScheme(1);
				}else if (authScheme.equalsIgnoreCase("proprietary")) {
					connection.setProxyAuthScheme(2);
				}else if (authScheme.equalsIgnoreCase("none")) {
					connection.setProxyAuthScheme(3);
				}else if (authScheme.equalsIgnoreCase("ntlm")) {
					connection.setProxyAuthScheme(4);	
				}
			}
			if (!StringUtils.isNullOrEmpty(config.get("proxy_user"))) {
				connection.setProxyUser(config.get("proxy_user"));
			}
			if (!StringUtils.isNullOrEmpty(config.get("proxy_password"))) {
				connection.setProxyPassword(config.get("proxy_password"));
			}
			String authToken = config.get("proxy_authtoken");
			if(!StringUtils.isNullOrEmpty(authToken)) {
				// A proxy auth token is passed as a raw ProxyAuthorization option.
				connection.option("ProxyAuthorization=" + authToken);
			}
			String sslType = config.get("proxy_ssltype");
			// SSL types auto, always, never and tunnel map to 0 to 3; other values leave the
			// setting unchanged.
			if(StringUtils.equalsIgnoreCase(sslType, "auto")){
				connection.setProxySslType(0);
			}else if(StringUtils.equalsIgnoreCase(sslType, "always")){
				connection.setProxySslType(1);
			}else if(StringUtils.equalsIgnoreCase(sslType, "never")){
				connection.setProxySslType(2);
			}else if(StringUtils.equalsIgnoreCase(sslType, "tunnel")){
				connection.setProxySslType(3);
			}	
		}
		String firewallServer = config.get("firewall_server");
		if(!StringUtils.isNullOrEmpty(firewallServer)) {
			// The firewall is cleared before the new values are set, so none carry over from the
			// applied options.
			connection.clearFirewall();
			connection.setFirewallServer(firewallServer);
			connection.setFirewallPort(IntParser.parse(config.get("firewall_port")));
			String val = config.get("firewall_user");
			// The firewall password is applied only together with a firewall user.
			if (!StringUtils.isNullOrEmpty(val)) {
				connection.setFirewallUser(val);
				connection.setFirewallPassword(config.get("firewall_password"));
			}
			String type = config.get("firewall_type");
			if(!StringUtils.isNullOrEmpty(type)) {
				// Firewall types none, tunnel, socks4 and socks5 map to 0 to 3; unknown names are
				// ignored.
				if(type.equalsIgnoreCase("none")) {
					connection.setFirewallType(0);
				}else if(type.equalsIgnoreCase("tunnel")) {
					connection.setFirewallType(1);
				}else if(type.equalsIgnoreCase("socks4")) {
					connection.setFirewallType(2);
				}else if(type.equalsIgnoreCase("socks5")) {
					connection.setFirewallType(3);
				}
			}
		}
		if (this.config.count("internalconfig") > 0) {
			// Each internalconfig entry is a raw option string passed straight to the client, in
			// index order.
			int col = config.options().countOf("internalconfig");
			for (int n = 0; n < col; n++) {
				connection.option(this.config.getAt("internalconfig", n));
			}
		}
		
		connection.option("KeepAlive=" + this.config.get("UseHTTPKeepAlive"));
		// The managed security flag is always written as true or false, and security mode 1 is set
		// only when the flag is off.
		boolean useManagedSecurityAPI = options.getBoolean("UseManagedSecurityAPI", false);
		if(useManagedSecurityAPI) {
			connection.option("UseManagedSecurityAPI=true");
		} else {
			connection.option("UseManagedSecurityAPI=false");
		}
		if(!useManagedSecurityAPI) {
			connection.setSecurityMode(1);
		}
	}
	
	protected void logRequest(String operation) throws SqlException {
		// Request capture is switched on before the call so that logResponse can later read
		// TransferredRequest; callers wrap the request in try/finally so the response is logged
		// even when the request fails.
		connection.option("TransferredRequest=On");
		Logger logger = (Logger) config.getObject("logger");
		// Logging is skipped when config holds no logger.
		if (logger != null) logger.log(2, Resources.messages.getString("Request"), operation);
	}
	
	protected void addSupportsAllDrivesParam() throws SqlException {
		// Only an explicit false is sent; when all-drives support is on, this method adds no
		// supportsAllDrives parameter.
		if(!this.supportsAllDrives) {
			connection.setParam("supportsAllDrives", "false");
		}
	}
	
	protected void logResponse() throws SqlException {
		// The status line is logged at level 2. At level 3 come the sent headers with the captured
		// request body, then the status line, the received headers and the data.
		Logger logger = (Logger) config.getObject("logger");
		if (logger != null) {
			logger.log(2, Resources.messages.getString("Response"), connection.option("StatusLine"));
			StringBuilder output = new StringBuilder();
			output.append("[HTTP Headers]\r\n");
			ArrayList<String> list = new ArrayList<String>();
			output.append(StringUtils.formatHeaders(list, connection.option("SentHeaders"), null, false));
			output.append(connection.option("TransferredRequest"));
			logger.log(3, Resources.messages.getString("Request"), output.toString());
			// The builder is reset and reused for the response text.
			output.setLength(0);
			output.append("[HTTP Headers]\r\n").append(connection.option("StatusLine")).append("\r\n");
			output.append(connection.option("TransferredHeaders"));
			output.append(connection.option("TransferredData"));
			logger.log(3, Resources.messages.getString("Response"), output.toString());
		}
	}
	
	/**
	 * These listener callbacks are required by the interface but do nothing here.
	 */
	@Override
	public void onMetadataRow(String s1, String s2, String s3, String s4, int i1, String s5, String s6, String s7, long l1, boolean b1) {
	}

	@Override
	public void setBinaryValue(int i1, long l1, int i2, byte[] bytes) {
	}

	@Override
	public void setLongPair(int i1, long l1, long l2, int i2) {
	}

	@Override
	public void setNullFlags(int i1, int i2, boolean[] flags) {
	}

	@Override
	public void setStringValue(int i1, String s1, String s2) {
	}
	
	@Override
	public void setFlags(String s1, String s2, String s3, boolean b1,
			int i1, int i2) {
	}

	/**
	 * Copies one file row from the client into config under fixed keys and, for a folder, fetches
	 * its children and stores their ids and links as ';'-joined lists. Because the values go into
	 * the shared config, they overwrite earlier rows and any input settings of the same names,
	 * such as Id and DriveId.
	 */
	protected void fillFileMetadata(int rowIndex) throws SqlException {
		StringBuilder childIds = new StringBuilder();
		StringBuilder childLinks = new StringBuilder();
		
		String id = connection.fileId(rowIndex);
		// The client reports folder status as an int; only 1 counts as a folder.
		boolean isFolder = connection.isFolder(rowIndex) == 1;

		config.put("Id", id);
		config.put("Name", connection.name(rowIndex));
		config.put("Description", connection.description(rowIndex));
		config.put("Extension", connection.extension(rowIndex));
		config.put("MIMEType", connection.mimeType(rowIndex));
		config.put("CreatedTime", connection.createdTime(rowIndex));
		config.put("ModifiedTime", connection.modifiedTime(rowIndex));
		config.put("Size", StringUtils.toText(connection.size(rowIndex)));
		config.put("OwnerName", connection.ownerName(rowIndex));
		config.put("OwnerEmail", connection.ownerEmail(rowIndex));
		config.put("Folder", isFolder ? "TRUE" : "FALSE");
		config.put("Starred", StringUtils.toText(connection.starred(rowIndex)));
		config.put("Trashed", StringUtils.toText(connection.trashed(rowIndex)));
		config.put("Viewed", StringUtils.toText(connection.viewed(rowIndex)));
		config.put("ParentIds", StringUtils.join(connection.parentIds(rowIndex), null));
		// DriveId is written before the child listing, so when all-drives support is on,
		// addCorporaParams below scopes that listing to this row's drive if it has one.
		config.put("DriveId", connection.driveId(rowIndex));
		
		// Setting skipChildren to true avoids the extra child requests; in that case, and for
		// non-folders or folders without an id, ChildIds and ChildLinks are stored as null.
		if(isFolder && !StringUtils.getBoolean(config.get("skipChildren"), false)) {
			if(!StringUtils.isNullOrEmpty(id)) {
				String mimeType = connection.mimeType(rowIndex);
				String nextPageToken = "";
				do {
					// Params are cleared on each pass, so only the child query's filter and scope
					// parameters are set for the request.
					connection.clearParams();
					// The filter limits children to those whose MIME type equals this folder's.
					connection.setParam("q", "mimeType='" + mimeType + "'");
					addCorporaParams();
	
					try {
						logRequest("ListChildrenResources");
						connection.fetchChildren(id);
					} finally {
						logResponse();
					}
					
					// The loop repeats while the client reports a non-empty next page token.
					nextPageToken = connection.nextPageToken();
					
				} while(!StringUtils.isNullOrEmpty(nextPageToken));
				
				
				// Ids and links are joined with ';' and no leading separator; children a, b and c
				// give "a;b;c".
				for (int x = 0; x < connection.childCount(); x++) {
					childIds.append(x > 0 ? ";" + connection.childId(x) :  connection.childId(x));
					childLinks.append(x > 0 ? ";" + connection.childLink(x) :  connection.childLink(x));
				}
			}
		}
		
		// An empty join is stored as null rather than as an empty string.
		config.put("ChildIds", StringUtils.isNullOrEmpty(childIds.toString()) ? null :  childIds.toString());
		config.put("ChildLinks", StringUtils.isNullOrEmpty(childLinks.toString()) ? null :  childLinks.toString());
	}
	
	/**
	 * Writes one shared-drive row's id, name, creation time and a readable list of its
	 * capabilities into config.
	 */
	void fillDriveMetadata(int rowIndex) throws SqlException {
		String[] sharedDriveCapabilities = new String[] {
				"User can add children to the shared drive's folders.",
				"User can change the shared drive's copyRequiresWriterPermission restriction.",
				"User can change the shared drive's domainUsersOnly restriction.",
				"User can change the shared drive's background image.",
				"User can change the shared drive's driveMembersOnly restriction.",
				"User can comment on the shared drive's files.",
				"User can copy files in the shared drive.",
				"User can permanently delete children from the shared drive's folders.",
				"User can delete the shared drive.",
				"User can download the shared drive's files.",
				"User can edit the shared drive's files.",
				"User can list children of folders in the shared drive.",
				"User can add, remove, and update shared drive members.",
				"User can read revisions of the shared drive's files.",
				"User can rename the shared drive's files and folders.",
				"User can rename the shared drive.",
				"User can share the shared drive's files and folders.",
				"User can trash children from the shared drive's folders."
		};

		
		// Bit x of the flags selects description x, and bits above 17 have no entry, so they are
		// ignored. Example: flags 5 sets bits 0 and 2, giving the add-children line, then CRLF,
		// then the domainUsersOnly line.
		int capabilities = connection.capabilityFlags(rowIndex);
		StringBuilder capabilityDescriptionsBuilder = new StringBuilder();
		for (int x = 0; x < sharedDriveCapabilities.length; x++) {
			int bit = ((capabilities >> x) & 1);
			if (bit > 0) {
				// CRLF goes only between entries, so flags with no set bits give an empty string.
				if (capabilityDescriptionsBuilder.length() > 0) {
					capabilityDescriptionsBuilder.append("\r\n");
				}
				capabilityDescriptionsBuilder.append(sharedDriveCapabilities[x]);
			}
		}
		
		config.put("Id", connection.sharedDriveId(rowIndex));
		config.put("Name", connection.sharedDriveName(rowIndex));
		config.put("Capabilities", capabilityDescriptionsBuilder.toString());
		config.put("CreatedTime", connection.sharedDriveCreatedTime(rowIndex));
	}
	
	/**
	 * Sets the search scope for listing requests. With all-drives support, a configured DriveId
	 * scopes the search to that drive and otherwise to all drives; without it, items from other
	 * drives are excluded. domainSharedOnly is checked last, so corpora=domain replaces any
	 * corpora set above, while includeItemsFromAllDrives and driveId stay.
	 */
	protected void addCorporaParams() throws SqlException {
		if(this.supportsAllDrives) {
			connection.setParam("includeItemsFromAllDrives", "true");
			if(!StringUtils.isNullOrEmpty(config.get("DriveId"))) {
				connection.setParam("corpora", "drive");
				connection.setParam("driveId", config.get("DriveId"));
			} else {
				connection.setParam("corpora", "allDrives");
			}
		} else { 
			connection.setParam("includeItemsFromAllDrives", "false");
		}
		if(this.domainSharedOnly) {
			connection.setParam("corpora", "domain");
		}
	}
	
}
