/*
 * Runs one Drive files.list call and turns every returned file into a QueryParams row. configure
 * prepares the inherited connection client, the query parameters are set on it, and after the
 * fetch each file is copied into the config by fillFileMetadata and read back by column name
 * through toRow. The rows end up as the config's RowListResult.
 */
package PelbeVik;

import java.util.Vector;

/**
 * One page of Drive files: q from "query", the page token from NextPageToken, the fields from
 * columnFilters (every file field when empty). One row per file, with the names fillFileMetadata
 * puts, plus NextPageToken when another page follows.
 */
public class DriveFileListRequest extends GoogleDriveConnector implements ApiRequest {
	private static final String[] COLUMNS = { "Id", "Name", "Description", "Extension", "MIMEType", "CreatedTime",
			"ModifiedTime", "Size", "OwnerName", "OwnerEmail", "Folder", "Starred", "Trashed", "Viewed", "ParentIds",
			"DriveId", "ChildIds", "ChildLinks" };

	@Override
	public String getName() {
		return "ListResources";
	}

	@Override
	public void execute(ConnectionConfig config) throws DriverException {
		configure(config);
		// Parameters persist on the client between requests, so earlier ones are cleared before
		// this call's are set.
		connection.clearParams();
		if (!StringUtils.isNullOrEmpty(config.getString("query"))) connection.setParam("q", config.getString("query"));
		if (!StringUtils.isNullOrEmpty(config.getString("NextPageToken"))) connection.setParam("pageToken", config.getString("NextPageToken"));
		String fields = config.getString("columnFilters");
		// e.g. columnFilters "id,name" gives nextPageToken,files(id,name).
		connection.setParam("fields", "nextPageToken,files(" + (StringUtils.isNullOrEmpty(fields) ? HttpClient.FILE_FIELDS : fields) + ")");
		addCorporaParams();
		addSupportsAllDrivesParam();
		if (supportsAllDrives) connection.setParam("supportsAllDrives", "true");
		try {
			// logResponse runs even when listFiles throws.
			logRequest(getName());
			connection.listFiles();
		} finally {
			logResponse();
		}
		// The same token goes on every row of this page, so any row carries what the next call
		// needs.
		String next = connection.nextPageToken();
		Vector<QueryParams> rows = new Vector<QueryParams>();
		for (int i = 0; i < connection.fileCount(); i++) {
			// toRow reads the values fillFileMetadata has just put, so each row must be built
			// before the next file is filled.
			fillFileMetadata(i);
			rows.add(toRow(config, COLUMNS, next));
		}
		config.setResult(new RowListResult(rows));
	}

	static QueryParams toRow(ConnectionConfig config, String[] columns, String nextPageToken) {
		QueryParams row = RowFactory.create();
		for (String name : columns) {
			// A column without a value is left out of the row instead of set to null.
			if (config.getObject(name) != null) row.set(name, config.getString(name));
		}
		if (!StringUtils.isNullOrEmpty(nextPageToken)) row.set("NextPageToken", nextPageToken);
		return row;
	}
}
