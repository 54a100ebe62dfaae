package PelbeVik;

import java.io.ByteArrayOutputStream;

class LdapFilterParser {

  private byte[] filterBytes;
  private int position;
  private BerElement filter = null;

  LdapFilterParser(byte[] bytes, int pos) {
    filterBytes = bytes;
    position = pos;
  }

  /***
   * Look for beginning of next sub filter. If the next character is not '(' it returns null.
   *
   * @throws FilterException
   */

  private LdapFilterParser nextSubFilter() throws FilterException {
    // Whitespace here is space and tab through carriage return. Leaves position after the matching
    // ')' so repeated calls walk sibling sub filters. E.g. in "(&(a=1)(b=2))" two calls return
    // parsers at each '(' and a third returns null at the final ')'.
    int parenCnt = 0;
    // Skip white spaces if any ::
    while (
      ((char) filterBytes[position] == ' ') ||
        (((char) filterBytes[position] >= '\t') &&
          ((char) filterBytes[position] <= '\r'))
      ) {
      position++;
    }

    int savePos = position;

    if (filterBytes[position] != '(') return null;

    while (position < filterBytes.length) {

      int c = filterBytes[position++];

      switch (c) {
        case '(':
          parenCnt++;
          break;
        case ')':
          parenCnt--;
          break;
        // A backslash skips the following byte, so an escaped parenthesis does not change the
        // count.
        case '\\':
          position++;
          break;
        default:
          break;

      }
      if (parenCnt == 0) return new LdapFilterParser(filterBytes, savePos);

    }
    // Reached only when the input ends before the parentheses balance.
    throw new FilterException(335, "Error in filter.");
  }

  private void applyAttributeOptions(BerElement node, String options, String value) {
    String attributeType = "", matchingRule = "";
    final String dnToken = ":dn";
    boolean dnFound = options.indexOf(dnToken) >= 0;

    if (dnFound) {
      attributeType = options.substring(0, options.indexOf(dnToken));
      // The +4 skips ":dn" and the ':' after it; e.g. options "cn:dn:rule" give type "cn" and
      // "rule" as the second part, and "cn:dn" gives no second part.
      matchingRule = options.substring(Math.min(options.indexOf(dnToken) + 4, options.length()));
    } else {
      int ruleDelim = options.indexOf(":");
      if (ruleDelim > -1) {
        attributeType = options.substring(0, ruleDelim);
        matchingRule = options.substring(ruleDelim + 1);
      } else {
        attributeType = options;
      }
    }

    if (matchingRule.length() > 0)
      node.addTaggedOctetString(StringCodec.getBytes(matchingRule), 129);
    // Insert the attribute type if it was included.
    if (attributeType.length() > 0)
      node.addTaggedOctetString(StringCodec.getBytes(attributeType), 130);
    // Insert the value and whether this is a dn or not.
    node.addTaggedOctetString(StringCodec.getBytes(value), 131);
    node.addTaggedBoolean(dnFound, 132);
    node.setTag(169);
  }

  // Skip to the '=' in the filter.
  private void skipToEquals() {
    // There is no bound check here. Running off the end raises ArrayIndexOutOfBoundsException,
    // which parseItem turns into a FilterException.
    while (filterBytes[position] != '=')
      position++;
  }

