/*
 * Pairs a schema name with a Metadata that lists procedures from a SchemaCatalog's script files.
 * getProcedures reads the attributes of each script's rsb:info tag with a small regex reader.
 * getProcedureParams finds one procedure by name and reads the input tags inside its info block.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A schema and its metadata: the procedures are the catalog's .RSB scripts.
 */
final class SchemaInfo {
	final String name;
	final Metadata metadata;

	SchemaInfo(String name, SchemaCatalog catalog) {
		this.name = name;
		this.metadata = new Metadata(catalog);
	}

	static final class Metadata {
		/**
		 * One attribute per match: a name made of word characters, ':', '.' or '-', then an
		 * optional '=' with a double-quoted, single-quoted or bare value; a bare name yields an
		 * empty value.
		 */
		private static final Pattern ATTR = Pattern.compile(
				"\\s*([\\w:.-]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s/>]+)))?");
		private final SchemaCatalog catalog;

		Metadata(SchemaCatalog catalog) {
			this.catalog = catalog;
		}

		/** One procedure per .RSB script, in file name order: rsb:info title and description. */
		ProcedureInfo[] getProcedures(String catalogName, String procedurePattern) {
			String[] names = catalog.getSchemaNames();
			// Sorting makes the procedure order the case-sensitive file name order.
			Arrays.sort(names);
			List<ProcedureInfo> procs = new ArrayList<ProcedureInfo>();
			for (String n : names) {
				// The suffix test is case-sensitive, so only names ending in upper-case ".RSB"
				// count.
				if (n.endsWith(".RSB")) {
					String script = catalog.getSchema(n);
					// With no <rsb:info tag, indexOf gives -1 and attributes returns an empty map,
					// so the defaults below apply.
					Map<String, String> info = attributes(script, script.indexOf("<rsb:info"));
					// The default title is the file name without its four-character suffix:
					// "GetRows.RSB" gives "GetRows".
					String title = info.getOrDefault("title", n.substring(0, n.length() - 4));
					// description wins over desc; with neither, the comment is empty.
					String comment = info.containsKey("description") ? info.get("description") : info.getOrDefault("desc", "");
					procs.add(new ProcedureInfo(title, comment, script));
				}
			}
			return procs.toArray(new ProcedureInfo[0]);
		}

		/** The <input> elements of the procedure's rsb:info block. */
		ProcParam[] getProcedureParams(String catalogName, String schemaName, String procedureName) throws SqlException {
			// getProcedures is rerun on every call, and the first title that matches ignoring case
			// wins.
			for (ProcedureInfo proc : getProcedures(catalogName, null)) {
				if (proc.getName().equalsIgnoreCase(procedureName)) {
					String s = proc.script;
					int end = s.indexOf("</rsb:info>");
					List<ProcParam> params = new ArrayList<ProcParam>();
					// Only <input tags before </rsb:info> count; with no closing tag, end is -1
					// and the loop finds nothing.
					for (int i = s.indexOf("<input"); i >= 0 && i < end; i = s.indexOf("<input", i + 1)) {
						Map<String, String> input = attributes(s, i);
						// An input without xs:type is a string, and one without a name gets a null
						// name.
						params.add(new ProcParam(input.get("name"), input.getOrDefault("xs:type", "string")));
					}
					return params.toArray(new ProcParam[0]);
				}
			}
			throw new SqlException("404", "Procedure not found: " + procedureName);
		}

		/** The attributes of the tag starting at from; quoted values may hold '>'. */
		private static Map<String, String> attributes(String s, int from) {
			Map<String, String> attrs = new HashMap<String, String>();
			if (from < 0) {
				return attrs;
			}
			int i = from + 1;
			// Skips the tag name, for example "rsb:info", up to the first whitespace or '>'.
			while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '>') {
				i++;
			}
			Matcher m = ATTR.matcher(s);
			m.region(i, s.length());
			// lookingAt anchors each match at the start of the region, so reading stops at the
			// first text that is not an attribute, such as '>' or '/>'.
			while (m.lookingAt()) {
				String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
				// putIfAbsent keeps the first of any repeated attribute.
				attrs.putIfAbsent(m.group(1), v == null ? "" : v);
				m.region(m.end(), s.length());
			}
			return attrs;
		}
	}
}
