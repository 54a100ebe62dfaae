/*
 * Checks that LdapFilterParser turns string filters into the expected BER bytes, compared as hex,
 * and that every malformed filter fails with FilterException code 335.
 */
package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class LdapFilterParserTest {

    /**
     * Parses from offset 0 of the filter's UTF-8 bytes and hex-encodes the whole resulting filter,
     * so each case below compares a complete encoding.
     */
    private static String ber(String filter) throws FilterException {
        return HexUtils.toHex(new LdapFilterParser(filter.getBytes(StandardCharsets.UTF_8), 0).getFilter().toBytes());
    }

    @Test
    void encodesFilters() throws FilterException {
        assertEquals("a018a40c0402636e3006800161820162a208a506040178040133", ber("(&(cn=a*b)(!(x>=3)))"));
        assertEquals("a110a306040161040131a606040162040132", ber("(|(a=1)(b<=2))"));
        assertEquals("8702636e", ber("(cn=*)"));
        assertEquals("a40f0402636e3009800161810162820163", ber("(cn=a*b*c)"));
        assertEquals("a4090402636e3003820162", ber("(cn=*b)"));
        assertEquals("a8070402636e040178", ber("(cn~=x)"));
        assertEquals("a910810472756c65" + "8202636e" + "830176" + "8401ff", ber("(cn:dn:rule:=v)"));
        assertEquals("a90a8202636e830176840100", ber("(cn:=v)"));
        assertEquals("a90a8202636e8301768401ff", ber("(cn:dn:=v)"));
        // The escaped star is a literal character, so this must encode as a plain equality match
        // (a3) rather than a substring match (a4) like the one for (cn=a*b*c).
        assertEquals("a3090402636e0403612a62", ber("(cn=a\\2ab)"));
    }

    @Test
    void badFiltersRaise335() {
        for (String f : new String[] { "(&(cn=a)", "(&(cn=a", "(cn=ab", "cn=a)", "(x>=a*)" }) {
            FilterException e = assertThrows(FilterException.class, () -> ber(f), f);
            assertEquals(335, e.getCode());
        }
    }
}
