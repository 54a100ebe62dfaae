/*
 * A RequestSteps that fills in the element path only when the bag has none, so an explicit
 * repeatElementXpath is kept.
 */
package PelbeVik;

/**
 * Without a repeatElementXpath, each array under "values" (a Sheets values answer) is one row.
 */
public class ResponseStep extends RequestSteps {
	@Override
	public void apply(ConnectionConfig config, HttpClient client) {
		if (StringUtils.isNullOrEmpty(config.getString("repeatElementXpath"))) config.put("repeatElementXpath", "/json/values");
	}
}
