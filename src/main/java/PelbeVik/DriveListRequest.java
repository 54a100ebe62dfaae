/*
 * Lists one page of shared drives, at most 100 per call, and builds one row per drive with
 * fillDriveMetadata and DriveFileListRequest.toRow.
 */
package PelbeVik;

import java.util.Vector;

/**
 * One page of shared drives (page token from NextPageToken): one row per drive with the names
 * fillDriveMetadata puts, plus NextPageToken when another page follows.
 */
public class DriveListRequest extends GoogleDriveConnector implements ApiRequest {
	private static final String[] COLUMNS = { "Id", "Name", "Capabilities", "CreatedTime" };

	@Override
	public String getName() {
		return "ListDrives";
	}

	@Override
	public void execute(ConnectionConfig config) throws DriverException {
		configure(config);
		connection.clearParams();
		connection.setParam("pageSize", "100");
		if (!StringUtils.isNullOrEmpty(config.getString("NextPageToken"))) connection.setParam("pageToken", config.getString("NextPageToken"));
		// Requests only the four drive fields that COLUMNS covers; capabilities arrive as an
		// object that HttpClient.capabilityFlags turns into bits.
		connection.setParam("fields", "nextPageToken,drives(id,name,createdTime,capabilities)");
		try {
			// logResponse runs even when listDrives throws.
			logRequest(getName());
			connection.listDrives();
		} finally {
			logResponse();
		}
		// Every row of this page carries this token, and none does on the last page.
		String next = connection.nextPageToken();
		Vector<QueryParams> rows = new Vector<QueryParams>();
		for (int i = 0; i < connection.driveCount(); i++) {
			fillDriveMetadata(i);
			rows.add(DriveFileListRequest.toRow(config, COLUMNS, next));
		}
		config.setResult(new RowListResult(rows));
	}
}
