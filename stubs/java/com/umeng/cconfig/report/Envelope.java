// Stand-in for Umeng remote config's envelope input (type, subtype, data, extra) that EnvelopeBuilder wraps.
package com.umeng.cconfig.report;

public final class Envelope {
    public String type;
    public String subtype;
    public String data;
    public String extra;
}