  private BerElement parseItem() throws FilterException {
    byte[] value;
    int savePos, end;
    BerElement node;
    int operator = 0;

    savePos = position;
    node = new BerElement();
    BerElement subNode = null;
    try {
      skipToEquals();

      // The byte before '=' selects the operator. For two-byte operators such as "<=" it is left
      // out of the attribute name through end below.
      switch (filterBytes[position - 1]) {
        // Attribute options before the '='.
        case ':':
          String options = StringCodec.decodeRange(filterBytes, savePos, (position - 1) - savePos);
          String val = StringCodec.decodeRange(filterBytes, position + 1, filterBytes.length - (position + 1));
          // The value runs to the first ')' found after its first character.
          if (val.indexOf(")") > 0)
            val = val.substring(0, val.indexOf(")"));

          applyAttributeOptions(node, options, val);
          BerElement ret = new BerElement();
          ret.addElement(node);
          return ret;
        case '<':
          operator = 166;
          break;
        case '>':
          operator = 165;
          break;
        case '~':
          operator = 168;
          break;
        default:
          break;
      }

      // Example: in "cn>=x" position is at '=' and operator is 165, so end stops before '>' and
      // the name is "cn".
      end = (operator == 0) ? position : position - 1;

      // Suck the attribute description name into a new byte array
      value = new byte[end - savePos];
      System.arraycopy(filterBytes, savePos, value, 0, end - savePos);

      node.addOctetString(value);

      // Step past the '=', then read the first value byte.
      position++;
      ByteArrayOutputStream substring;
      substring = new ByteArrayOutputStream();
      int p = filterBytes[position++];

      // Quick, slightly convoluted FSA to try to suck out any sub filter
      // components,
      // utilise the switch to do transitions from state to state.
      while (true) {
        // Wild card at the beginning, middle, or end.
        if (p == '*') {
          // States: 0 means no value yet, 135 means the value so far is only '*', 163 is a plain
          // value, and 164 is a substring with a sub node.
          switch (operator) {

            case 0:
              operator = 135;
              break;
            case 135:
              operator = 164;
              break;
            // Example: "a*b*c" stores "a" tagged 128 here, "b" tagged 129 in state 164, and "c"
            // tagged 130 at ')'.
            case 163:
              operator = 164;
              subNode = new BerElement();
              subNode.addTaggedOctetString(substring.toByteArray(), 128);
              break;
            case 164:
              byte[] matchValue = substring.toByteArray();
              if (matchValue.length > 0)
                subNode.addTaggedOctetString(matchValue, 129);
              break;

            default:
              throw new FilterException(335, "Error in filter.");

          }
          // Wipe the accumulated string buffer.
          substring = new ByteArrayOutputStream();
          p = filterBytes[position++];
          continue;
        }
        // End of filter
        else if (p == ')') {
          switch (operator) {
            // A lone '*' value yields a presence node holding just the attribute name.
            case 135:
              BerElement present = new BerElement();
              present.addTaggedOctetString(value, operator);
              return present;

            case 164:
              byte[] finalValue = substring.toByteArray();
              if (finalValue.length > 0)
                subNode.addTaggedOctetString(finalValue, 130);

              subNode.toSequence();
              node.addElement(subNode);
              break;

            case 163:
            case 165:
            case 166:
            case 168:
              // Trailing string data for the particular node.
              node.addOctetString(substring.toByteArray());
              break;
          }

          node.setTag(operator);
          return node;
        }

        // Transitions
        switch (operator) {
          case 0:
            operator = 163;
            break;
          case 135:
            operator = 164;
            subNode = new BerElement();
            break;
        }

        if (p == '\\') {
          // A backslash followed by a hex digit takes two hex digits as one byte; otherwise the
          // next byte is taken literally.
          if (((filterBytes[position] >= (byte) '0') && (filterBytes[position] <= (byte) '9')) ||
            ((filterBytes[position] >= (byte) 'A') && (filterBytes[position] <= (byte) 'F')) ||
            ((filterBytes[position] >= (byte) 'a') && (filterBytes[position] <= (byte) 'f'))) {
            p = HexCodec.parseByte(filterBytes, position);
            position += 2;
          } else
            p = filterBytes[position++];
        }
        substring.write(p);
        p = filterBytes[position++];
      }
    } catch (ArrayIndexOutOfBoundsException eoa) {
      String errorMsg = "Error in filter: " + FilterException.describe(eoa);
      throw new FilterException(335, errorMsg);
    }
  }

  // Parse the filter, incorporating the stuff into a node tree.
  private void parseFilter() throws FilterException {
    try {
      // '(' -- start of filter.
      if (filterBytes[position++] != '(') {
        throw new FilterException(335, "Error in filter.");
      }

      // Create ourselves a new node.
      filter = new BerElement();

      // Parse our sub parts - either individual components, or complex
      // ones in the form.
      LdapFilterParser subFilter;
      int operator;

      // '&', '|' and '!' start composite filters whose children come from nextSubFilter; anything
      // else is a single item.
      switch (filterBytes[position]) {
        case '&':
          operator = 160;
          break;
        case '|':
          operator = 161;
          break;
        case '!':
          operator = 162;
          break;
        default:
          // Else we have an item.
          filter.addElement(parseItem());
          return;
      }

      // Otherwise we've got a complex filter: "&(" | "|(" | "!(".
      position++;

      // Parse out the subparts.  nextSubFilter returns a parser for each sub filter.
      while ((subFilter = nextSubFilter()) != null)
        filter.addElement(subFilter.getFilter());

      // Set the operator for the containing node.
      filter.setTag(operator);
    } catch (ArrayIndexOutOfBoundsException eoa) {
      String errorMsg = "Error in filter: " + FilterException.describe(eoa);
      throw new FilterException(335, errorMsg);
    }
  }

  // Accessor for the filter.
  BerElement getFilter() throws FilterException {
    // Parsed once on first access; later calls return the cached tree.
    if (filter == null) {
      parseFilter();
    }
    return filter;
  }
}
