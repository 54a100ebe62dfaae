/*
 * Checks SchemaCatalog lookups: the default catalog finds its scripts by full file name in any
 * letter case and lists them under upper-case names, while an unknown catalog acts as an empty one
 * instead of failing.
 */
package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SchemaCatalogTest {

    @Test
    void defaultCatalogFindsScriptsInAnyCase() throws Exception {
        SchemaCatalog c = SchemaCatalog.getDefault();
        String folders = c.getSchema("folders.rsd");
        assertTrue(folders.contains("<rsb:info title=\"Folders\""));
        // The very same String instance comes back, so a lookup in a different case shares one
        // stored copy.
        assertSame(folders, c.getSchema("Folders.RSD"));
        assertTrue(c.hasSchema("spreadsheets.RSD"));
        assertFalse(c.hasSchema("Folders"));
        assertFalse(c.hasSchema(""));
        assertTrue(Arrays.asList(c.getSchemaNames()).containsAll(Arrays.asList("FOLDERS.RSD", "ADDSHEET.RSB")));
    }

    @Test
    void unknownCatalogIsEmpty() throws Exception {
        SchemaCatalog c = SchemaCatalog.getCatalog("nothing");
        assertFalse(SchemaCatalog.hasCatalog("nothing"));
        assertNull(c.getSchema("folders.rsd"));
        assertEquals(0, c.getSchemaNames().length);
    }
}
