/*
 * Decides whether a TLS peer certificate is valid for a requested host. verify passes the first
 * peer certificate to verifyHostname. For an IP-literal host, verifyHostname checks the iPAddress
 * subject alternative names. For any other host, it checks the dNSName entries through
 * matchesHostPattern. Only a certificate with no dNSName entries falls back to the subject
 * distinguished name, walked by driving a DistinguishedNameParser's fields directly. A malformed
 * name makes that walk throw IllegalStateException, which verify does not catch.
 */
package app.tls.hostname;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import app.crypto2.StringDecoder;
import app.tls.HostnamePatterns;

public final class CertHostnameVerifier implements HostnameVerifier {
    /**
     * One shared instance serves every caller, since the class keeps no other fields.
     */
    public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        // Only the first certificate of the peer chain is checked. An SSLException while fetching
        // the chain, such as an unverified peer, yields false.
        try {
            return verifyHostname(host, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    /**
     * Lists iPAddress entries (GeneralName tag 7) before dNSName entries (tag 2). The list is
     * presized to their combined count.
     */
    public static List<String> getAllSubjectAltNames(X509Certificate certificate) {
        List ipSubjectAltNames = getSubjectAltNamesOfType(certificate, 7);
        List dnsSubjectAltNames = getSubjectAltNamesOfType(certificate, 2);
        ArrayList result = new ArrayList(ipSubjectAltNames.size() + dnsSubjectAltNames.size());
        result.addAll(ipSubjectAltNames);
        result.addAll(dnsSubjectAltNames);
        return result;
    }

    /**
     * Each item from getSubjectAlternativeNames is a list holding the Integer tag at index 0 and
     * the value at index 1. Items that are null, have fewer than two elements, or have a null tag
     * or value are skipped. A missing extension or a parse failure gives an empty immutable list.
     */
    public static List<String> getSubjectAltNamesOfType(X509Certificate cert, int type) {
        List result = new ArrayList();
        try {
            Collection subjectAltNames = cert.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            Iterator iterator = subjectAltNames.iterator();
            while (iterator.hasNext()) {
                List names = (List) iterator.next();
                if (names != null && names.size() >= 2) {
                    Integer fieldNumber = (Integer) names.get(0);
                    if (fieldNumber != null && fieldNumber.intValue() == type) {
                        // For tags 2 and 7, the only ones requested here, the platform supplies
                        // the value as a String.
                        String fieldValue = (String) names.get(1);
                        if (fieldValue != null) {
                            result.add(fieldValue);
                        }
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Compares a host, which callers pass already lowercased, with one certificate name. A null or
     * empty argument, or one starting or ending with the decoded strings tested first, never
     * matches.
     */
    public boolean matchesHostPattern(String host, String pattern) {
        String suffixedPattern;
        boolean matches = false;
        if (host == null || host.length() == 0 || host.startsWith(StringDecoder.decode("")) || host.endsWith(StringDecoder.decode("")) || pattern == null || pattern.length() == 0 || pattern.startsWith(StringDecoder.decode("")) || pattern.endsWith(StringDecoder.decode(""))) {
            return false;
        }
        String normalizedHost = host.endsWith(StringDecoder.decode("")) ? host : host + "";
        if (pattern.endsWith(StringDecoder.decode(""))) {
            suffixedPattern = pattern;
        } else {
            suffixedPattern = pattern + "";
        }
        String normalizedPattern = suffixedPattern.toLowerCase(Locale.US);
        // A pattern lacking the decoded substring must equal the host exactly.
        if (!normalizedPattern.contains(StringDecoder.decode(""))) {
            return normalizedHost.equals(normalizedPattern);
        }
        // Otherwise the pattern must start with the decoded prefix, have no character code 42
        // after index 0, be no longer than the host, and differ from the last decoded string.
        if (!normalizedPattern.startsWith(StringDecoder.decode("")) || normalizedPattern.indexOf(42, 1) != -1 || normalizedHost.length() < normalizedPattern.length() || StringDecoder.decode("").equals(normalizedPattern)) {
            return false;
        }
        // Dropping the first pattern character leaves the suffix the host must end with.
        String hostSuffix = normalizedPattern.substring(1);
        if (!normalizedHost.endsWith(hostSuffix)) {
            return false;
        }
        // The host characters before the suffix stand in for the first pattern character, and a
        // match needs no character code 46 among them. For example, a 12-character suffix in a
        // 16-character host starts at 4, so only indices 0 to 3 are searched.
        int suffixStartIndexInHost = normalizedHost.length() - hostSuffix.length();
        if (suffixStartIndexInHost <= 0 || normalizedHost.lastIndexOf(46, suffixStartIndexInHost - 1) == -1) {
            matches = true;
        }
        return matches;
    }

    /**
     * Returns true on the first matching name. A host matching HostnamePatterns.IP_ADDRESS_PATTERN
     * is compared case-insensitively with iPAddress entries only and never reaches the
     * subject-name fallback.
     */
    public boolean verifyHostname(String host, X509Certificate certificate) {
        int index = 0;
        if (HostnamePatterns.IP_ADDRESS_PATTERN.matcher(host).matches()) {
            List<String> ipSubjectAltNames = getSubjectAltNamesOfType(certificate, 7);
            int ipCount = ipSubjectAltNames.size();
            while (index < ipCount) {
                if (host.equalsIgnoreCase(ipSubjectAltNames.get(index))) {
                    return true;
                }
                index++;
            }
        } else {
            // The host is lowercased once here, because matchesHostPattern lowercases only the
            // pattern.
            String hostName = host.toLowerCase(Locale.US);
            boolean hadDnsName = false;
            List<String> dnsSubjectAltNames = getSubjectAltNamesOfType(certificate, 2);
            int dnsCount = dnsSubjectAltNames.size();
            while (index < dnsCount) {
                if (matchesHostPattern(hostName, dnsSubjectAltNames.get(index))) {
                    return true;
                }
                // This flag is set only after an entry fails to match, so the presence of any
                // dNSName entry rules out the fallback below.
                hadDnsName = true;
                index++;
            }
            if (!hadDnsName) {
                // No DNS names: fall back to the first subject DN attribute of the wanted type
                DistinguishedNameParser dnParser = new DistinguishedNameParser(certificate.getSubjectX500Principal());
                String wantedType = StringDecoder.decode("");
                // The code below reads and writes the parser's cursor, token bounds and chars
                // directly, so they are reset and the buffer is filled first. Values are unescaped
                // in place inside chars.
                dnParser.cursor = 0;
                dnParser.tokenBegin = 0;
                dnParser.tokenEnd = 0;
                dnParser.trailingEnd = 0;
                dnParser.chars = dnParser.dn.toCharArray();
                String matchedValue = null;
                // A null first type leaves matchedValue null, so the method returns false.
                String type = dnParser.nextAttributeType();
                if (type != null) {
                    while (dnParser.cursor != dnParser.length) {
                        String value;
                        char nextChar = dnParser.chars[dnParser.cursor];
                        // Quoted value: characters up to the closing quote are copied down to
                        // tokenBegin, with backslash escapes resolved, so tokenEnd trails cursor.
                        // A missing closing quote throws. Spaces after the quote are skipped.
                        if (nextChar == '\"') {
                            dnParser.cursor++;
                            dnParser.tokenBegin = dnParser.cursor;
                            dnParser.tokenEnd = dnParser.cursor;
                            while (true) {
                                if (dnParser.cursor == dnParser.length) {
                                    throw new IllegalStateException(StringDecoder.decode("") + dnParser.dn);
                                } else if (dnParser.chars[dnParser.cursor] != '\"') {
                                    if (dnParser.chars[dnParser.cursor] == '\\') {
                                        dnParser.chars[dnParser.tokenEnd] = dnParser.readEscapedChar();
                                    } else {
                                        dnParser.chars[dnParser.tokenEnd] = dnParser.chars[dnParser.cursor];
                                    }
                                    dnParser.cursor++;
                                    dnParser.tokenEnd++;
                                } else {
                                    dnParser.cursor++;
                                    while (dnParser.cursor < dnParser.length && dnParser.chars[dnParser.cursor] == ' ') {
                                        dnParser.cursor++;
                                    }
                                    value = new String(dnParser.chars, dnParser.tokenBegin, dnParser.tokenEnd - dnParser.tokenBegin);
                                    break;
                                }
                            }
                        } else if (nextChar == '#') {
                            // Hex value: at least five characters must remain from the marker on,
                            // or this throws.
                            if (dnParser.cursor + 4 >= dnParser.length) {
                                throw new IllegalStateException(StringDecoder.decode("") + dnParser.dn);
                            }
                            dnParser.tokenBegin = dnParser.cursor;
                            dnParser.cursor++;
                            while (true) {
                                // The run ends at end of input, at a separator or at a space.
                                // Letters A to F are lowercased in place by adding 32.
                                if (dnParser.cursor == dnParser.length || dnParser.chars[dnParser.cursor] == '+' || dnParser.chars[dnParser.cursor] == ',' || dnParser.chars[dnParser.cursor] == ';') {
                                    dnParser.tokenEnd = dnParser.cursor;
                                    break;
                                } else if (dnParser.chars[dnParser.cursor] != ' ') {
                                    if (dnParser.chars[dnParser.cursor] >= 'A' && dnParser.chars[dnParser.cursor] <= 'F') {
                                        dnParser.chars[dnParser.cursor] = (char) (dnParser.chars[dnParser.cursor] + ' ');
                                    }
                                    dnParser.cursor++;
                                } else {
                                    dnParser.tokenEnd = dnParser.cursor;
                                    dnParser.cursor++;
                                    while (dnParser.cursor < dnParser.length && dnParser.chars[dnParser.cursor] == ' ') {
                                        dnParser.cursor++;
                                    }
                                    break;
                                }
                            }
                            int hexLen = dnParser.tokenEnd - dnParser.tokenBegin;
                            // The run includes the marker, so a valid length is odd and at least
                            // 5, meaning an even number of at least four hex digits. For example,
                            // a length of 5 gives a 2-byte array.
                            if (hexLen < 5 || (hexLen & 1) == 0) {
                                throw new IllegalStateException(StringDecoder.decode("") + dnParser.dn);
                            }
                            byte[] encoded = new byte[(hexLen / 2)];
                            int p = dnParser.tokenBegin + 1;
                            for (int i = 0; i < encoded.length; i++) {
                                encoded[i] = (byte) dnParser.hexValueAt(p);
                                p += 2;
                            }
                            // The value kept is the run's own text, marker included and
                            // lowercased.
                            value = new String(dnParser.chars, dnParser.tokenBegin, hexLen);
                        } else if (nextChar != '+' && nextChar != ',' && nextChar != ';') {
                            // Unquoted value: characters are copied down in place with escapes
                            // resolved, until end of input or a separator.
                            dnParser.tokenBegin = dnParser.cursor;
                            dnParser.tokenEnd = dnParser.cursor;
                            while (true) {
                                if (dnParser.cursor >= dnParser.length) {
                                    value = new String(dnParser.chars, dnParser.tokenBegin, dnParser.tokenEnd - dnParser.tokenBegin);
                                    break;
                                }
                                nextChar = dnParser.chars[dnParser.cursor];
                                if (nextChar != ' ') {
                                    if (nextChar != ';') {
                                        if (nextChar == '\\') {
                                            dnParser.chars[dnParser.tokenEnd++] = dnParser.readEscapedChar();
                                            dnParser.cursor++;
                                            continue;
                                        } else if (nextChar != '+' && nextChar != ',') {
                                            dnParser.chars[dnParser.tokenEnd++] = dnParser.chars[dnParser.cursor];
                                            dnParser.cursor++;
                                            continue;
                                        }
                                    }
                                    value = new String(dnParser.chars, dnParser.tokenBegin, dnParser.tokenEnd - dnParser.tokenBegin);
                                    break;
                                } else {
                                    // trailingEnd marks where a run of spaces began. If the run
                                    // ends the value, the spaces are cut off; otherwise they stay
                                    // inside it. For example, text followed by two spaces and a
                                    // comma drops both spaces.
                                    dnParser.trailingEnd = dnParser.tokenEnd;
                                    dnParser.cursor++;
                                    dnParser.chars[dnParser.tokenEnd++] = ' ';
                                    while (dnParser.cursor < dnParser.length && dnParser.chars[dnParser.cursor] == ' ') {
                                        dnParser.chars[dnParser.tokenEnd++] = ' ';
                                        dnParser.cursor++;
                                    }
                                    if (dnParser.cursor == dnParser.length || dnParser.chars[dnParser.cursor] == ',' || dnParser.chars[dnParser.cursor] == '+' || dnParser.chars[dnParser.cursor] == ';') {
                                        value = new String(dnParser.chars, dnParser.tokenBegin, dnParser.trailingEnd - dnParser.tokenBegin);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A separator right after the type gives an empty value.
                            value = "";
                        }
                        // The first attribute whose type equals wantedType, ignoring case, wins,
                        // and later attributes are not read.
                        if (wantedType.equalsIgnoreCase(type)) {
                            matchedValue = value;
                            break;
                        }
                        if (dnParser.cursor >= dnParser.length) {
                            break;
                        }
                        // Only a separator may follow a value, and another type must follow the
                        // separator. Otherwise this throws with the DN in the message.
                        if (dnParser.chars[dnParser.cursor] != ',' && dnParser.chars[dnParser.cursor] != ';' && dnParser.chars[dnParser.cursor] != '+') {
                            throw new IllegalStateException(StringDecoder.decode("") + dnParser.dn);
                        }
                        dnParser.cursor++;
                        type = dnParser.nextAttributeType();
                        if (type == null) {
                            throw new IllegalStateException(StringDecoder.decode("") + dnParser.dn);
                        }
                    }
                }
                // The attribute value goes through the same pattern rules as a dNSName entry.
                if (matchedValue != null) {
                    return matchesHostPattern(hostName, matchedValue);
                }
            }
        }
        return false;
    }
}
