package app.tls.hostname;

import javax.security.auth.x500.X500Principal;

/**
 * Cursor over an RFC 2253 distinguished name. CertHostnameVerifier walks the attribute values itself;
 * this holds the state and reads attribute types, escaped characters and hex pairs.
 */
final class DistinguishedNameParser {
    final String dn;
    final int length;
    int cursor;
    int tokenBegin;
    int tokenEnd;
    int trailingEnd;
    char[] chars;

    DistinguishedNameParser(X500Principal principal) {
        dn = principal.getName(X500Principal.RFC2253);
        length = dn.length();
        chars = dn.toCharArray();
    }

    /** Reads "type =" from the cursor and returns the type, or null at the end of the name. */
    String nextAttributeType() {
        while (cursor < length && chars[cursor] == ' ') {
            cursor++;
        }
        if (cursor == length) {
            return null;
        }
        tokenBegin = cursor;
        while (cursor < length && chars[cursor] != '=' && chars[cursor] != ' ') {
            cursor++;
        }
        if (cursor >= length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        tokenEnd = cursor;
        if (chars[cursor] == ' ') {
            while (cursor < length && chars[cursor] == ' ') {
                cursor++;
            }
            if (cursor >= length || chars[cursor] != '=') {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
        }
        cursor++;
        while (cursor < length && chars[cursor] == ' ') {
            cursor++;
        }
        // "OID.1.2.3" and "oid.1.2.3" name the same type as "1.2.3"
        if (tokenEnd - tokenBegin > 4 && (chars[tokenBegin + 3] == '.')
                && (chars[tokenBegin] == 'O' || chars[tokenBegin] == 'o')
                && (chars[tokenBegin + 1] == 'I' || chars[tokenBegin + 1] == 'i')
                && (chars[tokenBegin + 2] == 'D' || chars[tokenBegin + 2] == 'd')) {
            tokenBegin += 4;
        }
        return new String(chars, tokenBegin, tokenEnd - tokenBegin);
    }

    /** At a backslash: moves the cursor onto the escaped character (or hex pair) and returns it. */
    char readEscapedChar() {
        cursor++;
        if (cursor == length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        char c = chars[cursor];
        switch (c) {
            case '"': case '\\': case ',': case '=': case '+': case '<': case '>':
            case '#': case ';': case ' ': case '*': case '%': case '_':
                return c;
            default:
                int value = hexValueAt(cursor);
                cursor++;
                return (char) value;
        }
    }

    /** The byte written as two hex digits at the position. */
    int hexValueAt(int position) {
        if (position + 1 >= length) {
            throw new IllegalStateException("Malformed DN: " + dn);
        }
        int high = Character.digit(chars[position], 16);
        int low = Character.digit(chars[position + 1], 16);
        if (high < 0 || low < 0) {
            throw new IllegalStateException("Malformed DN: " + dn);
        }
        return (high << 4) + low;
    }
}
