// Stand-in for Umeng remote config's stored record (com.umeng.cconfig.report.d): the three columns that
// the SQLite store (com.umeng.cconfig.a.b) reads into it.
package com.umeng.cconfig.report;

public final class d_2 {
    public String a;
    public String b;
    public String c;
}
